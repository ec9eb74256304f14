#!/bin/bash
# Joins the AndroidX aars into the Maven build (run by exec-maven-plugin in generate-sources):
# their classes go into target/classes (androidx.test's into target/test-classes), their res/ is
# adapted for Debian's aapt 1, and one aapt call makes the resource package and every R class.
# Finally Robolectric is told where the manifest and the resources are.
set -euo pipefail
root=$(pwd)
t=$root/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/libres"

unpack_classes() { # aar folder, destination
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    unzip -qo "$aar" classes.jar -d "$t/tmp-aar" 2>/dev/null || continue
    unzip -qo "$t/tmp-aar/classes.jar" -d "$2" -x 'META-INF/*'
    rm -f "$t/tmp-aar/classes.jar"
  done
}

stamp=$t/libres/.done
if [ ! -e "$stamp" ]; then
  unpack_classes "$t/aar" "$t/classes"
  unpack_classes "$t/aar-test" "$t/test-classes"
  aapt dump resources "$framework" | grep -o 'spec resource 0x[0-9a-f]* android:attr/[A-Za-z_0-9]*' \
    | sed 's|.*attr/||' | sort -u > "$t/libres/api29-attrs.txt"
  : > "$t/libres/packages.txt"
  for aar in "$t"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    work=$t/tmp-aar/$name
    rm -rf "$work"; mkdir -p "$work"
    unzip -qo "$aar" 'res/*' AndroidManifest.xml -d "$work" 2>/dev/null || true
    [ -d "$work/res" ] || continue
    [ -n "$(ls "$work/res")" ] || continue
    python3 "$root/build/adapt_res.py" "$work/res" "$t/libres/$name" "$t/libres/api29-attrs.txt"
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/AndroidManifest.xml" | head -1 >> "$t/libres/packages.txt"
  done
  rm -rf "$t/tmp-aar"
  touch "$stamp"
fi

libs=()
for d in "$t"/libres/*/; do libs+=(-S "$d"); done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${libs[@]}" \
  -I "$framework" -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "$(sort -u "$t/libres/packages.txt" | paste -sd:)"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.altevo.dorvotix
EOF
