#!/usr/bin/env python3
"""Build step run by Maven (generate-sources), from the project's root.

1. Unpacks each AAR that Maven copied to target/aar: its classes (and libs/*.jar) go to
   target/aar-classes and target/classes, its res/ to target/aar-res/NAME.
2. Runs Debian's aapt over src/main/AndroidManifest.xml, src/main/res, src/main/assets and the
   AARs' res/: R.java for every R package the code imports goes to target/generated-sources/r,
   the resource apk that Robolectric loads to target/resources.ap_.
3. Copies the sources that compile to target/src-main: src/main/java less the files named in
   build/kept-out.txt, and every stubs/<library>/ folder but stubs/server.
4. Writes Robolectric's test_config.properties to target/test-classes.
"""
import os, re, shutil, subprocess, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
# R packages that the code imports besides the manifest's own (cn.renrador's R files are committed)
R_PACKAGES = ["com.obvifen.wisdom.classroom", "com.melsarel.answer.questions", "com.obvifen.lib",
              "com.lanveno.weike", "com.obvifen.micro.record", "com.obvifen.zvk", "com.obvifen.base",
              "com.melsarel.green.one.lib", "com.ixnevel.mockexam", "com.hyphenate.easeui",
              "com.example.txtw_green_one_version_upgrade"]


def unpack_aars():
    classes, aar_classes = os.path.join(T, "classes"), os.path.join(T, "aar-classes")
    res_dirs, packages = [], []
    aar_dir = os.path.join(T, "aar")
    for name in sorted(os.listdir(aar_dir)) if os.path.isdir(aar_dir) else []:
        if not name.endswith(".aar"):
            continue
        base = name[:-4]
        with zipfile.ZipFile(os.path.join(aar_dir, name)) as aar:
            manifest = aar.read("AndroidManifest.xml").decode("utf-8", "replace")
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
            res = os.path.join(T, "aar-res", base)
            stamp = os.path.join(res, ".done")
            if not os.path.exists(stamp):
                for entry in aar.namelist():
                    if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                        jar_path = os.path.join(T, "aar-jars", base, entry)
                        os.makedirs(os.path.dirname(jar_path), exist_ok=True)
                        with open(jar_path, "wb") as f:
                            f.write(aar.read(entry))
                        with zipfile.ZipFile(jar_path) as jar:
                            for e in jar.namelist():
                                if e.endswith(".class"):
                                    jar.extract(e, aar_classes)
                    elif entry.startswith("res/") and not entry.endswith("/"):
                        aar.extract(entry, res)
                os.makedirs(res, exist_ok=True)
                open(stamp, "w").close()
            if os.path.isdir(os.path.join(res, "res")):
                res_dirs.append(os.path.join(res, "res"))
    if os.path.isdir(aar_classes):
        shutil.copytree(aar_classes, classes, dirs_exist_ok=True)
    return res_dirs, packages


def run_aapt(res_dirs, packages):
    gen = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    extra = [p for p in R_PACKAGES + packages if p != "com.melsarel.green.one"]
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(ROOT, "src/main/AndroidManifest.xml"),
           "-S", os.path.join(ROOT, "src/main/res")]
    for d in res_dirs:
        cmd += ["-S", d]
    if os.path.isdir(os.path.join(ROOT, "src/main/assets")):
        cmd += ["-A", os.path.join(ROOT, "src/main/assets")]
    cmd += ["-I", FRAMEWORK, "-J", gen, "-F", os.path.join(T, "resources.ap_"),
            "--extra-packages", ":".join(dict.fromkeys(extra))]
    subprocess.run(cmd, check=True)


def kept_out():
    path = os.path.join(ROOT, "build", "kept-out.txt")
    with open(path) as f:
        return {ln.split("#")[0].strip() for ln in f if ln.strip() and not ln.startswith("#")}


def source_files(excluded):
    """(relative path, absolute path) of every source that goes into the compile."""
    main = os.path.join(ROOT, "src/main/java")
    for d, _, files in os.walk(main):
        for n in files:
            p = os.path.join(d, n)
            rel = os.path.relpath(p, main)
            if n.endswith(".java") and rel not in excluded:
                yield rel, p
    stubs = os.path.join(ROOT, "stubs")
    for lib in sorted(os.listdir(stubs)) if os.path.isdir(stubs) else []:
        if lib == "server" or not os.path.isdir(os.path.join(stubs, lib)):
            continue
        for d, _, files in os.walk(os.path.join(stubs, lib)):
            for n in files:
                if n.endswith(".java"):
                    p = os.path.join(d, n)
                    yield os.path.relpath(p, os.path.join(stubs, lib)), p


def copy_sources():
    dst = os.path.join(T, "src-main")
    wanted = {}
    for rel, p in source_files(kept_out()):
        wanted[rel] = p
    for d, _, files in os.walk(dst):
        for n in files:
            p = os.path.join(d, n)
            if os.path.relpath(p, dst) not in wanted:
                os.remove(p)
    for rel, p in wanted.items():
        q = os.path.join(dst, rel)
        st = os.stat(p)
        if os.path.exists(q) and os.stat(q).st_mtime == st.st_mtime and os.stat(q).st_size == st.st_size:
            continue
        os.makedirs(os.path.dirname(q), exist_ok=True)
        shutil.copy2(p, q)


def test_config():
    d = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(ROOT, "src/main/AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % os.path.join(T, "resources.ap_"))
        if os.path.isdir(os.path.join(ROOT, "src/main/assets")):
            f.write("android_merged_assets=%s\n" % os.path.join(ROOT, "src/main/assets"))
        f.write("android_custom_package=com.melsarel.green.one\n")


def main():
    res_dirs, packages = unpack_aars()
    run_aapt(res_dirs, packages)
    copy_sources()
    test_config()


if __name__ == "__main__":
    main()
