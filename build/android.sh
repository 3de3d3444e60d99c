#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar/{main,test}, puts their classes on the class paths,
# and runs aapt v1 over the app's res and each AAR's res (BUILD.md). The app keeps its hand-written R.java.
set -euo pipefail
target=$1 framework=$2
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
mkdir -p "$target/classes" "$target/test-classes" "$target/aapt" "$target/generated-sources/aapt"

unpack() { # $1: folder of copied AARs, $2: where their classes go
    for aar in "$1"/*/*.aar; do
        [ -e "$aar" ] || continue
        dir=${aar%.aar}
        [ -e "$dir.done" ] && continue
        rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && (cd "$2" && jar xf "$jar")
        done
        rm -rf "$2/META-INF"
        # aapt v1 reads neither <id name="x"/> nor a format on an android: attr inside declare-styleable
        [ -d "$dir/res" ] && find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
            -e 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g' \
            -e 's|(<attr name="android:[^"]*") format="[^"]*"|\1|g' \
            -e 's|<attr format="[^"]*" (name="android:[^"]*")|<attr \1|g' {} +
        touch "$dir.done"
    done
}
unpack "$target/aar/main" "$target/classes"
unpack "$target/aar/test" "$target/test-classes"

args=() packages=()
for res in "$target"/aar/main/*/*/res; do
    [ -n "$(ls -A "$res")" ] || continue
    args+=(-S "$res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${res%/res}/AndroidManifest.xml" | head -1)")
done
packages+=(com.lxj.xpopup)  # XPopup replacement (stubs/) reads its ids from its own R, as the library does
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${args[@]}" --extra-packages "$extra" \
    -J "$target/generated-sources/aapt" --output-text-symbols "$target/aapt" -F "$target/aapt/resources.ap_"
# The hand-written R.java is the app's R: set aapt's own aside.
mv -f "$target/generated-sources/aapt/com/bribevel/goalkeepervvpn/R.java" "$target/aapt/app-R.java.txt"
