#!/usr/bin/env bash
# Android build steps that no Maven plugin does here. Called by pom.xml with the build folder and
# a step: "aars" unpacks the AAR dependencies (listed by dependency:build-classpath) and puts their
# classes on the classpath, "r" makes R.java with Debian's aapt, "apk" packs the resources with the
# host's manifest and writes the test config that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$1
framework=/usr/share/android-framework-res/framework-res.apk
aars=$target/aars

aar_list() { tr ':' '\n' < "$1" | grep '\.aar$' || true; }
res_dirs() { for d in "$aars"/*/res; do [ -d "$d" ] && printf -- '-S\n%s\n' "$d"; done; }

case $2 in
aars)
  rm -rf "$aars" "$target/test-aars"
  mkdir -p "$aars" "$target/classes" "$target/test-aars"
  aar_list "$target/aars-main.txt" | sort > "$target/aars-main.sorted"
  aar_list "$target/aars-test.txt" | sort | comm -23 - "$target/aars-main.sorted" > "$target/aars-test.sorted"
  unpack() {
    while read -r aar; do
      dir=$aars/$(basename "$aar" .aar)
      mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/MANIFEST.MF' -d "$1"
      done
      # Test-only AARs keep no resources in the app's resource table.
      [ "$1" = "$target/classes" ] || { rm -rf "$dir"; continue; }
      # Debian's aapt, unlike aapt2, wants ids that layouts name with @id/ (no plus) declared.
      ids=$(grep -rhoE '@id/[A-Za-z0-9_]+' "$dir/res" 2>/dev/null | sort -u | sed 's|@id/\(.*\)|<item type="id" name="\1"/>|') || true
      if [ -n "$ids" ]; then
        mkdir -p "$dir/res/values"
        printf '<resources>\n%s\n</resources>\n' "$ids" > "$dir/res/values/aapt-ids.xml"
      fi
    done
  }
  unpack "$target/classes" < "$target/aars-main.sorted"
  unpack "$target/test-aars" < "$target/aars-test.sorted"
  ;;
r)
  packages=()
  for dir in "$aars"/*/; do
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
  out=$target/generated-sources/r
  mkdir -p "$out"
  mapfile -t res < <(res_dirs)
  aapt package -f -m -J "$out" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$framework" --auto-add-overlay --non-constant-id \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
  ;;
apk)
  mkdir -p "$target/test-classes/com/android/tools"
  mapfile -t res < <(res_dirs)
  aapt package -f -F "$target/resources.ap_" -M example/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$framework" --auto-add-overlay
  cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/example/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=tortafen.octomobsdk
PROPS
  ;;
tls)
  # The game's server stand-in answers for the base host and its auth, core and misc hosts on
  # this machine: the test JVM resolves them from this hosts file and trusts this certificate.
  base=$3
  names="$base auth.$base core.$base misc.$base localhost"
  echo "$4 $names" > "$target/hosts"
  rm -f "$target/stub-server.p12"
  keytool -genkeypair -keystore "$target/stub-server.p12" -storetype PKCS12 -storepass changeit \
    -alias stub-server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=$base" \
    -ext "SAN=$(for n in $names; do printf 'dns:%s,' "$n"; done)ip:$4" >/dev/null 2>&1
  ;;
esac
