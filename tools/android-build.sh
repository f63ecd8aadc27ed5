#!/usr/bin/env bash
# Android resource/AAR step for a Maven build (called by exec-maven-plugin in generate-sources).
#
#  in : target/aar-files/main/*.aar   (compile/runtime-scope AARs, copied by maven-dependency-plugin)
#       target/aar-files/test/*.aar   (test-scope AARs, e.g. androidx.test:monitor from Robolectric)
#       src/main/AndroidManifest.xml, src/main/res, src/main/assets
#  out: target/classes/...            classes of every main AAR (classes.jar + libs/*.jar)
#       target/test-classes/...       classes of every test AAR (test class path only)
#       target/generated-sources/r    R.java for the app package and every AAR package
#       target/android/resources.ap_  compiled resources + binary manifest + assets (aapt -F)
#       target/generated-test-resources/com/android/tools/test_config.properties (for Robolectric)
set -euo pipefail

BASEDIR=$(cd "${1:?basedir}" && pwd)
FRAMEWORK_RES=${2:-/usr/share/android-framework-res/framework-res.apk}
APP_PACKAGE=${3:-}
T="$BASEDIR/target"
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$T/aar" "$T/generated-sources/r" "$T/android"
mkdir -p "$T/aar/main" "$T/aar/test" "$T/classes" "$T/test-classes" "$T/generated-sources/r" \
         "$T/android/assets" "$T/generated-test-resources/com/android/tools"

manifest_package() { grep -o -m1 'package="[^"]*"' "$1" | cut -d'"' -f2; }

extract_classes() { # $1 = unpacked aar dir, $2 = destination class dir
  local jar
  for jar in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$jar" ] || continue
    # no META-INF (manifests, services, proguard files) from library jars into the app's classes;
    # some classes.jar hold nothing else (support-v4 28 is an empty umbrella)
    local entries; entries=$(unzip -Z1 "$jar")
    grep -q -v '^META-INF/' <<<"$entries" || continue
    if grep -q '^META-INF/' <<<"$entries"; then
      unzip -qo "$jar" -x 'META-INF/*' -d "$2"
    else
      unzip -qo "$jar" -d "$2"
    fi
  done
}

RES_ARGS=()
PKGS=()
shopt -s nullglob
for aar in "$T"/aar-files/main/*.aar; do
  d="$T/aar/main/$(basename "$aar" .aar)"
  mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  extract_classes "$d" "$T/classes"
  pkg=$(manifest_package "$d/AndroidManifest.xml")
  [ -n "$pkg" ] && PKGS+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then
    RES_ARGS+=(-S "$d/res")
  fi
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$T/android/assets/"; fi
done
for aar in "$T"/aar-files/test/*.aar; do
  d="$T/aar/test/$(basename "$aar" .aar)"
  mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  extract_classes "$d" "$T/test-classes"
done
# app assets win over library assets
if [ -d "$BASEDIR/src/main/assets" ]; then cp -r "$BASEDIR/src/main/assets/." "$T/android/assets/"; fi

[ -n "$APP_PACKAGE" ] || APP_PACKAGE=$(manifest_package "$MANIFEST")
# com.payUMoney.sdk: the in-tree PayU SDK files use its R
EXTRA=$(printf '%s\n' "${PKGS[@]}" com.payUMoney.sdk | grep -v -x -F "$APP_PACKAGE" | sort -u | paste -sd: -)

# The app's res/ comes first: the first -S wins; --auto-add-overlay lets the later (library)
# directories add resources the earlier ones don't have.
AAPT_CMD=(aapt package -f -m
  --auto-add-overlay
  --no-version-vectors
  -M "$MANIFEST"
  -S "$BASEDIR/src/main/res" "${RES_ARGS[@]}"
  -A "$T/android/assets"
  -I "$FRAMEWORK_RES"
  --extra-packages "$EXTRA"
  -J "$T/generated-sources/r"
  -F "$T/android/resources.ap_")
printf '%q ' "${AAPT_CMD[@]}" > "$T/android/aapt-command.txt"; echo >> "$T/android/aapt-command.txt"
"${AAPT_CMD[@]}"

cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$T/android/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
echo "android-build: $(( ${#RES_ARGS[@]} / 2 + 1 )) res dirs, $(printf '%s\n' "${PKGS[@]}" | sort -u | wc -l) AAR packages -> target/android/resources.ap_ (command in target/android/aapt-command.txt)"
