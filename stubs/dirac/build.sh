#!/usr/bin/env bash
# Builds the Dirac engine stand-in: every stubs/dirac/*.c into <build dir>/native/libonkdirac.so.
# Usage: build.sh <java home> <build dir>
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
java_home=$1
out=$2/native
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -I"$java_home/include" -I"$java_home/include/linux" -o "$out/libonkdirac.so" "$here"/*.c -lm -lpthread
