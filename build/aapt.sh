#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar, puts their classes on the
# class path and makes R (for the app and each AAR package) and the resource package with aapt.
# Usage: build/aapt.sh FRAMEWORK_RES_APK (run from the project root)
set -euo pipefail
framework=$1
out=target
rm -rf "$out/aar-unpacked" "$out/generated-sources/r" "$out/test-aar-classes"
mkdir -p "$out/aar-unpacked" "$out/generated-sources/r" "$out/classes" "$out/test-classes/com/android/tools"
res_args=()
packages=()
for aar in "$out"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/aar-unpacked/$name"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        # Robolectric's own androidx.test AARs belong to the tests' class path only (pom.xml)
        case "$name" in
            androidx.test*) unzip -q -o "$dir/classes.jar" -d "$out/test-aar-classes" -x 'META-INF/*' ;;
            *) unzip -q -o "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*' ;;
        esac
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I "$framework" --extra-packages "$extra" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
# Robolectric's binary resource mode reads this
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=com.ba.currencyconverter
PROPS
