#!/usr/bin/env bash
# Installs (if needed) and starts a local MariaDB server, then creates the databases
# backendcore / backendcore_test and the user backendcore@localhost|127.0.0.1 (password backendcore).
# Idempotent: safe to run many times. Needs root (apt-get, root access through the unix socket).
set -euo pipefail

log() { echo "[mariadb.sh] $*"; }
ping_db() { mariadb-admin -uroot ping >/dev/null 2>&1; }

if ! command -v mariadbd >/dev/null 2>&1 && ! command -v mysqld >/dev/null 2>&1 \
   && [ ! -x /usr/sbin/mariadbd ] && [ ! -x /usr/sbin/mysqld ]; then
  log "installing mariadb-server and mariadb-client"
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -q
  apt-get install -y -q mariadb-server mariadb-client
fi

if ping_db; then
  log "server already running"
else
  log "starting server"
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  # setsid: detach the server from the caller's session/process group so it outlives it
  if ! setsid -w service mariadb start >/dev/null 2>&1; then
    log "'service mariadb start' failed, falling back to mysqld_safe"
    setsid nohup mysqld_safe >/dev/null 2>&1 &
  fi
  for _ in $(seq 1 60); do ping_db && break; sleep 1; done
  ping_db || { log "ERROR: server did not answer within 60 s"; exit 1; }
  log "server is up"
fi

log "creating databases and user (if missing)"
mariadb -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS backendcore CHARACTER SET utf8mb4 COLLATE utf8mb4_unicode_ci;
CREATE DATABASE IF NOT EXISTS backendcore_test CHARACTER SET utf8mb4 COLLATE utf8mb4_unicode_ci;
CREATE USER IF NOT EXISTS 'backendcore'@'localhost' IDENTIFIED BY 'backendcore';
CREATE USER IF NOT EXISTS 'backendcore'@'127.0.0.1' IDENTIFIED BY 'backendcore';
GRANT ALL PRIVILEGES ON backendcore.* TO 'backendcore'@'localhost', 'backendcore'@'127.0.0.1';
GRANT ALL PRIVILEGES ON backendcore_test.* TO 'backendcore'@'localhost', 'backendcore'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL

# Stored procedures/functions created by a non-SUPER user need this when binary logging is on.
if [ "$(mariadb -uroot -N -B -e 'SELECT @@log_bin')" = "1" ]; then
  log "binary logging is on: setting log_bin_trust_function_creators=1"
  mariadb -uroot -e 'SET GLOBAL log_bin_trust_function_creators = 1'
fi

if mariadb -h127.0.0.1 -P3306 -ubackendcore -pbackendcore backendcore -e 'SELECT 1' >/dev/null; then
  log "OK: backendcore can log in over TCP 127.0.0.1:3306"
else
  log "ERROR: cannot connect as backendcore over TCP 127.0.0.1:3306"; exit 1
fi
