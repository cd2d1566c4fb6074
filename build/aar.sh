#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): Maven puts no AAR on a class path,
# so this unpacks each AAR that dependency:build-classpath listed (classes into target/classes,
# test-only ones into target/test-classes) and runs Debian's aapt once over the app's and the
# libraries' resources, writing R.java for every package and target/resources.ap_ for Robolectric.
set -euo pipefail
fw=$1
t=${2:-target}
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r
res=() pkgs=(com.cysara.appupdateutil)
unpack() { # aar-list classes-dir
  [ -f "$1" ] || return 0
  while read -r a; do
    [ -n "$a" ] || continue
    d=$t/aar/$(echo "$a" | md5sum | cut -c1-10)-$(basename "$a" .aar)
    if [ ! -f "$d/.done" ]; then
      rm -rf "$d"; unzip -qo "$a" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && { unzip -qo "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || true; }
      done
      touch "$d/.done"
    fi
    if [ "$2" = "$t/classes" ]; then
      [ -d "$d/res" ] && res+=(-S "$d/res")
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [[ -n "$p" && " ${pkgs[*]} " != *" $p "* ]] && pkgs+=("$p")
    fi
  done < <(tr ':' '\n' < "$1"; echo)
}
unpack $t/aars.txt $t/classes
# test scope lists the runtime AARs too: only those not already unpacked go to test-classes
comm -13 <(tr ':' '\n' < $t/aars.txt | sort) <(tr ':' '\n' < $t/test-aars.txt | sort) > $t/test-only-aars.txt
unpack $t/test-only-aars.txt $t/test-classes
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I "$fw" -S src/main/res "${res[@]}" "${assets[@]}" -J $t/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
# the app keeps its own Manifest class (the two custom permissions): drop the one aapt writes
rm -f $t/generated-sources/r/com/privolia/tangxinapp/Manifest.java
