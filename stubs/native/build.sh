#!/bin/bash
# Builds the native engines' stand-ins from polnav_stub.c (called by build/android.sh):
#  - the map engine, where javacpp's Loader looks for it: a class-path resource beside NativePolnavApi
#  - the offline voice engine under the four file names the voice agent loads, in <build dir>/voice-engine
# usage: build.sh <build dir> <java home>
set -e
B=$1
JH=$2
case "$(uname -m)" in aarch64|arm64) P=linux-aarch64 ;; *) P=linux-x86_64 ;; esac
SRC=$(dirname "$0")/polnav_stub.c
JNI=$B/classes/com/dorritec/polnav/mobile/caltazo/jni/$P
mkdir -p "$JNI" "$B/voice-engine"
if [ ! "$JNI/libjniNativePolnavApi.so" -nt "$SRC" ]; then
    gcc -shared -fPIC -O2 -Wall -I"$JH/include" -I"$JH/include/linux" -o "$JNI/libjniNativePolnavApi.so" "$SRC"
    gcc -shared -fPIC -O2 -Wall -DVOICE_ENGINE -I"$JH/include" -I"$JH/include/linux" -o "$B/voice-engine/libCBSDKToolProV220.so" "$SRC"
    for n in libCNaviV320 libCReader libCSpotter; do
        cp "$B/voice-engine/libCBSDKToolProV220.so" "$B/voice-engine/$n.so"
    done
fi
