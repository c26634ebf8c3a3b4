#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (see pom.xml): the Android part of the build that Maven lacks.
# 1. unpacks the AARs that maven-dependency-plugin copied to target/aar: their classes into target/classes,
#    their res folders and manifest packages for aapt;
# 2. copies src/main/java and stubs/java to target/src-build;
# 3. runs Debian's aapt: R.java for the app, its two SDK packages and every AAR package, and target/resources.ap_;
# 4. tells Robolectric (binary resource mode) where the manifest and the compiled resources are;
# 5. makes the self-signed TLS key pair of the service stand-ins (co.belvirex.stub.services), for every host name of
#    stubs/resources/services/hosts, into target/stubs-tls.p12 (also their trust store: see pom.xml's argLine).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar-unpacked" "$T/generated-sources/r"

res_args=(); pkgs=(com.belmenia com.dranebex.kustomersdk)
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar); dir="$T/aar-unpacked/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$T/classes"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"; done
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done

rm -rf "$T/src-build" && mkdir -p "$T/src-build"
cp -r src/main/java/. "$T/src-build/"
[ -d stubs/java ] && cp -r stubs/java/. "$T/src-build/"

rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"

mkdir -p "$T/classes/com/android/tools"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=co.belvirex.app
PROPS

HOSTS=stubs/resources/services/hosts KS="$T/stubs-tls.p12"
if [ ! -f "$KS" ] || [ "$HOSTS" -nt "$KS" ]; then
  rm -f "$KS"
  san=$(grep -v '^\s*#' "$HOSTS" | awk 'NF>1 {for (i = 2; i <= NF; i++) print "dns:" $i}' | paste -sd,)
  keytool -genkeypair -keystore "$KS" -storetype PKCS12 -storepass stubs-tls -alias stubs -keyalg RSA -keysize 2048 \
    -validity 3650 -dname CN=service-stand-ins -ext "SAN=$san" 2>/dev/null
  keytool -exportcert -keystore "$KS" -storepass stubs-tls -alias stubs -rfc 2>/dev/null \
    | keytool -importcert -noprompt -keystore "$KS" -storepass stubs-tls -alias stubs-trusted 2>/dev/null
fi
