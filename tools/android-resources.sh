#!/usr/bin/env bash
# Runs in generate-sources, after maven-dependency-plugin copied every AAR to target/aar/<scope>/*.aar.
#  - each AAR is unzipped to target/aar/exploded/<name>/
#  - classes.jar (+ libs/*.jar) of compile/runtime AARs -> target/classes, of test AARs -> target/test-classes
#    (Maven cannot put an AAR on a classpath; the output directories are always on it)
#  - aapt (v1, Debian package "aapt"): R.java for the app package and every library package,
#    and target/resources.ap_ (compiled resources + binary manifest) for Robolectric's binary resource mode
set -euo pipefail
basedir=$1; target=$2; app_package=$3; framework_res=$4

aar_dir=$target/aar
exploded=$aar_dir/exploded
gen_dir=$target/generated-sources/r
apklib_src=$target/generated-sources/apklib
apk=$target/resources.ap_

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework_res" ] || { echo "$framework_res missing: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$gen_dir" "$exploded" "$apklib_src"
mkdir -p "$gen_dir" "$exploded" "$apklib_src" "$target/classes" "$target/test-classes"

res_args=(-S "$basedir/src/main/res")       # app resources first: the first -S wins on conflicts
extra_packages=(com.obdeno.common.res)   # the maker's widgets import this R
shopt -s nullglob
for scope_dir in "$aar_dir"/*/; do
  scope=$(basename "$scope_dir")
  [ "$scope" = exploded ] && continue
  if [ "$scope" = test ]; then classes=$target/test-classes; else classes=$target/classes; fi
  for aar_file in "$scope_dir"*.aar "$scope_dir"*.apklib; do
    name=$(basename "${aar_file%.*}")
    dir=$exploded/$name
    unzip -qo "$aar_file" -d "$dir"
    # an apklib carries Java sources (compiled with the app) instead of classes.jar; its libs/ hold
    # an old support-v4 that support 28 replaces
    [ -d "$dir/src" ] && cp -r "$dir/src/." "$apklib_src/" && rm -rf "$dir/libs"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qqo "$jar" -d "$classes"
    done
    [ "$scope" = test ] && continue          # test AARs (androidx.test monitor, ...) carry no app resources
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
    if [ -n "$pkg" ] && [ "$pkg" != "$app_package" ]; then
      extra_packages+=("$pkg")
    fi
  done
done

asset_args=()
[ -d "$basedir/src/main/assets" ] && asset_args=(-A "$basedir/src/main/assets")

extra=$(printf '%s\n' "${extra_packages[@]}" | sort -u | paste -sd: -)

aapt package -f -m \
  --auto-add-overlay \
  --custom-package "$app_package" \
  --extra-packages "$extra" \
  -M "$basedir/src/main/AndroidManifest.xml" \
  -I "$framework_res" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  -J "$gen_dir" \
  -F "$apk"
