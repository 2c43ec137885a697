#!/usr/bin/env bash
# Puts each unpacked AAR's classes on the class path and links the app's resources with theirs:
# aapt (Debian's, against its framework-res.apk) writes R.java for the app and every library
# package, and the resource apk that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=(-S src/main/res)
pkgs=()
for f in $t/aar/*.aar; do
  rm -rf "${f%.aar}" && unzip -q "$f" -d "${f%.aar}"
done
# core-splashscreen's values-v31 uses android:lStar, which that framework (API 29) lacks.
rm -rf $t/aar/core-splashscreen/res/values-v31
for aar in $t/aar/*/; do
  [ -f "$aar/classes.jar" ] && unzip -oq "$aar/classes.jar" -x 'META-INF/*' -d $t/classes
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res+=(-S "$aar/res")
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$extra" -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=kr.teltevex.level
PROPS
