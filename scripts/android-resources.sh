#!/bin/bash
# Run by Maven in generate-sources: unpacks the classes of each AAR that the build copied to
# target/aars, and has Debian's aapt make R and the resource apk that Robolectric reads.
set -e
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    rm -rf "$T/aar-x/$name"
    unzip -qo "$aar" -d "$T/aar-x/$name"
    case "$name" in
        monitor|espresso-idling-resource) dest="$T/test-classes" ;;
        *) dest="$T/classes" ;;
    esac
    if [ -f "$T/aar-x/$name/classes.jar" ]; then
        unzip -qo "$T/aar-x/$name/classes.jar" -d "$dest"
    fi
done
RES=(-S src/main/res -S stubs/res)
for lib in appcompat-v7 support-compat support-media-compat; do
    [ -d "$T/aar-x/$lib/res" ] && RES+=(-S "$T/aar-x/$lib/res")
done
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml "${RES[@]}" \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.mediacompat:com.wakehao.bar \
    -I "$FRAMEWORK" -A src/main/assets -F "$T/resources.ap_"
