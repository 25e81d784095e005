#!/usr/bin/env bash
# Starts the whole program: MariaDB, GreenMail (SMTP 3025), the stand-ins (scripts/stubs.sh), then the app on port 8080.
set -euo pipefail
cd "$(dirname "$0")/.."
source scripts/java-env.sh
bash scripts/mariadb.sh
bash scripts/greenmail.sh
bash scripts/stubs.sh
exec mvn -B spring-boot:run
