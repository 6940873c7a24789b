#!/usr/bin/env bash
# Starts the replacement helpdesk server (stubs/server) on loopback, runs the given command
# with the app pointed at it, then stops the server. Exit status is the command's.
set -u
cd "$(dirname "$0")/.."
export HELPDESK_PORT=${HELPDESK_PORT:-8089} HELPDESK_SIGN_KEY=${HELPDESK_SIGN_KEY:-}
# BUILD_DIR: where the server's build and log go (default ./target).
B=${BUILD_DIR:-target}
mkdir -p "$B"
SERVER_OUT=$(cd "$B" && pwd)/server bash stubs/server/run.sh > "$B/server.log" 2>&1 &
pid=$!
for _ in $(seq 1 180); do
  grep -q listening "$B/server.log" 2>/dev/null && break
  kill -0 $pid 2>/dev/null || { cat "$B/server.log"; exit 1; }
  sleep 1
done
"$@"
rc=$?
kill $pid 2>/dev/null
exit $rc
