#!/usr/bin/env python3
"""From a worktree root: which source files the given files pull in (through -sourcepath, the whole
tree, excluded files too), and which of those stand in the pom's exclude groups: the files that stand
between the given ones and the build. Usage: reach.py FILE.java..."""
import subprocess, sys, re, fnmatch
cp = open('target/cp.txt').read().strip()
r = subprocess.run(['javac', '-verbose', '-nowarn', '-implicit:none', '-proc:none', '-d', '/tmp/reach-out', '-cp', cp,
                    '-sourcepath', 'src/main/java:target/generated-sources/r'] + sys.argv[1:], capture_output=True, text=True)
fs = set(re.findall(r'\[loading src/main/java/(\S+?\.java)\]', r.stderr))
fs |= {a[len('src/main/java/'):] for a in sys.argv[1:]}
pom = open('pom.xml').read()
blk = pom[pom.index('<excludes>'):pom.index('</excludes>')]
pats = re.findall(r'<exclude>(.*?)</exclude>', blk)
ex = sorted(f for f in fs if any(fnmatch.fnmatch(f, p) for p in pats))
print(len(fs), 'files reached;', len(ex), 'of them excluded:')
for f in ex: print(f)
