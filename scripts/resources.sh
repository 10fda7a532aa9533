#!/bin/bash
# Build step (generate-sources): puts the AARs' classes on the class paths, runs Debian's aapt on
# src/main/res with every AAR's res, and writes the config that Robolectric reads.
set -e
base=$(cd "$1" && pwd)
t=${2:-$base/target}
gen=$t/generated-sources/aapt
rm -rf "$gen"
mkdir -p "$gen" "$t/classes" "$t/test-classes/com/android/tools"
for kind in aar aar-test; do
  for f in "$t/$kind"/*.aar; do
    [ -e "$f" ] || continue
    d="$t/$kind-unpacked/$(basename "$f" .aar)"
    [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$f" -d "$d"; }
  done
done
res=()
pkgs=(com.ixvidex.security app.core)
for aar in "$t"/aar-unpacked/*/; do
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$t/classes" -x 'META-INF/*' || true
  [ -d "$aar/res" ] && res+=(-S "$aar/res")
  pkg=$(tr '\n' ' ' < "$aar/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
for aar in "$t"/aar-test-unpacked/*/; do
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$t/test-classes" -x 'META-INF/*' || true
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$t/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.obvivik.fast.cleaner
PROPS
