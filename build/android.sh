#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class path,
# runs Debian's aapt over the app's and the AARs' resources (R and target/resources.ap_),
# and runs protoc (lite) over src/main/proto.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-aar-classes $t/aar $t/generated-sources/r $t/generated-sources/proto
res=() pkgs="com.common.library:com.core.app:com.app.main"
unpack() { # $1 = aar, $2 = where its classes go
  local d=$t/aar/$(basename "$1" .aar)
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$1" -d "$d"; }
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    case "$d" in */support-compat-*) ;; *) res+=(-S "$d/res") ;; esac # androidx core holds the same resources
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
}
for a in $t/aars/*.aar; do unpack "$a" $t/classes; done
for a in $t/aars/test/*.aar; do unpack "$a" $t/test-aar-classes; done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
  -J $t/generated-sources/r -F $t/resources.ap_
if [ -n "$(ls src/main/proto/*.proto 2>/dev/null)" ]; then
  chmod +x $t/protoc/protoc
  $t/protoc/protoc -Isrc/main/proto --java_out=lite:$t/generated-sources/proto src/main/proto/*.proto
fi
