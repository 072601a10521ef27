#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (their classes to the class path) and runs
# aapt over the app's res, stubs/res and each AAR's res, making R and target/resources.ap_.
set -euo pipefail
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=() pkgs=(net.fenvaro.promotionsdk)
for f in "$t"/aars/*.aar; do
  d="$t/aar/$(basename "$f" .aar)"
  unzip -qo "$f" -d "$d"
  # androidx.test AARs come with Robolectric and belong on the test class path only
  case "$(basename "$f")" in androidx.test.*) out="$t/test-classes" ;; *) out="$t/classes" ;; esac
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S stubs/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "$(printf "%s\n" "${pkgs[@]}" | sort -u | paste -sd:)" -F "$t/resources.ap_"
