#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied to
# target/aar, links the app's and their resources with Debian's aapt into R and
# target/resources.ap_, writes each library's own R, and tells Robolectric where it all is.
set -euo pipefail
t=target
rm -rf $t/aar/x $t/generated-sources/r
for aar in $t/aar/main/*.aar $t/aar/test/*.aar; do
    d=$t/aar/x/$(basename "$aar" .aar)
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    case $aar in */test/*) out=$t/test-classes ;; *) out=$t/classes ;; esac
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d $out; fi
    done
    # aapt v1 does not know three forms of aapt2
    if [ -d "$d/res" ]; then
        find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
            -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
        find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    fi
done

mkdir -p $t/generated-sources/r
res=()
for d in $t/aar/x/*/; do [ -d "$d/res" ] && res+=(-S "$d/res"); done
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    -A src/main/assets -J $t/generated-sources/r -F $t/resources.ap_ --output-text-symbols $t

# Each library's R holds the entries of its R.txt with the values the app's R.txt gives them.
for d in $t/aar/x/*/; do
    [ -s "$d/R.txt" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    mkdir -p $t/generated-sources/r/${pkg//.//}
    awk -v pkg="$pkg" '
        NR == FNR { v[$2 " " $3] = $0; next }
        ($2 " " $3) in v {
            s = v[$2 " " $3]; split(s, f, " "); sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", s)
            b[$2] = b[$2] "        public static final " f[1] " " f[3] " = " s ";\n"
        }
        END {
            print "package " pkg ";\n\npublic final class R {"
            for (k in b) printf "    public static final class %s {\n%s    }\n", k, b[k]
            print "}"
        }' $t/R.txt "$d/R.txt" > $t/generated-sources/r/${pkg//.//}/R.java
done

mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.torsarel.superflashlight
EOF
