#!/usr/bin/env bash
# Starts the whole program: MariaDB, GreenMail (SMTP 3025), the stand-ins (scripts/stubs.sh), then the app on port 8080.
set -euo pipefail
cd "$(dirname "$0")/.."
source scripts/java-env.sh
bash scripts/mariadb.sh
bash scripts/greenmail.sh
bash scripts/stubs.sh
# The trust store (made by greenmail.sh) holds the JDK's CAs plus GreenMail's POP3S certificate.
exec mvn -B spring-boot:run \
  -Dspring-boot.run.jvmArguments="-Djavax.net.ssl.trustStore=target/greenmail/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit"
