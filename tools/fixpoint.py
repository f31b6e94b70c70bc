#!/usr/bin/env python3
"""From the project root (a worktree): javac every source (R$*.java aside) against the build's
classpath, drop the files with errors, repeat until the rest compiles. Writes the files that do not
compile to target/excluded.txt. Needs `mvn -q generate-sources` first (for R.java) and the
classpath in target/cp.txt (made here when missing)."""
import subprocess, sys, os, re, tempfile
root = 'src/main/java'
os.makedirs('target', exist_ok=True)
if not os.path.exists('target/cp.txt') or os.path.getmtime('target/cp.txt') < os.path.getmtime('pom.xml'):
    subprocess.run(['mvn', '-B', '-q', 'dependency:build-classpath', '-Dmdep.outputFile=target/cp.txt'], check=True)
cp = open('target/cp.txt').read().strip()
rjava = 'target/generated-sources/r/com/qo/android/R.java'
if True:
    subprocess.run(['mvn', '-B', '-q', 'generate-sources'], check=True)
allf = []
for dp, dn, fn in os.walk(root):
    for f in fn:
        if f.endswith('.java'):
            rel = os.path.relpath(os.path.join(dp, f), root)
            if not rel.startswith('com/qo/android/R$'): allf.append(rel)
# files kept out for good (a second copy of a class): the pom's group '<!-- kept out: ... -->'
excl = set()
pom = open('pom.xml').read()
if '<!-- kept out' in pom:
    grp = pom[pom.index('<!-- kept out'):]
    grp = grp[grp.index('-->') + 3:]
    grp = grp[:grp.index('<!--')] if '<!--' in grp else grp[:grp.index('</excludes>')]
    import fnmatch
    pats = re.findall(r'<exclude>(.*?)</exclude>', grp)
    excl = {f for f in allf if any(fnmatch.fnmatch(f, p) for p in pats)}
kept = set(excl)
tmp = tempfile.mkdtemp()
while True:
    files = [f for f in allf if f not in excl]
    lst = os.path.join(tmp, 'files.txt')
    open(lst, 'w').write('\n'.join(os.path.join(root, f) for f in files) + '\n' + rjava + '\n')
    r = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '1000000', '-XDshould-stop.ifError=FLOW', '-encoding', 'UTF-8',
                        '-d', os.path.join(tmp, 'out'), '-cp', cp, '-processorpath', cp, '@' + lst], capture_output=True, text=True)
    bad = set()
    for m in re.finditer(r'^(\S+\.java):\d+: error', r.stderr, re.M):
        p = m.group(1)
        if p.startswith(root + '/'): bad.add(os.path.relpath(p, root))
    print(len(files), 'files,', len(bad), 'with errors', file=sys.stderr)
    if not bad:
        if r.returncode != 0: print(r.stderr[-3000:], file=sys.stderr)
        break
    excl |= bad
open('target/excluded.txt', 'w').write('\n'.join(sorted(excl - kept)) + '\n')
print(len(allf) - len(excl), 'compile;', len(excl), 'do not (target/excluded.txt)')
