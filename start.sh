#!/usr/bin/env bash
# The start command: builds the app, serves the example catalog through the catalog stand-in on
# loopback, and starts the app under Robolectric with that stand-in as its HTTP proxy.
set -euo pipefail
cd "$(dirname "$0")"
port=${CATALOG_PORT:-8765}
mvn -q -B test-compile
java -cp target/classes catalog.CatalogServer stubs/catalog/example "$port" &
server=$!
trap 'kill $server' EXIT
mvn -q -B surefire:test -Dtest=StartApp \
  -Dapp.jvm="-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=$port"
