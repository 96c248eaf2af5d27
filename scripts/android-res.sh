#!/usr/bin/env bash
# generate-sources step (exec-maven-plugin), after dependency:copy-dependencies put AARs in target/aars/<scope>/.
#  - main AARs (compile/runtime scope): classes.jar + libs/*.jar -> target/classes; res/ -> aapt
#  - test AARs (e.g. androidx.test:monitor from Robolectric): jars -> target/test-classes
#  - aapt v1 against Debian's API 29 framework-res.apk: final-id R.java for the manifest package and,
#    via --extra-packages, for every AAR package + EXTRA_PKGS; target/android/resources.ap_
#  - com/android/tools/test_config.properties (Robolectric binary resources) in target/test-classes
set -euo pipefail
BASEDIR="$(cd "${1:-$(dirname "$0")/..}" && pwd)"
T="$(mkdir -p "${2:-$BASEDIR/target}" && cd "${2:-$BASEDIR/target}" && pwd)"
AAPT="${AAPT:-aapt}"
FW="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
EXTRA_PKGS="com.appsolutions.jordandalilapp:com.hbb20"   # other R packages the code imports
GEN="$T/generated-sources/r"
OUT="$T/android"

command -v "$AAPT" >/dev/null && [ -f "$FW" ] || {
  echo "android-res.sh: need aapt and $FW: apt-get install -y aapt android-framework-res" >&2; exit 1; }
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
APP_PKG="$(pkg_of "$MANIFEST")"

explode() { # <x.aar> -> prints target/aars/<scope>/exploded/<x>/ (unzipped once, res fixed for aapt v1)
  local d="${1%/*}/exploded/$(basename "$1" .aar)"
  if [ ! -d "$d" ] || [ "$1" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$1" -d "$d"
    # aapt2-only shorthand <id name="x"/> (lifecycle, savedstate) -> <item type="id" name="x"/>
    [ -d "$d/res" ] && find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' {} +
  fi
  echo "$d"
}
unpack_jars() { # <exploded aar> <dest dir>
  local j
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2" -x 'META-INF/MANIFEST.MF' 2>/dev/null; fi
  done
}

rm -rf "$GEN" "$OUT"
mkdir -p "$GEN" "$OUT/assets" "$T/classes" "$T/test-classes"
res_args=(-S "$BASEDIR/src/main/res")   # first -S wins: app resources override library ones
pkgs="$EXTRA_PKGS"
n=0
for a in "$T"/aars/compile/*.aar "$T"/aars/runtime/*.aar; do
  [ -f "$a" ] || continue
  d="$(explode "$a")"; n=$((n + 1))
  unpack_jars "$d" "$T/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  p="$(pkg_of "$d/AndroidManifest.xml")"
  if [ -n "$p" ] && [ "$p" != "$APP_PKG" ]; then pkgs="$pkgs:$p"; fi
done
for a in "$T"/aars/test/*.aar; do
  if [ -f "$a" ]; then unpack_jars "$(explode "$a")" "$T/test-classes"; fi
done

ASSETS="$OUT/assets"
[ -d "$BASEDIR/src/main/assets" ] && ASSETS="$BASEDIR/src/main/assets"
"$AAPT" package -f -m --auto-add-overlay -M "$MANIFEST" "${res_args[@]}" -A "$ASSETS" -I "$FW" \
  -J "$GEN" --extra-packages "$pkgs" -F "$OUT/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_merged_assets=$ASSETS
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-res.sh: $n AARs; R classes for $APP_PKG:$pkgs"
