#!/usr/bin/env bash
# Run by Maven at generate-sources (pom.xml). Maven puts no AAR on a class path, so this unpacks
# each AAR that maven-dependency-plugin listed: its classes go into target/classes (test-only AARs
# into target/test-classes), and aapt links its res/ with the app's into one R per package and
# target/resources.ap_, which Robolectric reads through test_config.properties.
set -euo pipefail
t=target
mkdir -p $t/classes $t/test-classes $t/aars $t/generated-sources/r $t/test-classes/com/android/tools
res=() pkgs=()
n=0
for aar in $(tr ':' ' ' < $t/aars-test.txt); do
  n=$((n + 1)); d=$t/aars/$n
  rm -rf "$d"; unzip -qo "$aar" -d "$d"
  out=$t/test-classes
  if tr ':' '\n' < $t/aars-compile.txt | grep -qxF "$aar"; then out=$t/classes; fi
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $out
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.talvafen.kidspolice
PROPS
