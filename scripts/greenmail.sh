#!/usr/bin/env bash
# Starts GreenMail standalone in the background as the local mail server for a developer run:
# SMTP on 127.0.0.1:3025 and POP3S on 127.0.0.1:3995, authentication disabled (any user/password).
# Log: target/greenmail/greenmail.log, pid: target/greenmail/greenmail.pid (stop: kill "$(cat target/greenmail/greenmail.pid)").
# No -Dgreenmail.hostname on purpose: it would also start GreenMail's REST API on 127.0.0.1:8080
# (the app's port). setup.test.* already binds to 127.0.0.1 (default port + 3000).
set -euo pipefail

VERSION=2.1.13
ROOT="$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)"
DIR="$ROOT/target/greenmail"
JAR="$DIR/greenmail-standalone-$VERSION.jar"
JAVA_HOME="${JAVA_HOME:-/usr/lib/jvm/temurin-25-jdk-amd64}"

log() { echo "[greenmail.sh] $*"; }
port_open() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

if port_open 3025; then
  log "port 3025 already answers, nothing to do"
  exit 0
fi

mkdir -p "$DIR"
if [ ! -f "$JAR" ]; then
  log "downloading com.icegreen:greenmail-standalone:$VERSION"
  # run outside the project (no pom needed); Debian's mvn prints stray colour codes, so show output only on error
  out="$(cd "$DIR" && mvn -B -q dependency:copy -Dartifact="com.icegreen:greenmail-standalone:$VERSION" \
    -DoutputDirectory="$DIR" 2>&1)" || { echo "$out" >&2; log "ERROR: download failed"; exit 1; }
fi

# POP3S certificate for 127.0.0.1/localhost (Jakarta Mail checks the server's identity), and a
# trust store of the JDK's CAs plus that certificate, which scripts/start.sh hands to the app.
KEYSTORE="$DIR/greenmail-tls.p12"
TRUSTSTORE="$DIR/truststore.p12"
if [ ! -f "$KEYSTORE" ] || [ ! -f "$TRUSTSTORE" ]; then
  rm -f "$KEYSTORE" "$TRUSTSTORE"
  "$JAVA_HOME/bin/keytool" -genkeypair -alias greenmail -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=localhost, OU=GreenMail, O=backend-core" -ext san=ip:127.0.0.1,dns:localhost \
    -keystore "$KEYSTORE" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
  "$JAVA_HOME/bin/keytool" -importkeystore -srckeystore "$JAVA_HOME/lib/security/cacerts" -srcstorepass changeit \
    -destkeystore "$TRUSTSTORE" -deststoretype PKCS12 -deststorepass changeit -noprompt >/dev/null 2>&1
  "$JAVA_HOME/bin/keytool" -exportcert -alias greenmail -keystore "$KEYSTORE" -storepass changeit -file "$DIR/greenmail.cer" >/dev/null 2>&1
  "$JAVA_HOME/bin/keytool" -importcert -alias greenmail-local -file "$DIR/greenmail.cer" \
    -keystore "$TRUSTSTORE" -storepass changeit -noprompt >/dev/null 2>&1
fi

log "starting GreenMail $VERSION (SMTP 127.0.0.1:3025, POP3S 127.0.0.1:3995)"
nohup "$JAVA_HOME/bin/java" \
  -Dgreenmail.setup.test.smtp -Dgreenmail.setup.test.pop3s -Dgreenmail.auth.disabled -Dgreenmail.verbose \
  -Dgreenmail.tls.keystore.file="$KEYSTORE" \
  -jar "$JAR" >"$DIR/greenmail.log" 2>&1 &
PID=$!
echo "$PID" >"$DIR/greenmail.pid"

for _ in $(seq 1 60); do
  port_open 3025 && port_open 3995 && { log "up (pid $PID), log: $DIR/greenmail.log"; exit 0; }
  kill -0 "$PID" 2>/dev/null || break
  sleep 1
done
log "ERROR: GreenMail did not start, see $DIR/greenmail.log"
tail -n 20 "$DIR/greenmail.log" >&2 || true
kill "$PID" 2>/dev/null || true; rm -f "$DIR/greenmail.pid"
exit 1
