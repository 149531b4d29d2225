#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (their classes into target/classes, the
# test-only ones into target/test-classes), compiles src/main/res with the libraries' resources by
# Debian's aapt into target/resources.ap_, and writes an R class for the app and for each library.
# Usage: resources.sh <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1
t=target
mkdir -p $t/classes $t/test-classes $t/aar $t/assets $t/generated-sources/r $t/r-symbols

unpack() { # aar, folder for its classes
  local name dir
  name=$(basename "$1" .aar)
  dir=$t/aar/$name
  [ -d "$dir" ] && return 0
  mkdir -p "$dir"
  unzip -q -o "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
  done
  if [ -d "$dir/res" ]; then
    # aapt v10 wants declared ids as items, plain attr re-declarations and forward ids with "+"
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*/*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  fi
}

for aar in $t/aars/main/*.aar; do unpack "$aar" $t/classes; done
for aar in $t/aars/test/*.aar; do
  [ -f "$t/aars/main/$(basename "$aar")" ] || unpack "$aar" $t/test-classes
done

libs=()
for aar in $t/aars/main/*.aar; do
  res=$t/aar/$(basename "$aar" .aar)/res
  [ -d "$res" ] && libs+=(-S "$res")
done

aapt package -f --auto-add-overlay --no-version-vectors -m \
  -M src/main/AndroidManifest.xml -S src/main/res "${libs[@]}" -I "$framework" \
  -F $t/resources.ap_ -J $t/generated-sources/r --output-text-symbols $t/r-symbols

# Library bytecode reads its own R: one per package, with the names of its R.txt and the values
# that aapt gave them in the app.
for aar in $t/aars/main/*.aar; do
  dir=$t/aar/$(basename "$aar" .aar)
  [ -s "$dir/R.txt" ] || continue
  pkg=$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  cat "$dir/R.txt" >> "$t/r-symbols/$pkg.txt"
done
for lib in $t/r-symbols/*.txt; do
  pkg=$(basename "$lib" .txt)
  [ "$pkg" = R ] && continue
  out=$t/generated-sources/r/${pkg//.//}
  mkdir -p "$out"
  sort -u "$lib" | sort -k2,2 -s | awk -v pkg="$pkg" '
    FNR == NR { key = $1 " " $2 " " $3; $1 = $2 = $3 = ""; sub(/^ +/, ""); value[key] = $0; next }
    FNR == 1 { print "package " pkg ";\n\npublic final class R {" }
    {
      kind = $1; group = $2; name = $3; key = kind " " group " " name
      if (key in value) v = value[key]; else { $1 = $2 = $3 = ""; sub(/^ +/, ""); v = $0 }
      if (group != type) { if (type != "") print "  }"; type = group; print "  public static final class " type " {" }
      print "    public static " kind " " name " = " v ";"
    }
    END { if (type != "") print "  }"; print "}" }
  ' $t/r-symbols/R.txt - > "$out/R.java"
done
