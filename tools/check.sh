#!/bin/sh
# Quick compile check for helpers working side by side in one tree (no Maven, no shared target/):
#   sh tools/check.sh NAME file1.java [file2.java ...]
# Links the resources into /tmp/check-NAME/r with aapt (AARs from target/aar-unpacked, made once by
# `mvn generate-sources`), then compiles the given files with javac; other sources are read from the
# source path for their signatures only. Prints javac's errors; exit code is javac's.
set -e
cd "$(dirname "$0")/.."
NAME=$1; shift
OUT=/tmp/check-$NAME
rm -rf "$OUT"; mkdir -p "$OUT/r" "$OUT/classes"
RES_ARGS=""; PACKAGES=""
for dir in target/aar-unpacked/*; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS="$RES_ARGS -S $dir/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    PACKAGES="${PACKAGES:+$PACKAGES:}$pkg"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES_ARGS \
  -I /usr/share/android-framework-res/framework-res.apk -J "$OUT/r" --extra-packages "$PACKAGES"
[ -f /tmp/cp.txt ] || mvn -q -B dependency:build-classpath -Dmdep.outputFile=/tmp/cp.txt >/dev/null
set +e
javac -nowarn -encoding UTF-8 -Xmaxerrs 2000 -implicit:none -proc:none -d "$OUT/classes" \
  -sourcepath "src/main/java:stubs/libs:$OUT/r" -cp "$(cat /tmp/cp.txt):target/classes" "$@" 2>&1 | grep -v '^Note:'
