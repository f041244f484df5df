#!/usr/bin/env python3
"""Build step (generate-sources): unpacks the AARs that Maven resolved and runs aapt.

Each AAR's classes.jar and libs/*.jar go into target/classes (test-only AARs into
target/test-classes); its res/ and package name feed aapt, which makes the R classes of
the app's twelve module packages and of every AAR package, and the resource package
(target/resources.ap_) that Robolectric reads. Resources that follow a build setting (the
stand-in server's address, the second argument) are written to target/settings-res, which
overrides their defaults in src/main/res.
"""
import filecmp, os, re, shutil, subprocess, sys, zipfile
from xml.sax.saxutils import escape

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
MODULES = ["lib", "basic", "blog", "browse", "connection", "imagepicker", "message",
           "moments", "payment", "question", "sign", "spark"]


def aars(listing):
    path = os.path.join(TARGET, listing)
    if not os.path.exists(path):
        return []
    return [p for p in open(path).read().strip().split(os.pathsep) if p.endswith(".aar")]


def unpack(aar, classes_dir):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(TARGET, "aars", name)
    stamp = os.path.join(out, ".done")
    if not os.path.exists(stamp):
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        jars = [os.path.join(out, "classes.jar")]
        libs = os.path.join(out, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for entry in z.namelist():
                        if entry.endswith(".class"):
                            z.extract(entry, classes_dir)
        open(stamp, "w").close()
    manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
    package = re.search(r'package="([^"]+)"', manifest).group(1)
    res = os.path.join(out, "res")
    return package, (res if os.path.isdir(res) and os.listdir(res) else None)


def main():
    framework = sys.argv[1]
    main_aars = aars("aar-main.txt")
    packages, res_dirs = [], []
    for aar in main_aars:
        package, res = unpack(aar, os.path.join(TARGET, "classes"))
        packages.append(package)
        if res:
            res_dirs.append(res)
    for aar in aars("aar-test.txt"):
        if aar not in main_aars:
            unpack(aar, os.path.join(TARGET, "test-classes"))

    app_res = [os.path.join(ROOT, "src/main/res", m) for m in MODULES]
    app_res = [d for d in app_res if os.path.isdir(d)]
    base_url = sys.argv[2] if len(sys.argv) > 2 else "http://127.0.0.1:8089/"
    settings = os.path.join(TARGET, "settings-res")
    os.makedirs(os.path.join(settings, "values"), exist_ok=True)
    with open(os.path.join(settings, "values", "settings.xml"), "w", encoding="utf-8") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
                '    <string name="instagram_oauth" translatable="false">%s</string>\n'
                '</resources>\n' % escape(base_url + "instagram/oauth/authorize/"))
    app_res.insert(0, settings)
    gen = os.path.join(TARGET, "r-gen")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    extra = ["com.norrovel.dating." + m for m in MODULES] + sorted(set(packages))
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
           "-M", os.path.join(ROOT, "src/main/AndroidManifest.xml"), "-I", framework,
           "-J", gen, "--extra-packages", ":".join(extra),
           "-F", os.path.join(TARGET, "resources.ap_")]
    for d in app_res + res_dirs:
        cmd += ["-S", d]
    assets = os.path.join(ROOT, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    subprocess.run(cmd, check=True)

    # Copy only the R files that changed, so that an unchanged build recompiles nothing.
    out = os.path.join(TARGET, "generated-sources", "r")
    for folder, _, files in os.walk(gen):
        for f in files:
            src = os.path.join(folder, f)
            dst = os.path.join(out, os.path.relpath(src, gen))
            if not os.path.exists(dst) or not filecmp.cmp(src, dst, shallow=False):
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                shutil.copyfile(src, dst)


if __name__ == "__main__":
    main()
