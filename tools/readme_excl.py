"""Rewrites the README's list of sources outside the build from pom.xml's exclude groups."""
import re
REASON = {
 'kept out': 'second copies of classes that another file already declares; the other copy builds',
 'start': 'start-up screens around the file manager that wait on classes of the file manager part',
 'fm': 'file manager screens and engine pieces that still use missing classes',
 'fm-remote': 'remote-account screens and requests that still use missing classes',
 'fm-tablet': 'tablet file manager pieces that still use missing classes',
 'common': 'shared office screens (toolboxes, menus, dialogs) that still use missing classes',
 'word': 'word editor screens and model pieces that still use missing classes',
 'sheet': 'spreadsheet editor screens that still use missing classes',
 'point': 'presentation editor pieces that still use missing classes',
 'pdf': 'PDF renderer and viewer pieces that still use missing classes',
 'shared': 'shared helpers that still use missing classes',
}
pom = open('pom.xml').read()
block = pom[pom.index('<excludes>'):pom.index('</excludes>')]
out, cur = [], None
for line in block.splitlines():
    m = re.search(r'<!-- (kept out|part (\S+)):', line)
    if m:
        cur = 'kept out' if m.group(1) == 'kept out' else m.group(2)
        out.append('\n### %s: %s\n' % (cur, REASON.get(cur, '')))
        continue
    m = re.search(r'<exclude>(.*?)</exclude>', line)
    if m and cur:
        out.append('- `%s`' % m.group(1))
text = '\n'.join(out).strip() + '\n'
r = open('README.md').read()
a = r.index('<!-- excluded: generated from pom.xml -->')
b = r.index('<!-- end excluded -->')
r = r[:a] + '<!-- excluded: generated from pom.xml -->\n' + text + r[b:]
open('README.md', 'w').write(r)
