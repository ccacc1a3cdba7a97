#!/bin/bash
# Turns the copied AARs into what the app module compiles and tests against:
#   aar-classes.jar   every AAR's classes.jar (and libs/*.jar) merged
#   gen/              R.java for the app and each library with resources (Debian's aapt)
#   resources.ap_     the compiled resources and manifest that Robolectric loads
#   test-config/      com/android/tools/test_config.properties pointing Robolectric at the above
set -euo pipefail
root=$1 out=$2
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$fw" ] || { echo "prep.sh: needs Debian's aapt and android-framework-res" >&2; exit 1; }

rm -rf "$out/aar" "$out/classes" "$out/gen" "$out/test-config"
mkdir -p "$out/aar" "$out/classes" "$out/gen" "$out/test-config/com/android/tools"
packages=()
for f in "$out"/aars/*.aar; do
    name=$(basename "$f" .aar)
    d="$out/aar/$name"
    mkdir -p "$d"
    unzip -qo "$f" 'classes.jar' 'libs/*.jar' 'res/*' 'R.txt' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$out/classes"
    done
    if [ -s "$d/R.txt" ] && [ -d "$d/res" ]; then
        packages+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
        # aapt v1 fixes, on these copies only: duplicate android: attr formats, <id/> tags, API 31's lStar.
        find "$d/res" -name 'values*.xml' -print0 | xargs -0 -r sed -i -E \
            -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
            -e 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' \
            -e 's/<attr name="android:lStar"\/>/<attr name="android_lStar"\/>/g' \
            -e 's/(<declare-styleable name="ColorStateListItem">)/<attr format="float" name="android_lStar"\/>\1/'
        find "$d/res" -name '*.xml' -path '*/color*' -print0 | xargs -0 -r sed -i -E 's/android:lStar=/app:lStar=/g'
    else
        rm -rf "$d/res"
    fi
done
rm -rf "$out/classes/META-INF"
(cd "$out/classes" && jar cf "$out/aar-classes.jar" .)

res_args=()
[ ! -d "$root/src/main/res" ] || res_args+=(-S "$root/src/main/res")
for d in "$out"/aar/*/res; do res_args+=(-S "$d"); done
asset_args=()
[ ! -d "$root/src/main/assets" ] || asset_args+=(-A "$root/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
# aapt v1 knows no API 31 usesPermissionFlags: it reads a copy without it; Robolectric reads the real one.
sed -E 's/[[:space:]]*android:usesPermissionFlags="[^"]*"//' "$root/src/main/AndroidManifest.xml" > "$out/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay --no-version-vectors -0 tflite -0 mp4 -0 aac \
    -M "$out/AndroidManifest.xml" "${res_args[@]}" "${asset_args[@]}" \
    -I "$fw" -J "$out/gen" -F "$out/resources.ap_" --extra-packages "$extra"

cat > "$out/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.revols.uefitkit
PROPS
