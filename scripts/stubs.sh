#!/usr/bin/env bash
# Starts every stand-in for an outside server (stubs/*.py, Python 3 standard library) in the
# background, each on 127.0.0.1 at the port its base-url setting in application.yml names, unless
# that port already answers. Logs: target/stubs/<name>.log.
set -euo pipefail

ROOT="$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)"
DIR="$ROOT/target/stubs"
mkdir -p "$DIR"

log() { echo "[stubs.sh] $*"; }
port_open() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

# start NAME PORT: runs stubs/NAME.py PORT when the port does not answer yet, then waits for it.
start() {
  local name="$1" port="$2"
  if port_open "$port"; then
    log "$name: port $port already answers"
    return 0
  fi
  # The stand-in outlives this script, so it keeps none of the caller's other open files: under
  # `flock /tmp/mvn-test.lock ...` an inherited lock descriptor would hold the lock for good.
  (
    for fd in /proc/$BASHPID/fd/*; do
      fd="${fd##*/}"
      [ "$fd" -gt 2 ] && eval "exec $fd>&-"
    done
    exec nohup python3 "$ROOT/stubs/$name.py" "$port" >"$DIR/$name.log" 2>&1
  ) &
  for _ in $(seq 1 50); do
    port_open "$port" && { log "$name: up on 127.0.0.1:$port"; return 0; }
    sleep 0.2
  done
  log "ERROR: $name did not start, see $DIR/$name.log"
  exit 1
}

# One line a stand-in: start <stubs/ file name without .py> <port>
