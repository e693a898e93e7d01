#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the support library AARs, links all resources
# with Debian's aapt into R.java and a resource apk, writes Robolectric's test config and the
# stub server's self-signed certificate store.
set -euo pipefail
pass="$1"
root=$(pwd)
t="$root/target"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/aar-x"
res=(); pkgs=()
for aar in "$t"/aar/*.aar; do
  d="$t/aar-x/$(basename "$aar" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    # androidx.test comes with Robolectric: test classes only
    case "$(basename "$aar")" in androidx.test.*) out="$t/test-libs" ;; *) out="$t/classes" ;; esac
    if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$out" -x 'META-INF/*'; fi
  fi
  case "$(basename "$aar")" in androidx.test.*) continue ;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$extra"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.evtavik.paybox
PROPS
if [ ! -f "$t/stub.p12" ]; then
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.paybox.example \
    -ext SAN=dns:api.paybox.example,dns:api.service.example,dns:localhost,ip:127.0.0.1 \
    -storetype PKCS12 -keystore "$t/stub.p12" -storepass "$pass" -keypass "$pass" >/dev/null 2>&1
fi
