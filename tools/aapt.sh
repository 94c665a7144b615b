#!/bin/sh
# Unzips the classes of each aar onto the classpath and compiles the app's resources with those of the aars.
set -e
out=target
mkdir -p $out/classes $out/test-classes $out/generated-sources/r
for a in $out/aar/test/*.aar; do unzip -p "$a" classes.jar > $out/aar/t.jar; unzip -qo $out/aar/t.jar -d $out/test-classes; done
res="-S src/main/res"; pkgs=""
for a in $out/aar/main/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  unzip -qo "$d/classes.jar" -d $out/classes
  [ -d "$d/res" ] && res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res -I /usr/share/android-framework-res/framework-res.apk \
  -J $out/generated-sources/r -A src/main/assets -F $out/resources.ap_ --extra-packages ${pkgs#:}
