#!/usr/bin/env bash
# The Android build steps that Maven has no plugin for, run by pom.xml in generate-sources:
# 1. the classes of every AAR (copied to target/aar-files by maven-dependency-plugin) go into the
#    build's classes, so that javac, kotlinc and the tests see them; test-only AARs go to
#    target/aar-test-classes, which surefire adds to the test class path;
# 2. apklibs are unpacked under target/apklibs (pom.xml compiles their src/);
# 3. aapt makes R.java (constant ids) for the app, com.zentetro.common and each library
#    package, and the resource package that Robolectric loads in its binary resource mode.
set -euo pipefail
T="$1"
B="$(cd "$(dirname "$0")/.." && pwd)"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar-test-classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

unpack_classes() { # $1 AAR folder, $2 destination
    local j
    for j in "$1/classes.jar" "$1"/libs/*.jar; do
        # unzip says 11 where no META-INF was there to leave out
        [ -f "$j" ] && { unzip -qo "$j" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]; }
    done
    return 0
}

unpack_all() { # $1 extension, $2 folder of such archives, $3 where each goes into a folder of its name
    local f
    mkdir -p "$3"
    for f in "$2"/*."$1"; do
        [ -f "$f" ] || continue
        [ -d "$3/$(basename "$f" ."$1")" ] || unzip -qo "$f" -d "$3/$(basename "$f" ."$1")"
    done
    return 0
}
unpack_all aar "$T/aar-files" "$T/aars"
unpack_all aar "$T/aar-files-test" "$T/aars-test"
# apklibs: sources and res, compiled with the app's
unpack_all apklib "$T/apklib-files" "$T/apklibs"

stamp="$T/aars.stamp"
if [ ! -f "$stamp" ] || [ -n "$(find "$T/aars" "$T/aars-test" -maxdepth 1 -newer "$stamp" 2>/dev/null | head -1)" ]; then
    for d in "$T"/aars/*/; do unpack_classes "$d" "$T/classes"; done
    for d in "$T"/aars-test/*/; do
        [ -d "$T/aars/$(basename "$d")" ] || unpack_classes "$d" "$T/aar-test-classes"
    done
    touch "$stamp"
fi

# resources: the app's own first, so that its names win over the libraries'
res=(-S "$B/src/main/res")
extra=(com.zentetro.common)
for d in "$T"/aars/*/ "$T"/apklibs/*/; do
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res+=(-S "$d/res")
    if [ -f "$d/AndroidManifest.xml" ] && { [ -s "$d/R.txt" ] || [ -d "$d/res" ]; }; then
        extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
assets=()
[ -d "$B/src/main/assets" ] && assets=(-A "$B/src/main/assets")

extra_list=$(printf '%s\n' "${extra[@]}" | grep -v '^$' | sort -u | paste -sd: -)
# R goes to a fresh folder and replaces the old one only when it differs, so that an unchanged R
# does not make the compilers rebuild everything
rm -rf "$T/r-new"
mkdir -p "$T/r-new"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$B/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
    -I "$FRAMEWORK" --extra-packages "$extra_list" \
    -J "$T/r-new" -F "$T/resources.ap_"
if ! diff -rq "$T/r-new" "$T/generated-sources/r" >/dev/null 2>&1; then
    rm -rf "$T/generated-sources/r"
    mv "$T/r-new" "$T/generated-sources/r"
else
    rm -rf "$T/r-new"
fi

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$B/src/main/assets
android_merged_resources=$B/src/main/res
android_resource_apk=$T/resources.ap_
android_custom_package=com.zentetro.cloud
PROPS
