#!/bin/bash
# Called by the pom in generate-sources, after maven-dependency-plugin has copied the AARs to target/aar:
# - unpacks each AAR into target/aar-unpacked and its classes into target/classes (on the classpath);
# - runs Debian's aapt over the app's and the AARs' resources to make R and target/resources.ap_;
# - compiles the Kotlin files of src/main/java (they see its Java files) into target/classes;
# - writes Robolectric's test_config.properties.
# Arguments: the local Maven repository, the project's compile classpath.
set -euo pipefail
repo=$1
classpath=$2
base=$(cd "$(dirname "$0")/.." && pwd)
target="$base/target"
rdir="$target/generated-sources/r"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$rdir" "$target/test-classes/com/android/tools"

unpacked="$target/aar-unpacked"
classes="$target/classes"
if [ ! -f "$classes/.aar-classes" ]; then
  mkdir -p "$unpacked" "$classes"
  for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    rm -rf "${unpacked:?}/$name"
    unzip -q -o "$aar" -d "$unpacked/$name"
    unzip -q -o "$unpacked/$name/classes.jar" -d "$classes"
  done
  # aapt v1 reads none of the newer forms these AARs use: rewrite the unpacked copies.
  python3 "$base/build/aapt_compat.py" "$unpacked"
  touch "$classes/.aar-classes"
fi

resargs=()
packages=()
for dir in "$unpacked"/*; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && resargs+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resargs[@]}" \
  -I "$framework" -J "$rdir" --extra-packages "$extra" -F "$target/resources.ap_"

# The Kotlin compiler leaves its own output folder out of the classpath it is given, so it writes to
# target/kotlin-classes, and the classes are then copied into target/classes for javac and the tests.
# android-all marks the framework with @android.annotation.Nullable where the SDK's android.jar has
# @RecentlyNullable, which Kotlin only warns about: the flag keeps the SDK's behaviour.
k="$repo/org/jetbrains"
kotlinc="$k/kotlin/kotlin-compiler/1.9.24/kotlin-compiler-1.9.24.jar:$k/kotlin/kotlin-stdlib/1.9.24/kotlin-stdlib-1.9.24.jar"
kotlinc+=":$k/kotlin/kotlin-script-runtime/1.9.24/kotlin-script-runtime-1.9.24.jar:$k/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar"
kotlinc+=":$k/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar:$k/annotations/13.0/annotations-13.0.jar"
rm -rf "$target/kotlin-classes"
java -cp "$kotlinc" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 17 \
  -Xnullability-annotations=@android.annotation:warn -module-name mobilebenefits -d "$target/kotlin-classes" -cp "$classpath" \
  -Xjava-source-roots="$base/src/main/java,$rdir,$base/stubs/app" "$base/src/main/java"
cp -r "$target/kotlin-classes/." "$target/classes/"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.belsavik.mobilebenefits.nba
PROPS
