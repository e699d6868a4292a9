#!/usr/bin/env bash
# Run by Maven in target/: unpacks each AAR (its classes into classes/), then aapt makes R (in r/) and
# the resources package app.ap_, which Robolectric finds through test_config.properties.
set -e
top=$(cd "$(dirname "$0")" && pwd)
S=; P=
mkdir -p classes r test-classes/com/android/tools
for a in aars/*.aar; do
  d=aar/$(basename "$a" .aar)
  mkdir -p "$d" && unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d classes; fi
  if [ -d "$d/res" ]; then S="$S -S $d/res"; fi
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" $S \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F app.ap_ --extra-packages "${P#:}"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/app.ap_" "$top/src/main/AndroidManifest.xml" \
  > test-classes/com/android/tools/test_config.properties
