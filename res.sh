#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar: their classes go into target/classes,
# their res is linked with the app's by aapt into R (target/generated-sources/r) and target/resources.ap_,
# which Robolectric reads through test_config.properties.
set -e
cd "$(dirname "$0")"
t=target; res=(-S src/main/res); pkgs=()
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
for aar in $t/aar/*.aar; do
  d=$t/aar-x/$(basename "$aar" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes -x 'META-INF/*'; done
  if [ -d "$d/res" ]; then
    find "$d/res" -name 'values*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res"); pkgs+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.ld.sport
P
