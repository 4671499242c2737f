#!/usr/bin/env bash
# Starts the stand-in dedicated server (stubs/) with NameBound loaded, in the current folder:
# world/, config/ and usercache.json are read and written there. Console lines come from stdin.
set -euo pipefail
root="$(cd "$(dirname "$0")/.." && pwd)"
export JAVA_HOME="${JAVA_HOME:-/usr/lib/jvm/temurin-25-jdk-amd64}"
export MAVEN_OPTS="${MAVEN_OPTS:-} --sun-misc-unsafe-memory-access=allow"
mvn -q -B -Dstyle.color=never -f "$root/pom.xml" -DskipTests process-classes >&2
exec "$JAVA_HOME/bin/java" -cp "$root/target/classes:$(cat "$root/target/classpath.txt")" \
    net.fabricmc.loader.launch.StandInLauncher "$@"
