#!/bin/bash
# Android build step for a plain-javac Maven build, run by exec-maven-plugin in generate-sources
# after maven-dependency-plugin has copied every AAR to target/aar/:
#  1. unzips each AAR and puts its classes (classes.jar, libs/*.jar) into target/classes;
#  2. runs aapt (v1) over src/main/res (+ src/main/assets) and every AAR's res/: the app's R.java
#     into target/generated-sources/r and the resource package target/resources.ap_; then an R
#     class for every library package, whose nested classes extend the app's (same ids);
#  3. writes Robolectric's com/android/tools/test_config.properties into target/test-classes.
set -euo pipefail
cd "$(dirname "$0")"
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=${1:-target}
U=$T/aar-unpacked
R=$T/generated-sources/r
MANIFEST=src/main/AndroidManifest.xml
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)

rm -rf "$U" "$R" "$T/classes"
mkdir -p "$U" "$R" "$T/classes" "$T/test-classes/com/android/tools"
res=(-S src/main/res)
if [ -d src/main/assets ]; then res+=(-A src/main/assets); fi
pkgs=()
for aar in "$T"/aar/*.aar; do
  d=$U/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  rm "$aar"   # copied again next build, so a dropped or changed dependency leaves nothing stale
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 rejects three aapt2-era forms in AAR res: <id name=".."/>, format=".." on a
    # redeclared android: attr, and "@id/x" used before its "@+id/x". Rewrite them.
    find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ] && [ "$p" != "$APP_PKG" ]; then pkgs+=("$p"); fi
done

# The first -S wins on a clash, so the app's own res/ overrides the libraries'.
aapt package -f -m --auto-add-overlay -M "$MANIFEST" "${res[@]}" \
  -I "$FRAMEWORK_RES" -J "$R" -F "$T/resources.ap_"

# Library code reads e.g. androidx.appcompat.R$styleable: give every library package an R whose
# nested classes extend the app's (javac then compiles the big R once, not once per package).
APP_R=$R/${APP_PKG//.//}/R.java
sed -i 's/^    public static final class /    public static class /' "$APP_R"
kinds=$(sed -n 's/^    public static class \([a-z]*\) {$/\1/p' "$APP_R")
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  mkdir -p "$R/${p//.//}"
  { echo "package $p;"
    echo "public final class R {"
    for k in $kinds; do echo "  public static final class $k extends $APP_PKG.R.$k {}"; done
    echo "}"; } > "$R/${p//.//}/R.java"
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/$MANIFEST
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_custom_package=$APP_PKG
PROPS
