#!/bin/bash
# Links src/main/res with the unpacked AARs' resources (Debian's aapt against Debian's
# framework-res.apk): R.java for com.mobiu.browser and each package the code takes R from,
# and target/resources.ap_, the resource apk that Robolectric loads.
set -e
cd "$(dirname "$0")/.."
T=target
OUT=${AAPT_OUT:-$T}
APP_PACKAGES="app:app.ads:com.brarofen.base:common:butterknife:com.alvatix.mixed_list.view:com.alvatix.mixed_list.view.card:com.alvatix.premium.activity:com.alvatix.premium.dialog.choose_format:com.alvatix.premium.webview.tab:com.brarofen.base.view:com.tordevio.larkloader.widget"
args=() pkgs=$APP_PACKAGES
mkdir -p "$T/aars"
for f in "$T"/aar-files/*.aar; do
  d="$T/aars/$(basename "$f" .aar)"
  [ -d "$d" ] && [ "$d" -nt "$f" ] || { rm -rf "$d"; unzip -qo "$f" -d "$d"; }
done
for f in "$T"/aar-files/*.aar; do
  aar="$T/aars/$(basename "$f" .aar)"
  [ -d "$aar/res" ] || continue
  # This aapt takes only <item type="id" name="x"/>, not <id name="x"/>.
  grep -rlE '<id name=' "$aar/res" 2>/dev/null | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
  args+=(-S "$aar/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
rm -rf "$OUT/generated-sources/r"; mkdir -p "$OUT/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) -I /usr/share/android-framework-res/framework-res.apk \
  -J "$OUT/generated-sources/r" -F "$OUT/resources.ap_" --extra-packages "$pkgs" \
  --min-sdk-version 21 --target-sdk-version 34
# ButterKnife's R2 (made by its Gradle plugin elsewhere): a copy of R for the packages that use it.
for p in app/ads; do
  sed 's/^public final class R {/public final class R2 {/' "$OUT/generated-sources/r/$p/R.java" > "$OUT/generated-sources/r/$p/R2.java"
done
