#!/bin/bash
# Android steps that Maven has no plugin for: unpack the AARs, link the resources with aapt
# (R.java with final ids + resources.ap_ for Robolectric) and write Robolectric's test_config.properties.
#
#   android-prep.sh --maven TARGET   (run by exec-maven-plugin in generate-sources)
#       reads  TARGET/android/{main,all}-aars.txt (dependency:build-classpath, includeTypes=aar)
#       writes TARGET/generated-sources/r, TARGET/android/resources.ap_, the classes of the main AARs
#              into TARGET/classes, those of test-only AARs into TARGET/android/test-aar-classes,
#              TARGET/generated-test-resources/com/android/tools/test_config.properties
#   android-prep.sh --shared DIR     (quick checks outside Maven)
#       reads  DIR/{main,all}-aars.txt; writes DIR/aars, DIR/gen, DIR/resources.ap_
set -e -o pipefail

mode=$1
base=$(cd "$(dirname "$0")/.." && pwd)
manifest=$base/src/main/AndroidManifest.xml
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
case $mode in
  --maven)
    target=$2; out=$target/android; gen=$target/generated-sources/r; apk=$out/resources.ap_ ;;
  --shared)
    out=$2; gen=$out/gen; apk=$out/resources.ap_ ;;
  *) echo "usage: $0 --maven TARGET | --shared DIR" >&2; exit 2 ;;
esac

command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install android-framework-res" >&2; exit 1; }
mkdir -p "$base/src/main/res" "$base/src/main/assets" "$out/aars"

# Unpack each AAR once, and fix in the copy what aapt1 rejects.
unpack() {
  local aar=$1 dir=$out/aars/$(basename "$1" .aar)
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g'
    fi
    touch "$dir/.done"
  fi
  echo "$dir"
}

aars() { tr ':' '\n' < "$1" | grep '\.aar$' || true; }
main_dirs=(); for a in $(aars "$out/main-aars.txt"); do main_dirs+=("$(unpack "$a")"); done
all_dirs=();  for a in $(aars "$out/all-aars.txt");  do all_dirs+=("$(unpack "$a")"); done

# Class paths of the AARs' classes.jar (main, test-only), for javac outside Maven.
jars() { for d in "$@"; do [ -f "$d/classes.jar" ] && echo "$d/classes.jar"; for j in "$d"/libs/*.jar; do [ -f "$j" ] && echo "$j"; done; done; true; }
jars "${main_dirs[@]}" | paste -sd: > "$out/main-aar-jars.txt"
test_dirs=(); for d in "${all_dirs[@]}"; do [[ " ${main_dirs[*]} " == *" $d "* ]] || test_dirs+=("$d"); done
jars "${test_dirs[@]}" | paste -sd: > "$out/test-aar-jars.txt"

# Library res dirs and packages (only the main AARs take part in linking).
res_args=(); pkgs=(); asset_args=(-A "$base/src/main/assets")
for d in "${main_dirs[@]}"; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -d "$d/assets" ]; then asset_args+=(-A "$d/assets"); fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# Ids the libraries' layouts name before they are declared (aapt1 wants them declared).
mkdir -p "$out/ids-res/values"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  for d in "${main_dirs[@]}"; do [ -f "$d/R.txt" ] && awk '$1=="int" && $2=="id" {print $3}' "$d/R.txt"; done \
    | sort -u | sed 's#.*#    <item type="id" name="&"/>#'
  echo '</resources>'; } > "$out/ids-res/values/lib_ids.xml"

# aapt1: the first -S wins, so the app's res come first.
rm -rf "$gen.tmp"; mkdir -p "$gen.tmp" "$(dirname "$apk")"
aapt package -f -m --auto-add-overlay \
  -M "$manifest" -S "$base/src/main/res" "${res_args[@]}" -S "$out/ids-res" "${asset_args[@]}" \
  -I "$framework" -J "$gen.tmp" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$apk.tmp"
rm -rf "$gen.old"; [ -d "$gen" ] && mv "$gen" "$gen.old"; mv "$gen.tmp" "$gen"; rm -rf "$gen.old"
mv -f "$apk.tmp" "$apk"

if [ "$mode" = --maven ]; then
  # Maven puts no AAR on a class path: the main AARs' classes go with the app's, the test-only ones
  # into a folder that surefire adds (additionalClasspathElements).
  mkdir -p "$target/classes" "$out/test-aar-classes"
  for j in $(tr ':' ' ' < "$out/main-aar-jars.txt"); do unzip -qo "$j" -d "$target/classes"; done
  for j in $(tr ':' ' ' < "$out/test-aar-jars.txt"); do unzip -qo "$j" -d "$out/test-aar-classes"; done
  conf=$target/generated-test-resources/com/android/tools
  mkdir -p "$conf"
  { echo "android_merged_manifest=$manifest"
    echo "android_resource_apk=$apk"
    echo "android_custom_package=com.dalmevia.babypics"; } > "$conf/test_config.properties"
fi
