#!/usr/bin/env bash
# Build step run by Maven (pom.xml, generate-sources): unpacks the AARs that Maven copied to
# target/aar, puts their classes in target/classes, and lets Debian's aapt make R.java and
# target/resources.ap_ (read by Robolectric) from src/main/res and the AARs' res.
set -e
cd "$(dirname "$0")"
mkdir -p target/generated-sources/r target/classes
res=()
pkgs=()
for aar in target/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d target/classes
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
    fi
    # The first commit holds com.google.android.gms.maps.R itself.
    if [ "$pkg" != com.google.android.gms.maps ]; then
        pkgs+=("$pkg")
    fi
done
aapt package -f -m --auto-add-overlay -J target/generated-sources/r \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
