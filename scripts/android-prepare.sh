#!/usr/bin/env bash
# android-prepare.sh main|test <basedir> <targetdir>
# main: unzip target/aar-files/main/*.aar -> target/aars/<g.a-v>/; classes.jar + libs/*.jar -> target/classes;
#       aapt links app res + AAR res -> target/generated-sources/r (R.java for app + every lib package) + target/res.ap_
# test: unzip target/aar-files/test/*.aar -> target/test-aars/, jars -> target/test-classes; write test_config.properties
set -euo pipefail
mode=$1; base=$(cd "$2" && pwd); mkdir -p "$3"; target=$(cd "$3" && pwd)
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
unpack() { # $1 dir of .aar files, $2 unpack root, $3 classes dir
  rm -rf "$2"; mkdir -p "$2" "$3"
  for f in "$1"/*.aar; do
    [ -f "$f" ] || continue
    d="$2/$(basename "$f" .aar)"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$3"; done
  done; return 0
}
if [ "$mode" = main ]; then
  unpack "$target/aar-files/main" "$target/aars" "$target/classes"
  gen="$target/generated-sources/r"; rm -rf "$gen"; mkdir -p "$gen"
  res=(); pkgs=()
  for d in "$target"/aars/*/; do
    [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ] && res+=(-S "${d}res")
    if [ -s "${d}R.txt" ] || [ -d "${d}res" ]; then   # lib code references <libpkg>.R, which AARs do not ship
      pkgs+=("$(grep -o 'package="[^"]*"' "${d}AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  done
  assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
  aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res[@]}" "${assets[@]}" -I "$FRAMEWORK" \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)" -J "$gen" -F "$target/res.ap_"
else
  unpack "$target/aar-files/test" "$target/test-aars" "$target/test-classes"
  mkdir -p "$target/test-classes/com/android/tools"
  printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
    "$base/src/main/AndroidManifest.xml" "$target/res.ap_" com.dorvizo \
    > "$target/test-classes/com/android/tools/test_config.properties"
fi
