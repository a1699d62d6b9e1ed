#!/usr/bin/env bash
# Build step called by pom.xml: unpacks the AARs that Maven copied to target/aar/<scope>,
# puts their classes on the class path and, for the main scope, runs Debian's aapt for R and the resource apk.
set -euo pipefail
scope=$1 classes=$2
cd "$(dirname "$0")/.."
out=target/aar-unpacked/$scope
mkdir -p "$out" "$classes"
for a in target/aar/$scope/*.aar; do
  [ -e "$a" ] || continue
  d=$out/$(basename "$a" .aar)
  rm -rf "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$classes"; done
done
if [ "$scope" = main ]; then
  S=() P=()
  for d in "$out"/*/; do
    [ -d "$d/res" ] && S+=(-S "$d/res")
    [ -s "$d/R.txt" ] && P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  done
  mkdir -p target/generated-sources/r
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${S[@]}" \
    --extra-packages "$(IFS=:; echo "${P[*]}")" -J target/generated-sources/r -F target/resources.ap_
else
  mkdir -p "$classes/com/android/tools"
  printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.zalroria.allmiles_driver\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/target/resources.ap_" > "$classes/com/android/tools/test_config.properties"
fi
