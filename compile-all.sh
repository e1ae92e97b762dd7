#!/usr/bin/env bash
# Compiles every file under src/main/java and stubs/, those named in not-compiled.txt too, and prints the
# compiler's errors grouped by file. Kotlin first; then javac over every Java file, against the classes of
# the normal build (the files not listed), so Java errors show even while Kotlin ones remain.
cd "$(dirname "$0")"
log=app/target/compile-all.log
mvn -q -B compile > /dev/null 2>&1 || echo "note: the normal build (listed files left out) does not compile"
mkdir -p app/target
{ mvn -B compile -pl app -am -Dcompile.excludes=/dev/null -Dkapt.phase=none
  mvn -B compile -pl app -am -Dcompile.excludes=/dev/null -Dkapt.phase=none -Dkotlin.phase=none -Dmaven.compiler.failOnError=false
} > "$log" 2>&1
python3 - "$log" <<'PY'
import os, re, sys, collections
errors = collections.OrderedDict()
for line in open(sys.argv[1], encoding="utf-8", errors="replace"):
    m = (re.match(r"\[ERROR\] (/\S+?\.kt): \((\d+), (\d+)\) (.*)", line)
         or re.match(r"\[ERROR\] (/\S+?\.java):\[(\d+),(\d+)\] (.*)", line))
    if m:
        path = re.sub(r".*/target/src/", "", m.group(1))
        path = path if os.path.exists("stubs/" + path) else "src/main/java/" + path
        errors.setdefault(path, []).append(f"  {m.group(2)}:{m.group(3)} {m.group(4).strip()}")
for path in sorted(errors):
    print(f"{path}: {len(errors[path])} error(s)")
    print("\n".join(dict.fromkeys(errors[path])))
print(f"{len(errors)} file(s) with errors, {sum(map(len, errors.values()))} error(s)")
PY
