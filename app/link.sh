#!/usr/bin/env bash
# Links the app's resources with each unpacked AAR's through Debian's aapt: R.java for the app (package
# ibuger.jizz) and for every library package, and target/app.ap_, the resource apk Robolectric reads.
set -e
cd "$(dirname "$0")"
res=() pkgs=()
for d in ../libs/target/aars/*/; do
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
rm -rf target/generated-sources/r && mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors -M ../src/main/AndroidManifest.xml -S ../src/main/res -A ../src/main/assets "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/app.ap_ \
  --custom-package ibuger.jizz --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"
