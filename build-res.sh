#!/bin/sh
# Run by Maven in generate-sources: sh build-res.sh <basedir> <builddir>
# Unzips the classes of the AARs listed in aars-main.txt into classes/ (test-only ones into
# test-classes/), then runs aapt on the app's and the AARs' resources: R.java for the app and for
# each library package, and app-res.apk for Robolectric.
set -eu

BASE=$1
OUT=$2
X=$OUT/aar
GEN=$OUT/generated-sources/r

rm -rf "$X" "$GEN"
mkdir -p "$X" "$GEN" "$OUT/classes" "$OUT/test-classes"

main_aars=$(tr ':' '\n' < "$OUT/aars-main.txt")
test_aars=$(tr ':' '\n' < "$OUT/aars-test.txt")
res_args=""
pkgs=""
i=0

unjar() {
    unzip -qq -o "$1" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
}

# Numbered directories: two AARs are named runtime-1.1.1.aar
unpack() {
    i=$((i + 1))
    d=$X/$(printf '%02d' $i)-$(basename "$1" .aar)
    unzip -qq -o "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unjar "$j" "$2"; fi
    done
}

for aar in $main_aars; do
    unpack "$aar" "$OUT/classes"
    if [ -d "$d/res" ]; then res_args="$res_args -S $d/res"; fi
    if [ -s "$d/R.txt" ]; then
        p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        case ":$pkgs:" in *":$p:"*) ;; *) pkgs="$pkgs${pkgs:+:}$p" ;; esac
    fi
done

for aar in $test_aars; do
    case " $(echo $main_aars) " in *" $aar "*) continue ;; esac
    unpack "$aar" "$OUT/test-classes"
done

# The app's resources first: the left-most -S wins
aapt package -f -m --auto-add-overlay --no-crunch \
    -M "$BASE/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$BASE/src/main/res" $res_args \
    -J "$GEN" --extra-packages "$pkgs" \
    -F "$OUT/app-res.apk"
