#!/bin/sh
# Run by Maven (exec-maven-plugin, phase generate-resources) from the project root.
# 1. Puts the classes of every AAR dependency (copied to target/aar by maven-dependency-plugin)
#    into target/classes, so they are on the compile and test class path.
# 2. Compiles src/main/res + src/main/AndroidManifest.xml with aapt into target/resources.ap_
#    (read by Robolectric, see src/test/resources/com/android/tools/test_config.properties).
#    A generated values/public.xml pins every resource to the id it has in the committed
#    R.java, so R.java stays the R that is compiled and aapt's own R output is not used.
set -e
R=src/main/java/com/tordelia/law/R.java
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

mkdir -p target/classes
for a in target/aar/*.aar; do
  unzip -p "$a" classes.jar > target/aar/classes.jar || continue
  unzip -qo target/aar/classes.jar -d target/classes
done

[ -d src/main/res ] || exit 0
rm -rf target/res && cp -r src/main/res target/res && mkdir -p target/res/values
{
  # "type name" of every resource defined under res/: files, @+id/ names, values entries
  find src/main/res -type f ! -path 'src/main/res/values*' | sed 's#^src/main/res/\([a-z]*\)[^/]*/\([^.]*\).*#\1 \2#'
  grep -rhoE '@\+id/[A-Za-z0-9_.]+' src/main/res | sed 's#@+id/#id #'
  find src/main/res -path 'src/main/res/values*' -name '*.xml' -exec cat {} + | tr -s ' \t\r\n' '    ' | awk 'BEGIN { RS = "<" }
    /^!--/ { c = 1 } c { if (index($0, "-->")) c = 0; next }   # skip comments
    /^(string|color|dimen|style|attr|bool|integer|fraction|drawable|plurals|string-array|integer-array|array|item|enum|flag) [^>]*name="/ {
      t = $1; if (t ~ /array$/) t = "array"; if (t == "enum" || t == "flag") t = "id"
      if (t == "item") { if (!match($0, / type="[^"]*"/)) next; t = substr($0, RSTART + 7, RLENGTH - 8) }
      match($0, / name="[^"]*"/); n = substr($0, RSTART + 7, RLENGTH - 8)
      if (n !~ /:/) print t, n, ($1 == "item" ? "v" : "") }'
} | awk '
  function hex(s,  i, v) { for (i = 3; i <= length(s); i++) v = v * 16 + index("0123456789abcdef", substr(s, i, 1)) - 1; return v }
  NR == FNR {   # the committed R.java: "public static final class T {" then "public static final int N = 0x7f...;"
    if ($0 ~ /static final class /) t = $5
    else if (t != "styleable" && $0 ~ /static final int .* = 0x/) {
      v = tolower($7); sub(/;.*/, "", v); id[t "/" $5] = v; if (hex(v) > top[t]) top[t] = hex(v) }
    next }
  { k = $1 "/" $2; gsub(/\./, "_", k) }
  !(k in id) {   # not in R.java: past the highest id of its type, so it takes no id R.java gives another name
    if (!($1 in top)) next
    id[k] = sprintf("0x%08x", ++top[$1]); print "android-prep.sh: " k " is not in R.java, given " id[k] > "/dev/stderr" }
  !(k in name) { name[k] = $2; type[k] = $1; order[++n] = k }
  $3 == "v" { invalues[k] = 1 }
  END {
    print "<resources>"
    for (i = 1; i <= n; i++) { k = order[i]
      # aapt checks public ids before it reads the layouts: an id made only by @+id/ must be declared
      if (type[k] == "id" && !(k in invalues)) printf "  <item type=\"id\" name=\"%s\"/>\n", name[k]
      printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", type[k], name[k], id[k] }
    print "</resources>" }' "$R" - > target/res/values/public.xml

A=; [ -d src/main/assets ] && A="-A src/main/assets"
aapt package -f -M src/main/AndroidManifest.xml -S target/res $A -I "$FW" -F target/resources.ap_
