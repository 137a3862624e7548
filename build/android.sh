#!/usr/bin/env bash
# Run by Maven (generate-sources) from the project folder. Unpacks the AARs that Maven copied into
# target/aars, puts their classes into target/classes (androidx.test ones into target/test-classes),
# and compiles the app's resources with theirs, using Debian's aapt, into the R classes
# (target/generated-sources/r) and the resource file that Robolectric reads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
res=(-S src/main/res)
packages=()
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar/$name
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    out=$target/classes
    case $name in androidx.test*) out=$target/test-classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
    done
    if [ "$out" = "$target/classes" ] && [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    "${res[@]}" -A src/main/assets --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
