#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied to target/aar: their classes.jar go on the
# class path (the support library's into target/classes, Robolectric's androidx.test ones into
# target/test-classes), and their res/ are linked with the app's own by Debian's aapt, which
# writes R for the app and for every library package, and the resources apk that Robolectric reads.
set -e
cd target
for a in aar/*.aar; do
	d=aar-x/$(basename "$a" .aar)
	mkdir -p "$d"
	unzip -qo "$a" -d "$d"
	case "$d" in aar-x/androidx.test*) out=test-classes ;; *) out=classes ;; esac
	for j in "$d"/classes.jar "$d"/libs/*.jar; do
		if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
	done
done
res=$(for r in aar-x/*/res; do printf ' -S %s' "$r"; done)
packages=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' aar-x/*/AndroidManifest.xml | sort -u | paste -sd: -)
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
	-I /usr/share/android-framework-res/framework-res.apk \
	-S ../src/main/res $res -A ../src/main/assets \
	-J generated-sources/r -F resources.ap_ --extra-packages "$packages"
