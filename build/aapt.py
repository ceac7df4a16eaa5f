#!/usr/bin/env python3
"""Builds target/resources.ap_ with Debian's aapt, giving every resource the id that R.java holds.

usage: aapt.py <app dir with AndroidManifest.xml, res/, assets/> <target dir> <framework-res.apk>
1. a probe run writes an R.java of what res/ defines;
2. each (type, name) of the probe that the app's R.java also has gets a <public> line with R.java's id;
3. the real run packages the resources and assets into target/resources.ap_.
"""
import os, re, subprocess, sys

app, target, framework = sys.argv[1:4]
manifest = os.path.join(app, 'AndroidManifest.xml')
res = os.path.join(app, 'res')
assets = os.path.join(app, 'assets')
r_java = os.path.join(app, 'java', 'com', 'callarel', 'vimi', 'R.java')
probe = os.path.join(target, 'aapt-probe')
generated = os.path.join(target, 'aapt-public')
os.makedirs(probe, exist_ok=True)
os.makedirs(os.path.join(generated, 'values'), exist_ok=True)


def ids(path):
    """(type, name) -> int id of the int fields of an R.java"""
    out, kind = {}, None
    for line in open(path, encoding='utf-8'):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r'\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line)
        if m and kind != 'styleable':
            out[(kind, m.group(1))] = int(m.group(2), 0)
    return out


def aapt(*args):
    subprocess.run(['aapt', 'package', '-f', '-M', manifest, *args, '-I', framework], check=True)


open(os.path.join(generated, 'values', 'public.xml'), 'w').write('<resources/>\n')
aapt('-m', '-S', res, '-J', probe)
defined = ids(os.path.join(probe, 'com', 'callarel', 'vimi', 'R.java'))
wanted = ids(r_java)
lines = []
for (kind, name), value in sorted(wanted.items()):
    if (kind, name) not in defined:
        continue
    real = name.replace('_', '.') if kind == 'style' else name
    if kind == 'id':
        lines.append(f'  <item type="id" name="{name}"/>')
    lines.append(f'  <public type="{kind}" name="{real}" id="0x{value:08x}"/>')
open(os.path.join(generated, 'values', 'public.xml'), 'w').write(
    '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + '\n'.join(lines) + '\n</resources>\n')
extra = ['-A', assets] if os.path.isdir(assets) else []
aapt('-S', generated, '-S', res, '--auto-add-overlay', *extra, '-F', os.path.join(target, 'resources.ap_'))
