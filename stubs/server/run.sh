#!/bin/bash
# Backend stand-in: builds it and starts it on 127.0.0.1 (bash stubs/server/run.sh [port], default 8080).
set -e
cd "$(dirname "$0")/../.."
mvn -q -B -Dstyle.color=never test-compile
mvn -q -B -Dstyle.color=never dependency:build-classpath -Dmdep.outputFile=target/backend.cp -Dmdep.includeArtifactIds=gson >/dev/null
exec java -Djava.awt.headless=true -cp "target/test-classes:$(cat target/backend.cp)" backend.Main "${1:-8080}"
