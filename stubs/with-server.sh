#!/usr/bin/env bash
# Starts the replacement helpdesk server (stubs/server) on loopback, runs the given command
# with the app pointed at it, then stops the server. Exit status is the command's.
set -u
cd "$(dirname "$0")/.."
export HELPDESK_PORT=${HELPDESK_PORT:-8089} HELPDESK_SIGN_KEY=${HELPDESK_SIGN_KEY:-}
mkdir -p target
bash stubs/server/run.sh > target/server.log 2>&1 &
pid=$!
for _ in $(seq 1 180); do
  grep -q listening target/server.log 2>/dev/null && break
  kill -0 $pid 2>/dev/null || { cat target/server.log; exit 1; }
  sleep 1
done
"$@"
rc=$?
kill $pid 2>/dev/null
exit $rc
