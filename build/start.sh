#!/usr/bin/env bash
# Starts the app under Robolectric (its host here) against the stand-in server, with the answers folder given
# (default: demo/answers), and reads host commands from standard input (see README). JAVA_OPTS adds JVM options
# (e.g. -Dsouge.server=http://127.0.0.1:8089/ for the server's port).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test </dev/null >&2  # the commands on stdin are for the host
exec java -Xmx3g ${JAVA_OPTS:-} --add-opens=java.base/java.io=ALL-UNNAMED -XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote -Drobolectric.usePreinstrumentedJars=false \
  -Dfile.encoding=UTF-8 -cp "target/test-classes:target/classes:$(cat target/cp.txt)" \
  com.belrorel.souge.host.AppHost "${1:-demo/answers}"
