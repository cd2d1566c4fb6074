#!/usr/bin/env bash
# Developer check without Maven (safe to run while others edit): runs aapt and javac into a private
# temp dir and prints the errors, only those whose lines mention one of the given words if any.
# Needs one `mvn generate-sources` first (target/aar, target/cp.txt).
cd "$(dirname "$0")/.." || exit 2
o=$(mktemp -d /tmp/chk.XXXX); trap 'rm -rf "$o"' EXIT
mkdir -p "$o/r" "$o/out"
res=(); for d in target/aar/*/res; do res+=(-S "$d"); done
pk=$(for m in target/aar/*/AndroidManifest.xml; do sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1; done | sort -u | paste -sd:)
if ! aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
   -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -J "$o/r" \
   --extra-packages "com.cysara.appupdateutil:$pk" > "$o/aapt.log" 2>&1; then
  echo "== aapt failed:"; grep -v 'libpng warning' "$o/aapt.log" | head -40
  cp -r target/generated-sources/r/. "$o/r/"
fi
rm -f "$o/r/com/privolia/tangxinapp/Manifest.java"
find src/main/java stubs "$o/r" -name '*.java' > "$o/files"
javac -nowarn -encoding UTF-8 -Xmaxerrs 100000 -source 8 -target 8 -d "$o/out" \
  -cp "$(cat target/cp.txt):target/classes" @"$o/files" > "$o/javac.log" 2>&1
echo "== javac: $(grep -c ': error:' "$o/javac.log") errors"
if [ $# -gt 0 ]; then pat=$(IFS='|'; echo "$*"); grep -E -A2 "($pat).*: error:" "$o/javac.log"; else grep -A2 ': error:' "$o/javac.log" | head -300; fi
