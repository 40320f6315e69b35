#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class path
# (target/classes), and runs Debian's aapt over the app's and the AARs' resources: R sources for the
# app and every AAR package, target/resources.ap_, and Robolectric's test_config.properties.
# The AARs only the tests use get their classes into target/test-classes.
set -euo pipefail
target=$1
app=$(cd "$(dirname "$0")" && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_args=() packages=()
for aar in "$target"/aars/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir.tmp"
    for jar in "$dir.tmp"/classes.jar "$dir.tmp"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -qqo "$jar" -x 'META-INF/*' -d "$target/classes" || [ $? -eq 11 ]; }
    done
    mv "$dir.tmp" "$dir"
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)")
done
# AARs that only the tests use (Robolectric's androidx.test) go on the test class path.
for aar in "$target"/test-aars/*.aar; do
  [ -f "$target/aars/$(basename "$aar")" ] && continue
  unzip -qqo "$aar" classes.jar -d "$target/test-aar"
  unzip -qqo "$target/test-aar/classes.jar" -x 'META-INF/*' -d "$target/test-classes" || [ $? -eq 11 ]
done
# The app's own modules whose code names its R (<package>.R).
modules=(com.telnevel.plugin.jsplugin.imagdownloader com.telnevel.plugin.jsplugin.zxinglib
  com.telnevel.plugin.uiplugin.gesturelockview)
assets=()
[ -d "$app/src/main/assets" ] && assets=(-A "$app/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$app/src/main/AndroidManifest.xml" -S "$app/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" --extra-packages "$(IFS=:; echo "res:${modules[*]}:${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$app/src/main/AndroidManifest.xml
android_merged_resources=$app/src/main/res
android_merged_assets=$app/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.telnevel.imag
PROPS
