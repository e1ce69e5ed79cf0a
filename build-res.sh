#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes into target/classes, and links the app's and
# the libraries' resources with Debian's aapt: R for every package and the resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=()
for aar in $T/aars/*.aar; do
    d=$T/aars/$(basename "$aar" .aar)
    [ -d "$d" ] || { mkdir -p "$d" && (cd "$d" && jar xf "../$(basename "$aar")"); }
    if [ -f "$d/classes.jar" ] && [ ! -f "$T/classes/.aar-$(basename "$d")" ]; then
        (cd $T/classes && jar xf "../../$d/classes.jar") && touch "$T/classes/.aar-$(basename "$d")"
    fi
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
rm -rf $T/classes/META-INF
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.lanmenex.siweike
P
