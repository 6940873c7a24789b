#!/bin/sh
# Stand-in replacement server for the helpdesk app's mobile HTTP API, for local runs and tests only.
# Builds it if needed, then runs it in the foreground. Env: HELPDESK_PORT (8089), HELPDESK_SIGN_KEY (""),
# HELPDESK_SEED (default: seed.json next to this script), HELPDESK_LOG=1 to log requests to stderr,
# SERVER_OUT (build output, default target/ next to this script).
set -e
DIR=$(cd "$(dirname "$0")" && pwd)
OUT=${SERVER_OUT:-$DIR/target}
CLS="$OUT/classes/stub/HelpdeskServer.class"
if [ ! -f "$CLS" ] || [ ! -d "$OUT/lib" ] || [ -n "$(find "$DIR/src" "$DIR/pom.xml" -newer "$CLS" -type f)" ]; then
  mvn -q -f "$DIR" package -DskipTests -Dserver.out="$OUT" >&2
fi
exec java -cp "$OUT/classes:$OUT/lib/*" stub.HelpdeskServer "${HELPDESK_SEED:-$DIR/seed.json}"
