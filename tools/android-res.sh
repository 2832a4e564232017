#!/usr/bin/env bash
# Puts the AARs' classes on the class path and builds R and the resource apk with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=(-S src/main/res); pk=()
for a in $t/aar/*.aar; do
  d=${a%.aar}
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    # aapt v1 reads ids only as <item type="id">, refuses a format on android: attrs, and wants @+id for forward refs.
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec perl -0777 -pi -e 's/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g; s/<attr (format="[^"]*" )?name="(android:[^"]+)"( format="[^"]*")?\s*\/>/<attr name="$2"\/>/g' {} +
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
    fi
    (cd $t/classes && { [ ! -f "../../$d/classes.jar" ] || unzip -qqo "../../$d/classes.jar" -x 'META-INF/*'; }
      for j in "../../$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -qqo "$j" -x 'META-INF/*'; done)
    touch "$d/.done"
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
pk+=(inapp.wysa common.core)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pk[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=bot.wysa.ascension
P
