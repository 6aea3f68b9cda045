#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar: their classes go to target/classes,
# their resources with the app's to aapt, which writes each package's R to target/r
# and the resources APK that Robolectric reads (through test_config.properties).
set -e
cd target
pk=me.galtevio.offlinewallpaper res=
for a in aar/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d classes
  [ ! -d $d/res ] || res="$res -S $d/res"
  pk=$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
m=$PWD/../src/main
mkdir -p r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M $m/AndroidManifest.xml -S $m/res $res -A $m/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F $PWD/app.apk --extra-packages $pk
cat > test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$m/AndroidManifest.xml
android_resource_apk=$PWD/app.apk
android_custom_package=com.heavy.metal.wallpaper.campstudio
P
