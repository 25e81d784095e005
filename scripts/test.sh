#!/usr/bin/env bash
# Builds the project and runs its tests against the local MariaDB test database (started here).
set -euo pipefail
cd "$(dirname "$0")/.."
source scripts/java-env.sh
bash scripts/mariadb.sh
bash scripts/stubs.sh
mvn -B test "$@"
