#!/usr/bin/env bash
# Unzips the AARs that Maven copied into target/aars (app) and target/test-aars (tests) onto the
# class paths, links the app's resources with theirs through aapt into R classes and
# target/resources.ap_, and writes the test_config.properties that Robolectric reads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/assets"

unzip_aars() {
    for aar in "$1"/*.aar; do
        [ -f "$aar" ] || continue
        dir=${aar%.aar}
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            # Exit code 11 is an empty jar (support-v4 has only its dependencies).
            [ ! -f "$jar" ] || unzip -qo "$jar" -d "$2" || [ $? -eq 11 ]
        done
    done
}
unzip_aars "$target/aars" "$target/classes"
unzip_aars "$target/test-aars" "$target/test-classes"

res=()
for dir in "$target"/aars/*/res; do res+=(-S "$dir"); done
packages=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$target"/aars/*/AndroidManifest.xml | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${res[@]}" \
    --extra-packages "$packages" -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$target/assets
android_custom_package=img.searchandownload
PROPS
