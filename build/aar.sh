#!/usr/bin/env bash
# Run by pom.xml in generate-sources. Unpacks the AARs that maven-dependency-plugin copied to
# target/aar, puts their classes on the class path (the app's in target/classes, the tests' own in
# target/test-classes), builds R and the resource table with aapt, and tells Robolectric where the
# table, the manifest and the assets are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
res=()
pkgs=()
for aar in "$t"/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/unpacked/$name
    rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    if [ ! -e "$t/aar/main/$name.aar" ]; then
        mkdir -p "$t/test-classes" && (cd "$t/test-classes" && jar xf "$dir/classes.jar")
        continue
    fi
    mkdir -p "$t/classes" && (cd "$t/classes" && jar xf "$dir/classes.jar")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    # play-services-base brings androidx twins of support-compat and coordinatorlayout whose
    # attributes clash with theirs in one table; the support ones serve both, since every R
    # holds the whole table.
    case $name in androidx.core.* | androidx.coordinatorlayout.*) continue ;; esac
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
done
rm -rf "$t/generated-sources/r" && mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.galroto.IndicesHeatwave
EOF
