#!/bin/sh
# Unpacks the support-library AARs (classes into target/classes) and has Debian's aapt generate R
# for the app and every AAR package, plus target/res.apk for Robolectric.
set -e
cd "$(dirname "$0")"
mkdir -p target/gen target/classes target/aar-x
dirs=""
packages=""
for aar in target/dependency/*.aar; do
    dir=target/aar-x/$(basename "$aar" .aar)
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d target/classes; fi
    mkdir -p "$dir/res"
    dirs="$dirs -S $dir/res"
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages="$packages${packages:+:}$package"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $dirs \
    --extra-packages "$packages" -I /usr/share/android-framework-res/framework-res.apk \
    -J target/gen -F target/res.apk
