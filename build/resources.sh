#!/usr/bin/env bash
# Build step run by Maven in the initialize phase (exec-maven-plugin):
# 1. merges classes.jar of every AAR that maven-dependency-plugin copied to target/aar
#    into target/aar-classes.jar (the system-scope dependency in pom.xml);
# 2. runs Debian's aapt on src/main/res plus the AARs' res folders, writing R.java for
#    com.britero.cp and the AAR packages, and the resource apk that Robolectric loads;
# 3. writes Robolectric's test_config.properties pointing at that apk and the manifest.
# 4. compiles the native client-lib stand-in from stubs/native.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/aar-merged && mkdir -p $T/aar-x $T/aar-merged $T/generated-sources/r $T/test-classes/com/android/tools
res_args=() ; pkgs=()
for a in $T/aar/*.aar; do
  n=$(basename "$a" .aar); mkdir -p $T/aar-x/$n
  unzip -qo "$a" -d $T/aar-x/$n
  [ -f $T/aar-x/$n/classes.jar ] && (cd $T/aar-merged && unzip -qo ../aar-x/$n/classes.jar -x 'META-INF/*')
  if [ -d $T/aar-x/$n/res ] && [ -n "$(ls -A $T/aar-x/$n/res)" ]; then
    # aapt (v1) knows <item type="id"> but not the newer <id> tag
    find $T/aar-x/$n/res -name '*.xml' -path '*values*' -exec sed -i 's/<id name=\("[^"]*"\)\/>/<item type="id" name=\1\/>/g' {} +
    res_args+=(-S $T/aar-x/$n/res)
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar-x/$n/AndroidManifest.xml | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
(cd $T/aar-merged && jar cf ../aar-classes.jar .)
extra=$(IFS=:; echo "${pkgs[*]:-}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I $FW -J $T/generated-sources/r ${extra:+--extra-packages $extra} -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.britero.cp
P
JH=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p $T/native
gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o $T/native/libclient-lib.so stubs/native/client-lib.c
