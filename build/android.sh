#!/bin/bash
# Android build steps that Maven has no plugin for: unpacks the AARs, makes R and the resource
# package with aapt, compiles the AIDL interfaces and builds the native engine's stand-in.
# Called by the pom (generate-sources) as: android.sh <build dir> <java home>
set -e
cd "$(dirname "$0")/.."
B=$1
JH=$2
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$B/classes" "$B/test-classes" "$B/generated-sources/r" "$B/generated-sources/aidl" "$B/aar-x"

# AARs: classes to the class path (androidx.test only for tests), res folders to aapt
RES=(-S src/main/res)
PKGS=com.caltazo.polnavicore
for aar in "$B"/aar/*.aar; do
    [ -e "$aar" ] || continue
    d="$B/aar-x/$(basename "$aar" .aar)"
    if [ ! -d "$d" ]; then
        mkdir -p "$d" && unzip -qo "$aar" -d "$d"
        out="$B/classes"
        case "$(basename "$aar")" in androidx.test*) out="$B/test-classes" ;; esac
        [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*'
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        RES+=(-S "$d/res")
        PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
done

# R for com.caltazo.navi (and the other packages the code imports R from), and the resource package
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" \
    -I "$FW" --extra-packages "$PKGS" -J "$B/generated-sources/r" -F "$B/navi.ap_" 2>&1 | grep -v '^warning' >&2 || true
[ -f "$B/navi.ap_" ] || { echo "aapt failed" >&2; exit 1; }
# the app keeps its own Manifest class (com.caltazo.navi.Manifest) in its sources
find "$B/generated-sources/r" -name Manifest.java -delete
mkdir -p "$B/test-classes/com/android/tools"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(realpath "$B/navi.ap_")
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_custom_package=com.caltazo.navi
PROPS

# AIDL interfaces of the car unit's service
if [ -d src/main/aidl ]; then
    find src/main/aidl -name '*.aidl' | while read -r f; do
        aidl -Isrc/main/aidl -o"$B/generated-sources/aidl" "$f"
    done
fi

# The native engines' stand-ins (stubs/native), where javacpp's Loader and the voice agent look for them
if [ -f stubs/native/build.sh ]; then
    bash stubs/native/build.sh "$B" "$JH"
fi
