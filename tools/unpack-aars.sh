#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): unpacks the AARs that
# maven-dependency-plugin copied to target/aar/main and target/aar/test, puts their classes in
# target/classes and target/test-classes, and runs aapt over the library's resources and
# theirs. aapt writes the R classes (target/generated-sources/r) and the resource APKs; Robolectric
# loads the tests' one through com/android/tools/test_config.properties.
set -euo pipefail
base=$(cd "$1" && pwd)
target="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aar/unpacked" "$target/generated-sources/r"
mkdir -p "$target/aar/unpacked" "$target/generated-sources/r" "$target/classes" "$target/test-classes/com/android/tools"

res_args=()
packages=()
for kind in main test; do
    if [ "$kind" = main ]; then out="$target/classes"; else out="$target/test-classes"; fi
    for aar in "$target/aar/$kind"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$target/aar/unpacked/$(basename "$aar" .aar)"
        unzip -qo "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then
            unzip -qo "$dir/classes.jar" -d "$out"
        fi
        if [ -d "$dir/res" ]; then
            # aapt 1 rejects the <id name="x"/> shorthand of newer AARs
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
            res_args+=(-S "$dir/res")
        fi
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done

extra=()
if [ ${#packages[@]} -gt 0 ]; then
    extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -I "$framework" -J "$target/generated-sources/r" "${extra[@]}" -F "$target/resources.ap_"

# The tests' resource APK: src/test/res overlays src/main/res (it points the base URLs at the
# stand-in of stubs/) and adds no name, so the R ids stay those of the main build.
aapt package -f --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/test/res" -S "$base/src/main/res" "${res_args[@]}" \
    -I "$framework" -F "$target/test-resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/test-resources.ap_
android_custom_package=br.com.wellaren.cluberlibrary.prestador
PROPS
