#!/bin/bash
# For work in progress: regenerates R into a build folder of your own and compiles every source
# (main, stubs, tests; the pom's exclusions ignored), printing javac's errors.
# Usage: scripts/check.sh BUILD_DIR [main]   (main: leave the tests out)
set -e
cd "$(dirname "$0")/.."
b=$(mkdir -p "${1:?build dir}" && cd "$1" && pwd)
mvn -q -o -Dbuild.dir="$b" generate-sources dependency:build-classpath -Dmdep.includeScope=test \
  -Dmdep.outputFile="$b/cp.txt" > "$b/gen.log" 2>&1 || { cat "$b/gen.log"; exit 1; }
rm -rf "$b/check-classes"; mkdir -p "$b/check-classes"
roots=(src/main/java stubs "$b/generated-sources/aapt")
[ "$2" = main ] || roots+=(src/test/java)
find "${roots[@]}" -name '*.java' > "$b/files.txt"
javac -nowarn -encoding UTF-8 -Xmaxerrs 10000 -d "$b/check-classes" \
  -cp "$b/classes:$b/test-classes:$(cat "$b/cp.txt")" @"$b/files.txt" 2>&1 | grep -v '^Note:' || true
