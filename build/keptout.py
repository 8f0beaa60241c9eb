#!/usr/bin/env python3
"""Finds which files of src/main/java compile now and rewrites build/kept-out.txt.

Compiles src/main/java with stubs/ and R (javac, outside Maven), drops every file that has an
error and compiles again until nothing fails. The files dropped are the kept-out list. Errors in
stubs/ are printed and stop it. Run from the project's root after `mvn -q generate-sources`.
  python3 build/keptout.py            rewrite the list
  python3 build/keptout.py --check    only print what would change
The first pass's errors stay in target/keptout-errors.txt.
"""
import os, re, subprocess, sys, tempfile
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import prepare

ROOT, T = prepare.ROOT, prepare.T
ERR = re.compile(r"^(/[^:]+\.java):\d+: error:")


def classpath():
    cp_file = os.path.join(T, "cp.txt")
    pom = os.path.join(ROOT, "pom.xml")
    if not os.path.exists(cp_file) or os.path.getmtime(cp_file) < os.path.getmtime(pom):
        subprocess.run(["mvn", "-q", "dependency:build-classpath", "-Dmdep.outputFile=" + cp_file],
                       cwd=ROOT, check=True)
    with open(cp_file) as f:
        jars = [p for p in f.read().strip().split(os.pathsep) if p.endswith(".jar")]
    return os.pathsep.join(jars + [os.path.join(T, "aar-classes")])


def main():
    main_dir = os.path.join(ROOT, "src/main/java")
    files = dict(prepare.source_files(set()))
    gen = os.path.join(T, "generated-sources", "r")
    r_files = [os.path.join(d, n) for d, _, fs in os.walk(gen) for n in fs if n.endswith(".java")]
    dropped, why = set(), {}
    cp = classpath()
    npass = 0
    while True:
        with tempfile.TemporaryDirectory() as out:
            args = os.path.join(out, "args")
            with open(args, "w") as f:
                for rel, p in files.items():
                    if rel not in dropped:
                        f.write('"%s"\n' % p)
                for p in r_files:
                    f.write('"%s"\n' % p)
            r = subprocess.run(["javac", "-J-Xmx6g", "-nowarn", "-encoding", "UTF-8", "-proc:none",
                                "-Xmaxerrs", "100000", "-XDshould-stop.ifError=FLOW", "-implicit:none",
                                "-d", os.path.join(out, "c"), "-cp", cp, "@" + args],
                               capture_output=True, text=True)
        if not dropped:
            with open(os.path.join(T, "keptout-errors.txt"), "w") as f:
                f.write(r.stderr)
        npass += 1
        bad = set()
        lines = r.stderr.splitlines()
        for i, line in enumerate(lines):
            m = ERR.match(line)
            if m:
                p = m.group(1)
                rel = os.path.relpath(p, main_dir)
                if rel not in why:
                    msg = line.split(": error: ", 1)[1]
                    sym = next((l.strip() for l in lines[i + 1:i + 4] if l.strip().startswith("symbol:")), "")
                    why[rel] = ("own error: " if npass == 1 else "through kept-out files: ") + msg + (
                        " (" + " ".join(sym.split()) + ")" if sym else "")
                if not p.startswith(main_dir + os.sep):
                    print(line)
                    if "--all" not in sys.argv:
                        sys.exit("errors outside src/main/java: fix them first")
                    continue
                bad.add(rel)
        bad -= dropped
        print("pass: %d files fail" % len(bad), file=sys.stderr)
        if not bad:
            if r.returncode != 0 and "--all" not in sys.argv:
                print(r.stderr[-3000:])
                sys.exit("javac failed without a file error")
            break
        dropped |= bad
    old = prepare.kept_out()
    new = sorted(dropped - old)
    print("now compiling: %d files; kept out: %d (was %d)" % (
        sum(1 for rel in files if rel not in dropped), len(dropped), len(old)))
    if new:
        print("NEWLY FAILING (were compiling):\n  " + "\n  ".join(new))
    if "--check" not in sys.argv:
        with open(os.path.join(ROOT, "build", "kept-out.txt"), "w") as f:
            f.write("# Files of src/main/java kept out of the compile (see README). build/keptout.py rewrites it.\n")
            f.write("# Each line: the file, then the first compile error that keeps it out.\n")
            for rel in sorted(dropped):
                f.write("%s  # %s\n" % (rel, why.get(rel, "").replace("#", "")[:160]))


if __name__ == "__main__":
    main()
