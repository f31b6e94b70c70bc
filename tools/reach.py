#!/usr/bin/env python3
"""From a worktree root: which source files the given files pull in (through -sourcepath, the whole
tree, excluded files too), and which of those stand in the pom's exclude groups: the files that stand
between the given ones and the build. Iterates: each excluded file reached is attributed in turn (javac
only attributes the bodies of the files it is given), until nothing new comes in. Usage: reach.py FILE.java..."""
import subprocess, sys, re, fnmatch
cp = open('target/cp.txt').read().strip()
pom = open('pom.xml').read()
blk = pom[pom.index('<excludes>'):pom.index('</excludes>')]
pats = re.findall(r'<exclude>(.*?)</exclude>', blk)
given = {a[len('src/main/java/'):] for a in sys.argv[1:]}
ex = set(f for f in given if any(fnmatch.fnmatch(f, p) for p in pats))
while True:
    r = subprocess.run(['javac', '-verbose', '-nowarn', '-implicit:none', '-proc:none', '-Xmaxerrs', '100000',
                        '-XDshould-stop.ifError=FLOW', '-d', '/tmp/reach-out', '-cp', cp,
                        '-sourcepath', 'src/main/java:target/generated-sources/r'] + ['src/main/java/' + f for f in sorted(given | ex)],
                       capture_output=True, text=True)
    fs = set(re.findall(r'\[loading src/main/java/(\S+?\.java)\]', r.stderr)) | given
    new = set(f for f in fs if any(fnmatch.fnmatch(f, p) for p in pats))
    if new <= ex: break
    ex |= new
print(len(fs), 'files reached;', len(ex), 'of them excluded:')
for f in sorted(ex): print(f)
