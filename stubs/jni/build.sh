#!/bin/sh
# Builds the native stand-ins in this directory (one shared library per .c file) into the
# directory given as $1, e.g. target/jni.
# Needs gcc, pkg-config and Debian's libavcodec-dev libavformat-dev libavutil-dev libswscale-dev
# libspeex-dev.
set -e
out=${1:?usage: build.sh OUTPUT_DIR}
src=$(cd "$(dirname "$0")" && pwd)
java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$out"
cflags="-O2 -shared -fPIC -I$java_home/include -I$java_home/include/linux"

lib() {
    name=$1
    shift
    gcc $cflags -o "$out/lib$name.so" "$src/$name.c" ${1:+$(pkg-config --cflags --libs "$@")}
}

lib vedio libavcodec libswscale libavutil
lib CameraShooting libavformat libavcodec libavutil
lib speexcodec speex
lib aacdecoder libavcodec libavutil
lib aacencoder libavcodec libavutil
lib udtlib
