#!/usr/bin/env bash
# Run by Maven (generate-sources). There is no Android SDK here:
# 1. each AAR that maven-dependency-plugin copied into target/aar gives its classes (classes.jar and libs/*.jar,
#    META-INF kept for Kotlin's .kotlin_module files) to target/classes, and a copy of its res/ that Debian's aapt
#    (API 29) can read;
# 2. one aapt call makes R for the app, for be.ixvofen.core and for every library package, and the binary resources
#    (target/start2run.ap_) that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p $t/classes $t/aar-res $t/generated-sources/r
res_args=()
packages=(be.ixvofen.core)
while IFS= read -r aar; do
  name=${aar#$t/aar/}; name=${name%.aar}; name=${name//\//_}
  dir=$t/aar-res/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir/aar"
    for jar in "$dir"/aar/classes.jar "$dir"/aar/libs/*.jar; do
      if [ -f "$jar" ]; then  # exit 11: nothing matched an -x pattern
        unzip -qo "$jar" -d $t/classes -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' || [ $? -eq 11 ]
      fi
    done
    if [ -d "$dir/aar/res" ]; then
      cp -r "$dir/aar/res" "$dir/res"
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' {} +
      find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/aar/AndroidManifest.xml" | head -n 1)")
  fi
done < <(find $t/aar -name '*.aar' | sort)

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" --auto-add-overlay \
  -I "$framework" -J $t/generated-sources/r -F $t/start2run.ap_ --extra-packages "$extra"
