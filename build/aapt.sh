#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to $1/aars, puts their classes on the class path (target/classes)
# and links the app's resources with theirs into R.java files and $1/resources.ap_.
set -eu
mkdir -p "$1"; target=$(cd "$1" && pwd); framework=$2
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"
res=()
for aar in "$target"/aars/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  [ -f "$dir/classes.jar" ] && (cd "$target/classes" && jar xf "$dir/classes.jar")
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
done
rm -rf "$target/classes/META-INF"
aapt package -f -m --auto-add-overlay \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.v7.recyclerview:yuku.ambilwarna:dmax.dialog \
  -M src/main/AndroidManifest.xml -I "$framework" -S src/main/res "${res[@]}" -A src/main/assets \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
