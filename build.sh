#!/bin/sh
set -e
T=$PWD/target C=node_modules/@capacitor/android/capacitor/src/main
npm ci
java -jar /usr/share/java/ivy.jar -ivy ivy.xml -retrieve "$T/lib/[artifact]-[revision].[ext]"
S= P=
for a in $T/lib/*.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d
  [ -d $d/res ] && S="$S -S $d/res" P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
sed -i 's/<id name=/<item type="id" name=/' $T/lib/*/res/values/values.xml
mkdir -p $T/gen $T/classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -A $C/assets \
  -I $T/lib/android-all-14-*.jar -S $C/res $S -J $T/gen -F $T/app.apk \
  --custom-package com.getcapacitor.android --extra-packages ${P#:}
L=$(ls $T/lib/*.jar $T/lib/*/classes.jar | tr '\n' :)
javac -d $T/classes -cp $L $(find src/*/java $C/java $T/gen -name '*.java')
echo android_resource_apk=$T/app.apk > $T/classes/com/android/tools/test_config.properties
java -Drobolectric.conscryptMode=OFF -cp $T/classes:$L org.junit.runner.JUnitCore ge.octane.app.MainActivityTest
