#!/bin/sh
# Builds icard, starts the stand-in server (stubs/CardServer.java) on PORT (default 8089) with its
# outbox in OUTBOX (default ./outbox), and runs main.icard in MicroEmulator's window, under
# xvfb-run when there is no DISPLAY. The stand-in stops when the window is closed.
set -e
cd "$(dirname "$0")"
PORT=${PORT:-8089}
mvn -q -DskipTests package
java stubs/CardServer.java "$PORT" "${OUTBOX:-outbox}" &
trap "kill $!" EXIT
set -- java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" \
    -cp "target/classes:target/lib/*" org.microemu.app.Main main.icard
[ -n "$DISPLAY" ] || set -- xvfb-run -a -s "-screen 0 1024x768x24" "$@"
"$@"
