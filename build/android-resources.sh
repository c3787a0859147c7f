#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AAR dependencies that Maven copied to target/aar,
# puts their classes on the class path (target/classes, or target/test-classes for test AARs),
# runs Debian's aapt over the app's res/ and the AARs' res/ to write R.java and the resource
# apk, and writes the test_config.properties through which Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "aapt and android-framework-res are needed: apt-get install -y aapt android-framework-res" >&2; exit 1; }
mkdir -p $T/classes $T/test-classes $T/aar-x $T/generated-sources/r
unpack() {  # $1: folder of .aar files, $2: where their classes go
  [ -d "$1" ] || return 0
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); dir=$T/aar-x/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; (cd "$dir" && jar xf "../../../$aar")
    fi
    if [ -f "$dir/classes.jar" ]; then (cd "$2" && jar xf "../../$dir/classes.jar"); fi
    rm -rf "$2/META-INF/MANIFEST.MF"
  done
}
unpack $T/aar $T/classes
rm -rf $T/aar-test; mkdir -p $T/aar-test
for f in $T/aar-test-all/*.aar; do [ -e "$f" ] && [ ! -e "$T/aar/$(basename "$f")" ] && cp -p "$f" $T/aar-test/; done
unpack $T/aar-test $T/test-classes
res=(-S src/main/res)
pkgs=""
for dir in $T/aar-x/*/; do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  p=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); pkgs="$pkgs:$p"; fi
done
extra="com.dorsario.component:module.common.core:redpacket.lib.ui:app.resource.widget:com.hyphenate.easeui$pkgs"
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets -I "$FW" \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.dorsario.tjjrj
PROPS
