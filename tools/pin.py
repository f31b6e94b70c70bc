#!/usr/bin/env python3
"""Regenerates src/main/res/values/public.xml: pins every resource that ships under src/main/res
to its number in the first commit's com/qo/android/R$*.java (names not there stay unpinned).
Run from the project root."""
import os, re, glob, xml.etree.ElementTree as ET
R = 'src/main/java/com/qo/android'
RES = 'src/main/res'
nums = {}
for f in glob.glob(R + '/R$*.java'):
    t = f.split('$')[1][:-5]
    if t == 'styleable': continue
    for m in re.finditer(r'static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)', open(f).read()):
        nums[(t, m.group(1))] = int(m.group(2), 0)
ship = set()
for d in os.listdir(RES):
    base = d.split('-')[0]
    for f in os.listdir(os.path.join(RES, d)):
        p = os.path.join(RES, d, f)
        if base != 'values':
            ship.add((base, f.split('.')[0])); continue
        if f == 'public.xml': continue
        for el in ET.parse(p).getroot().iter():
            n = el.get('name')
            if not n: continue
            tag = el.tag
            if tag == 'item' and el.get('type'): tag = el.get('type')
            elif tag in ('string-array', 'integer-array', 'array'): tag = 'array'
            elif tag == 'declare-styleable': continue
            elif tag == 'item': continue
            if tag == 'attr' and n.startswith('android:'): continue
            ship.add((tag, n))
# ids created by @+id in layouts/menus must be in ids.xml to be pinned
lines = ['<?xml version="1.0" encoding="utf-8"?>', '<!-- Generated: each resource that ships, at its number in the first commit\'s R. -->', '<resources>']
missing = []
for t, n in sorted(ship):
    if (t, n) in nums and nums[(t, n)] >> 24 == 0x7f:
        lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (t, n, nums[(t, n)]))
    else:
        missing.append((t, n))
lines.append('</resources>')
open(RES + '/values/public.xml', 'w').write('\n'.join(lines) + '\n')
print('pinned', len(ship) - len(missing), 'unpinned', len(missing), missing[:20])
