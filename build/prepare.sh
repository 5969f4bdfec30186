#!/usr/bin/env bash
# Build step (generate-sources): puts the AARs' classes on the class path and makes R and the resource
# APK with aapt 1. Run by Maven from the project's root.
set -euo pipefail
T=${T:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
JETIFY="rxlifecycle-components refresh-layout-kernel refresh-header-classics refresh-footer-classics refresh-header-material refresh-drawable-paint ucrop"

# 1. AARs (and the apklib): classes into target/aar/classes, then target/classes (test-only ones into
#    target/test-classes),
#    resources copied into target/aar/res/<name> with the rewrites aapt 1 needs.
print=$( (cat $T/aars.txt $T/test-aars.txt build/prepare.sh; echo "$JETIFY") | sha1sum | cut -d' ' -f1)
if [ "$(cat $T/aar/fingerprint 2>/dev/null)" != "$print" ]; then
  rm -rf $T/aar && mkdir -p $T/aar/res $T/aar/x $T/aar/classes $T/aar/test-classes $T/generated-sources/apklib
  : > $T/aar/packages
  runtime=$(tr ':' ' ' < $T/aars.txt)
  for f in $runtime $(tr ':' '\n' < $T/test-aars.txt); do
    [ -n "$f" ] || continue
    grep -qxF "$f" $T/aar/done 2>/dev/null && continue
    echo "$f" >> $T/aar/done
    name=$(basename "$f"); name=${name%.*}; base=${name%-*}
    dest=$T/aar/classes
    case " $runtime " in *" $f "*) ;; *) dest=$T/aar/test-classes;; esac
    x=$T/aar/x/$name
    rm -rf "$x"; mkdir -p "$x"
    if [[ " $JETIFY " == *" $base "* ]]; then
      java -cp "$(cat $T/jetify-cp.txt)" build/Jetify.java "$f" $T/aar/$name.aar >/dev/null 2>&1
      f=$T/aar/$name.aar
    fi
    unzip -q -o "$f" -d "$x"
    if [[ "$f" == *.apklib ]]; then
      cp -r "$x"/src/. $T/generated-sources/apklib/
    fi
    for j in "$x"/classes.jar "$x"/libs/*.jar; do
      [ -f "$j" ] && { unzip -q -o "$j" -x 'META-INF/*' -d "$dest" 2>/dev/null || [ $? = 11 ]; }
    done
    if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ] && [ "$dest" = $T/aar/classes ]; then
      r=$T/aar/res/$name
      cp -r "$x/res" "$r"
      for d in "$r"/*-v*; do
        v=${d##*-v}
        [[ "$v" =~ ^[0-9]+$ ]] && [ "$v" -gt 29 ] && rm -rf "$d"
      done
      find "$r" -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
      find "$r" -name '*.xml' -path '*layout*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1 >> $T/aar/packages
    fi
  done
  echo "$print" > $T/aar/fingerprint
fi
if [ ! -d $T/classes/androidx ]; then
  mkdir -p $T/classes && cp -a $T/aar/classes/. $T/classes/
fi
if [ ! -d $T/test-classes/androidx ]; then
  mkdir -p $T/test-classes && cp -a $T/aar/test-classes/. $T/test-classes/
fi

# 2. R for the app and for each library package with resources, and the resource APK.
# An R that changed replaces the old one (the compiler then builds every class again: ids are inlined);
# an unchanged one is left as it was, so nothing is compiled again.
mkdir -p $T/generated-sources/r
rm -rf $T/r-new && mkdir -p $T/r-new
res=(-S src/main/res)
for r in $T/aar/res/*; do res+=(-S "$r"); done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK "${res[@]}" -A src/main/assets \
  -J $T/r-new --extra-packages "$(sort -u $T/aar/packages | paste -sd:)" -F $T/resources.ap_
(cd $T/r-new && find . -name '*.java') | while read -r f; do
  cmp -s "$T/r-new/$f" "$T/generated-sources/r/$f" || { mkdir -p "$(dirname "$T/generated-sources/r/$f")"; cp "$T/r-new/$f" "$T/generated-sources/r/$f"; }
done
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.belrorel.souge
PROPS
