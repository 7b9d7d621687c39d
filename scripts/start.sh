#!/usr/bin/env bash
# The start command: builds the app, then runs it under Robolectric (the Application, then the launcher activity,
# the main looper kept running) and prints each screen that comes up. Commands are read from the arguments
# (separated by ';') and then from standard input: show | tap ID | pick TEXT | scroll TEXT | touch TEXT |
# swipe left|right | drag NAME DX DY | hold ID | type ID TEXT | key NAME | receiver CMD... | bridge COMMAND [JSON] |
# go URL | plug | unplug | back | wait MS | restart | quit
# (see StartApp.java).
# Build directory: $BUILD_DIR (default: target).   Example: scripts/start.sh "wait 1000; show"
# The receiver stand-in's model: $RECEIVER_NRI, an NRI file relative to the project root (default: the shipped AV-R100),
# e.g. RECEIVER_NRI=stubs/hosts/receiver/SC-P100.xml scripts/start.sh ...
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
build=${BUILD_DIR:-$base/target}
cd "$base"
mvn -q -B -Dbuild.dir="$build" test-compile dependency:build-classpath \
    -Dmdep.outputFile="$build/start-classpath.txt" -Dmdep.includeScope=test >&2
exec java -Djava.library.path="$build/native" -Drobolectric.usePreinstrumentedJars=false \
    ${RECEIVER_NRI:+-Dreceiver.nri="$RECEIVER_NRI"} \
    -cp "$build/test-classes:$build/classes:$(cat "$build/start-classpath.txt")" \
    com.obmelio.jp.newremote.StartApp "$@"
