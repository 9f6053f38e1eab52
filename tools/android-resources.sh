#!/usr/bin/env bash
# Android resource step of the plain-Maven build (no Android SDK, no Gradle). Run by exec-maven-plugin
# in generate-sources, after maven-dependency-plugin copied the AAR files to target/aar/{main,test}.
#  1. unpacks each AAR to target/aar/exploded/<groupId>.<artifactId>-<version>/
#  2. puts its classes.jar (+ libs/*.jar) on the class path by unzipping it into target/classes
#     (test-only AARs such as androidx.test:monitor: into target/test-classes)
#  3. rewrites three aapt2-only constructs in AAR resources so Debian's aapt v1 accepts them
#  4. runs aapt v1 against Debian's API 29 framework-res.apk over the app's res + every AAR's res:
#     R.java + R.txt for the app package and a resource APK (resources.ap_) for Robolectric
#  5. writes R.java for every library package with only the symbols in that AAR's R.txt (what the
#     Android Gradle plugin does; aapt's --extra-packages would copy the whole table ~90 times)
#  6. writes com/android/tools/test_config.properties (Robolectric, binary resources mode)
# Usage: android-resources.sh <basedir> <app-package> [min-sdk] [target-sdk] [build-dir]
set -euo pipefail
BASE=$(cd "${1:?basedir}" && pwd); APP_PKG=${2:?app package}; MIN_SDK=${3:-21}; TARGET_SDK=${4:-29}
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=${5:-$BASE/target}; MANIFEST=$BASE/src/main/AndroidManifest.xml; RES=$BASE/src/main/res; ASSETS=$BASE/src/main/assets
GEN=$T/generated-sources/r; WORK=$T/aar; EXPLODED=$WORK/exploded; MERGED_ASSETS=$WORK/merged-assets
APK=$WORK/resources.ap_; CFG=$T/test-classes/com/android/tools/test_config.properties

if ! command -v "$AAPT" >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "android-resources.sh: needs Debian's aapt and android-framework-res; run .ci/run" >&2
  echo "  (apt-get update && apt-get install -y aapt android-framework-res)" >&2
  exit 1
fi

unzip_to() { # <zip> <dir>
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

rm -rf "$MERGED_ASSETS" "$GEN"
mkdir -p "$T/classes" "$T/test-classes" "$GEN" "$EXPLODED" "$MERGED_ASSETS" "$WORK/pkg"
rm -f "$WORK"/pkg/*
SRES=()
for scope in main test; do
  dest=$T/classes; [ "$scope" = test ] && dest=$T/test-classes
  for aar in "$WORK"/$scope/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar); dir=$EXPLODED/$name
    if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; unzip_to "$aar" "$dir"
      if [ -d "$dir/res" ]; then
        # aapt v1 fixes; each is a no-op in meaning:
        #  <id name="x"/>                     -> <item type="id" name="x"/>   (savedstate 1.1, lifecycle 2.3+)
        #  <attr format=".." name="android:x"> inside declare-styleable -> no format (constraintlayout 2.x)
        #  layouts using "@id/x" before the "@+id/x" further down       -> "@+id/x"  (material 1.3+)
        find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
          -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
          -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g'
        find "$dir/res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
      fi
      touch "$dir/.done"
    fi
    if [ ! -f "$dest/.aar-unpacked/$name" ] || [ "$dir/.done" -nt "$dest/.aar-unpacked/$name" ]; then
      for j in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$j" ] && unzip_to "$j" "$dest"; done
      mkdir -p "$dest/.aar-unpacked"; touch "$dest/.aar-unpacked/$name"
    fi
    [ -d "$dir/assets" ] && cp -R "$dir/assets/." "$MERGED_ASSETS/"
    [ "$scope" = test ] && continue
    [ -d "$dir/res" ] && SRES+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ]; then
      # symbols that library's code may use; no R.txt: all of them
      if [ -f "$dir/R.txt" ]; then echo "$dir/R.txt" >> "$WORK/pkg/$pkg"; else echo ALL >> "$WORK/pkg/$pkg"; fi
    fi
  done
done
[ -d "$ASSETS" ] && cp -R "$ASSETS/." "$MERGED_ASSETS/"

# app res first: on a clash the first -S wins (there is none among the AARs of this build)
"$AAPT" package -f -m --auto-add-overlay \
  --min-sdk-version "$MIN_SDK" --target-sdk-version "$TARGET_SDK" \
  -M "$MANIFEST" -S "$RES" "${SRES[@]}" -A "$MERGED_ASSETS" \
  -I "$FRAMEWORK" --custom-package "$APP_PKG" \
  -J "$GEN" --output-text-symbols "$WORK" -F "$APK"

n=0
for f in "$WORK"/pkg/*; do
  [ -f "$f" ] || continue
  pkg=$(basename "$f"); out=$GEN/${pkg//.//}/R.java; mkdir -p "$(dirname "$out")"
  if grep -qx ALL "$f"; then lists=("$WORK/R.txt"); else mapfile -t lists < "$f"; fi
  awk -v pkg="$pkg" '
    FNR == NR { full[$2 " " $3] = $0; next }
    { k = $2 " " $3
      if (!(k in full)) { if (!(k in gone)) { gone[k] = 1; ngone++ } next }
      if (k in seen) next
      seen[k] = 1; line = full[k]; split(line, f, " ")
      v = line; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v)
      if (!(f[2] in has)) { has[f[2]] = 1; order[++nt] = f[2] }
      body[f[2]] = body[f[2]] "    public static final " f[1] " " f[3] " = " v ";\n" }
    END {
      printf "/* generated by tools/android-resources.sh from the AAR R.txt */\npackage %s;\n\npublic final class R {\n  private R() {}\n", pkg
      for (i = 1; i <= nt; i++) printf "  public static final class %s {\n    private %s() {}\n%s  }\n", order[i], order[i], body[order[i]]
      print "}"
      # names an AAR saw in an older dependency version that the merged table no longer has: left out
      # (only code that still used one would fail, with NoSuchFieldError)
      if (ngone) printf "android-resources.sh: %s: %d stale R.txt symbols left out\n", pkg, ngone > "/dev/stderr" }' \
    "$WORK/R.txt" "${lists[@]}" > "$out"
  n=$((n + 1))
done

mkdir -p "$(dirname "$CFG")"
cat > "$CFG" <<P
android_merged_manifest=$MANIFEST
android_merged_assets=$MERGED_ASSETS
android_resource_apk=$APK
android_custom_package=$APP_PKG
P
echo "android-resources.sh: R.java for $APP_PKG and $n library packages; resource APK $APK"
