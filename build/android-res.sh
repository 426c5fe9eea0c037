#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars (classes into target/classes,
# androidx.test's into target/test-classes) and runs Debian's aapt: R.java for the app and every
# library package, and target/android/resources.ap_ for Robolectric.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# A library's res before the libraries it depends on (the left-most -S wins a clash).
ORDER="design library cardview-v7 recyclerview-v7 appcompat-v7 transition support-v4 support-fragment
 support-core-ui support-core-utils support-media-compat support-compat animated-vector-drawable
 support-vector-drawable"

unpack() { # dir-of-aars class-output
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    local d="${aar%.aar}"
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}
unpack $T/aars/main $T/classes
unpack $T/aars/test $T/test-classes
mkdir -p $T/tmp $T/android $T/generated-sources/r

res=() pkgs=()
names=$(for n in $ORDER; do echo "$n"; done; ls $T/aars/main | sed -n 's/\.aar$//p')
for n in $(echo "$names" | awk '!seen[$0]++'); do
  d=$T/aars/main/$n
  [ -d "$d" ] || continue
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done

aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${res[@]}" -J $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/android/resources.ap_
