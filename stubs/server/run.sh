#!/bin/sh
# Stand-in replacement server for the helpdesk app's mobile HTTP API, for local runs and tests only.
# Builds it if needed, then runs it in the foreground. Env: HELPDESK_PORT (8089), HELPDESK_SIGN_KEY (""),
# HELPDESK_SEED (default: seed.json next to this script), HELPDESK_LOG=1 to log requests to stderr.
set -e
DIR=$(cd "$(dirname "$0")" && pwd)
CLS="$DIR/target/classes/stub/HelpdeskServer.class"
if [ ! -f "$CLS" ] || [ ! -d "$DIR/target/lib" ] || [ -n "$(find "$DIR/src" "$DIR/pom.xml" -newer "$CLS" -type f)" ]; then
  mvn -q -f "$DIR" package -DskipTests >&2
fi
exec java -cp "$DIR/target/classes:$DIR/target/lib/*" stub.HelpdeskServer "${HELPDESK_SEED:-$DIR/seed.json}"
