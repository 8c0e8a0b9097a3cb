#!/usr/bin/env bash
# Maven's generate-sources step for the Android parts (see pom.xml): explodes each AAR's classes
# into target/classes (test-only AARs into target/test-classes), runs Debian's aapt over the app's
# and the AARs' resources into target/android/resources.ap_ plus the libraries' R classes, and
# fails when an id that aapt gives differs from the one in the given R.java.
set -euo pipefail
framework_res=$1
cd "$(dirname "$0")/.."
target=target
unpacked=$target/aar
stamp=$unpacked/.done
if [ -f "$stamp" ] && [ "$stamp" -nt pom.xml ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml -newer "$stamp" -print -quit)" ]; then
  exit 0
fi
rm -rf "$unpacked" "$target/generated-sources/r"
mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/android"

explode() { # aar, classes dir
  local aar=$1 out=$2 dir=$unpacked/$(basename "$1" .aar)
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  rm -f "$out/META-INF/MANIFEST.MF" "$out/module-info.class"
}

res_dirs=() packages=()
for aar in "$target"/aars/main/*.aar; do
  explode "$aar" "$target/classes"
  dir=$unpacked/$(basename "$aar" .aar)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 knows neither <id name=…/> items in values files nor the API 31 attribute lStar.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"( */>|>[^<]*</id>)#<item type="id" name="\1"/>#g' {} +
    find "$dir/res" -name '*.xml' -exec sed -i -E 's#android:lStar="[^"]*"##g; s#<attr name="android:lStar"/>##g; s#<item name="android:lStar">[^<]*</item>##g' {} +
    res_dirs+=(-S "$dir/res")
  fi
  package=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$package" ] && packages+=("$package")
done
for aar in "$target"/aars/test/*.aar; do
  [ -f "$target/aars/main/$(basename "$aar")" ] || explode "$aar" "$target/test-classes"
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
  -I "$framework_res" -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/android/resources.ap_"

# The given R.java stays: every id in it must be the one aapt gave.
generated=$target/generated-sources/r/ir/syteria/ai/R.java
python3 - "$generated" src/main/java/ir/syteria/ai/R.java <<'PY'
import re, sys
def ids(path):
    out, kind = {}, None
    for line in open(path, encoding='utf-8'):
        m = re.search(r'class (\w+)', line)
        if m: kind = m.group(1)
        m = re.search(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line)
        if m and kind: out[kind, m.group(1)] = int(m.group(2), 0)
    return out
made, given = ids(sys.argv[1]), ids(sys.argv[2])
bad = [f'{k[0]}.{k[1]}: R.java {v}, aapt {made.get(k)}' for k, v in given.items() if made.get(k) != v]
if bad:
    sys.exit('resource ids differ from R.java:\n' + '\n'.join(bad))
PY
rm "$generated"
touch "$stamp"
