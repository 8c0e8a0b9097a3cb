#!/usr/bin/env bash
# Device stand-in: starts the backend stand-in on a free local port and runs the app under
# Robolectric against it (stubs/test/java/stubs/device/AppLauncher.kt). Screenshots go to
# target/screens/; the texts on screen and the stand-in's console (sign-in codes) go to stdout.
# Usage: bash stubs/run-app.sh [steps-file] [token-ttl-seconds]
set -euo pipefail
cd "$(dirname "$0")/.."
steps=${1:+$(realpath "$1")}
mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false \
  -Dgradle.tasks.skip=true -Dapp.steps="${steps:-}" -Dapp.tokenTtl="${2:-0}" -DtrimStackTrace=false
