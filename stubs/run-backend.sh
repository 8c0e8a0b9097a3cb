#!/usr/bin/env bash
# Backend stand-in (stubs/test/java/stubs/backend): builds it if needed and serves the app's API on
# 127.0.0.1. Usage: bash stubs/run-backend.sh [PORT] [--token-ttl SECONDS] [--iran true|false]
set -euo pipefail
cd "$(dirname "$0")/.."
[ -f target/test-classes/stubs/backend/BackendStub.class ] || mvn -B -q test-compile
exec java -cp "target/test-classes:$HOME/.m2/repository/com/google/code/gson/gson/2.11.0/gson-2.11.0.jar" \
  stubs.backend.BackendStub "$@"
