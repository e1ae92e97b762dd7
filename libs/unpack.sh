#!/usr/bin/env bash
# Unzips each copied AAR: its classes (and inner libs/*.jar) into target/classes, its res/ and manifest into
# target/aars/<name>/ for aapt. aapt 1 rejects <id name="x"/> in values: rewritten to <item type="id" .../>.
set -e
cd "$(dirname "$0")/target"
rm -rf aars && mkdir -p aars classes
for aar in aar/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "aars/$name"
  for jar in "aars/$name/classes.jar" aars/"$name"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d classes
  done
  if [ -d "aars/$name/res" ]; then
    find "aars/$name/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
  fi
done
