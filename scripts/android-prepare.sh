#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (after dependency:copy-dependencies put every
# AAR in target/aar-files/<artifactId>-<version>.aar).
#  1. classes.jar (+ libs/*.jar) of every AAR -> target/classes   (compile + test class path)
#  2. aapt2 compile + link src/main/res with every AAR's res/      -> R.java for the app package,
#     plus a trimmed R.java per AAR package (the AAR classes reference their own R classes)
#  3. resources.ap_ + com/android/tools/test_config.properties       (Robolectric binary resources)
set -euo pipefail
BASE=$1; TARGET=$2; ANDROID_JAR=${3:-}
AAR=$TARGET/aar; CLASSES=$TARGET/classes; WORK=$TARGET/aapt
GEN=$TARGET/generated-sources/r; TCFG=$TARGET/generated-test-resources/robolectric
mkdir -p "$CLASSES" "$WORK/compiled" "$GEN" "$TCFG/com/android/tools"

# ---- 0. unzip each AAR once -----------------------------------------------------------------
for f in "$AAR"-files/*.aar; do
  d=$AAR/$(basename "$f" .aar)
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && jar xf "$f")      # jar is always there with the JDK; unzip may not be
    [ -d "$d/res" ] && grep -rlq '<macro' "$d/res" && python3 "$BASE/scripts/strip-macros.py" "$d/res"
  fi
done

# ---- 1. AAR classes -------------------------------------------------------------------------
stamp=$WORK/.classes-stamp
if [ ! -f "$stamp" ] || [ -n "$(find "$AAR" -name '*.jar' -newer "$stamp" -print -quit)" ]; then
  for d in "$AAR"/*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] || continue
      if command -v unzip >/dev/null; then unzip -qo "$j" -x 'META-INF/*' -d "$CLASSES"
      else (cd "$CLASSES" && jar xf "$j"); rm -rf "$CLASSES/META-INF"; fi
    done
  done
  touch "$stamp"
fi

# ---- 2. resources ---------------------------------------------------------------------------
if ! command -v aapt2 >/dev/null; then        # Debian package 'aapt' ships aapt and aapt2
  if [ "$(id -u)" = 0 ]; then (apt-get update -qq && apt-get install -y -qq aapt) >&2
  else echo "aapt2 missing: apt-get install -y aapt" >&2; exit 1; fi
fi
FRAMEWORK=${FRAMEWORK_RES:-$ANDROID_JAR}
[ -f "$FRAMEWORK" ] || FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rlinks=(); pkgs=()
for d in "$AAR"/*/; do
  name=$(basename "$d")
  # Debian's aapt2 (Android 10) crashes linking androidx.media's notification styles; only the
  # cast notifications use them, so that AAR's res is left out of the link
  case $name in media-*) continue;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    out=$WORK/compiled/$name.zip
    [ -f "$out" ] || aapt2 compile --dir "$d/res" -o "$out"
    rlinks+=(-R "$out")
  fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # an AAR with R.txt has an R class referenced from its code
    [ -n "$p" ] && [ -s "$d/R.txt" ] && pkgs+=("$p=$d/R.txt")
  fi
done
aapt2 compile --dir "$BASE/src/main/res" -o "$WORK/compiled/app.zip"
rm -rf "$GEN.new"; mkdir -p "$GEN.new"
aapt2 link -I "$FRAMEWORK" --manifest "$BASE/src/main/AndroidManifest.xml" \
  --min-sdk-version 21 --target-sdk-version 34 --auto-add-overlay --no-version-vectors \
  --java "$GEN.new" --output-text-symbols "$WORK/R.txt" -o "$WORK/resources.ap_" \
  "${rlinks[@]}" -R "$WORK/compiled/app.zip"
rm -rf "$GEN"; mv "$GEN.new" "$GEN"
# trimmed R classes for the AAR packages (their classes.jar code reads e.g. androidx.appcompat.R$styleable)
# the scorecard module's own R (checkd.com.boxingscorecard.R): the symbols its sources name
grep -rhoE '\bR\.(anim|color|drawable|id|layout|string)\.\w+' "$BASE/src/main/java/checkd" | sort -u \
  | awk -F. '{print "int", $2, $3, "0"}' > "$WORK/scorecard-R.txt"
pkgs+=("checkd.com.boxingscorecard=$WORK/scorecard-R.txt")
python3 "$BASE/scripts/gen-lib-r.py" "$WORK/R.txt" "$GEN" "${pkgs[@]}"

# ---- 3. Robolectric test config ---------------------------------------------------------------
cat > "$TCFG/com/android/tools/test_config.properties" <<CFG
android_resource_apk=$WORK/resources.ap_
android_custom_package=com.jd.ifa
CFG
echo "android-prepare: $(ls "$AAR" | wc -l) AARs, $(find "$GEN" -name R.java | wc -l) R.java files"
