#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that the dependency plugin copied
# (target/aar for the app, target/aar-test for the tests) onto the class paths, links their
# resources with the app manifest into the resource APK that Robolectric loads (Debian's aapt),
# compiles the libraries' R classes and writes Robolectric's test_config.properties.
set -euo pipefail
target=$(cd "$1" && pwd)
framework=$2
root=$(cd "$target/.." && pwd)
work=$target/aar-unpacked
gen=$target/generated-sources/aapt
rm -rf "$work" "$gen"
mkdir -p "$work" "$gen" "$target/classes" "$target/test-classes/com/android/tools" "$target/assets"
res_args=()
packages=()

unpack() { # $1: folder of AARs, $2: class folder they go to
    for aar in "$1"/*.aar; do
        [ -f "$aar" ] || continue
        dir=$work/$(basename "$aar" .aar)
        [ -d "$dir" ] && continue # the app's AARs are among the test ones too
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
        done
        if [ -d "$dir/res" ]; then
            # aapt v1 knows neither <id name=".."/> in values files nor android:lStar (API 31).
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
                -e '/android:lStar/d' {} +
            res_args+=(-S "$dir/res")
        fi
        if [ -f "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
}
unpack "$target/aar" "$target/classes"
unpack "$target/aar-test" "$target/test-classes"

manifest=$root/src/main/AndroidManifest.xml
app_res=()
[ -d "$root/src/main/res" ] && app_res=(-S "$root/src/main/res")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id -M "$manifest" -I "$framework" \
    -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra" "${app_res[@]}" "${res_args[@]}"
# The app's own R is the committed src/main/java/com/example/R.java.
rm -f "$gen/com/example/R.java"
find "$gen" -name R.java > "$target/aapt-sources.txt"
javac -nowarn -d "$target/classes" @"$target/aapt-sources.txt"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_merged_assets=$target/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.example
PROPS
