#!/usr/bin/env python3
"""From the project root: rewrites the compiler excludes in pom.xml from target/excluded.txt
(made by fixpoint.py), grouped by part, folders folded. With --part NAME only that part's group
changes (other groups stay as they are)."""
import os, re, glob, sys
only = sys.argv[sys.argv.index('--part') + 1] if '--part' in sys.argv else None
root = 'src/main/java'
excl = set(l.strip() for l in open('target/excluded.txt') if l.strip())
allf = set()
for dp, dn, fn in os.walk(root):
    for f in fn:
        if f.endswith('.java'):
            rel = os.path.relpath(os.path.join(dp, f), root)
            if not rel.startswith('com/qo/android/R$'): allf.add(rel)
PARTS = [
 ('start', ['com/qo/android/lormelio/', 'com/qo/android/filemanager/', 'com/qo/android/updates/', 'com/lormelio/mx/MxApplication', 'com/lormelio/mx/welcome/', 'com/lormelio/mx/WebBanner', 'com/lormelio/mx/StorageManagementServiceConnection']),
 ('fm-remote', ['com/lormelio/mx/engine/remote/', 'com/lormelio/mx/remote/', 'com/lormelio/mx/register/']),
 ('fm-tablet', ['com/lormelio/mx/tablet/']),
 ('fm', ['com/lormelio/', 'com/qo/android/filesystem/']),
 ('common', ['com/qo/android/quickcommon/', 'com/qo/android/dialogs/', 'com/qo/android/base/', 'com/qo/android/utils/', 'com/qo/android/printing/', 'com/qo/android/motion/', 'com/qo/android/multitouch/', 'com/qo/logger/', 'oms/']),
 ('word', ['com/qo/android/quickword', 'com/qo/android/text/', 'com/qo/android/spans/', 'org/apache/poi/xwpf/', 'org/apache/poi/wpf/']),
 ('sheet', ['com/qo/android/quicksheet/', 'org/apache/poi/ss/', 'org/apache/poi/ssf/', 'org/apache/poi/hssf/', 'org/apache/poi/xssf/']),
 ('point', ['com/qo/android/quickpoint/', 'org/apache/poi/xslf/']),
 ('pdf', ['com/qo/android/am/']),
]
un = {}
for g in glob.glob('../shared/gaps/*.md'):
    part = os.path.basename(g)[:-3]
    t = open(g).read()
    m = re.search(r'^## Files in unnamed/.*?\n\n(.*?)(\n\n|\Z)', t, re.S | re.M)
    if m:
        for n in re.split(r',\s*', m.group(1).strip()):
            if n: un.setdefault(n, part)
def part_of(f):
    if f.startswith('unnamed/'):
        return un.get(f[8:-5], 'shared')
    for p, pre in PARTS:
        if any(f.startswith(x) for x in pre): return p
    return 'other'
# fold folders: a folder whose every file (recursively) is excluded
def fold(files):
    out = set(files)
    dirs = sorted(set(os.path.dirname(f) for f in files), key=lambda d: d.count('/'))
    for d in dirs:
        sub = [f for f in allf if f.startswith(d + '/')]
        if d and d != 'unnamed' and all(f in excl for f in sub) and sub:
            # only fold when all files of the subtree belong to the same part
            if len(set(part_of(f) for f in sub)) == 1:
                out = {f for f in out if not f.startswith(d + '/')} | {d + '/**'}
    return sorted(out)
groups = {}
for f in excl:
    groups.setdefault(part_of(f), []).append(f)
order = [p for p, _ in PARTS] + ['shared', 'other']
lines = []
for p in order:
    if p not in groups: continue
    lines.append('            <!-- part %s: not yet in the build -->' % p)
    for e in fold(groups[p]):
        if '/**' in e:
            # fold repeatedly-nested: skip entries under an already folded dir
            pass
        lines.append('            <exclude>%s</exclude>' % (e if e.endswith('**') else e))
# drop entries covered by a folded dir
folded = [l.split('<exclude>')[1].split('</exclude>')[0][:-3] for l in lines if l.strip().endswith('/**</exclude>')]
keep = []
for l in lines:
    if '<exclude>' in l:
        e = l.split('<exclude>')[1].split('</exclude>')[0]
        base = e[:-3] if e.endswith('/**') else e
        if any(base != d and base.startswith(d + '/') for d in folded): continue
    keep.append(l)
pom = open('pom.xml').read()
start = pom.index('            <!-- second copy of R')
end = pom.index('          </excludes>')
if only:
    old = pom[start:end].split('\n')
    cur, byp = None, {}
    for l in old:
        m = re.match(r'\s*<!-- part (\S+):', l)
        if m: cur = m.group(1)
        byp.setdefault(cur, []).append(l)
    new, cur = [], None
    for l in keep:
        m = re.match(r'\s*<!-- part (\S+):', l)
        if m: cur = m.group(1)
        if cur == only: new.append(l)
    out = byp.get(None, [])
    for p in order:
        if p == only: out += new
        elif p in byp: out += byp[p]
    block = '\n'.join(x for x in out if x.strip()) + '\n'
else:
    kept = ''
    if '<!-- kept out' in pom:
        k = pom[pom.index('            <!-- kept out'):]
        k = k[:k.index('<!-- part')] if '<!-- part' in k else k[:k.index('</excludes>')]
        kept = k.rstrip(' ')
    block = '            <!-- second copy of R: aapt generates com.qo.android.R -->\n            <exclude>com/qo/android/R$*.java</exclude>\n' + kept + '\n'.join(keep) + '\n'
pom = pom[:start] + block + pom[end:]
open('pom.xml', 'w').write(pom)
print(len([l for l in keep if '<exclude>' in l]), 'exclude lines')
