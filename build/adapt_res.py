#!/usr/bin/env python3
"""Copies a library's res/ folder for Debian's aapt 1 and the API 29 framework.

Usage: adapt_res.py SRC_RES DST_RES API29_ATTRS_FILE
aapt 1 cannot read some things the libraries were made with (aapt2, newer APIs); each step below
turns one of them into a form it reads, keeping every resource name the library's code uses.
"""
import os
import re
import sys

src, dst, attrs_file = sys.argv[1:4]
known = set(open(attrs_file).read().split())
ALL_FORMATS = 'reference|string|float|integer|boolean|color|dimension'


def too_new(folder):
    # Resource folders qualified -v30 and higher are for APIs the framework here lacks.
    m = re.search(r'-v(\d+)(?:-|$)', folder)
    return m is not None and int(m.group(1)) >= 30


files = {}
for folder in sorted(os.listdir(src)):
    if too_new(folder):
        continue
    for name in sorted(os.listdir(os.path.join(src, folder))):
        files[(folder, name)] = open(os.path.join(src, folder, name), 'rb').read()

# Material's <macro name="m">value</macro>: the value goes where @macro/m is used.
macros = {}
for (folder, name), data in files.items():
    if folder.startswith('values') and name.endswith('.xml'):
        for m in re.finditer(rb'<macro name="([^"]+)">([^<]*)</macro>', data):
            macros[m.group(1)] = m.group(2)


def fix_styleable(m):
    seen = set()
    out = []
    for line in re.split(rb'(?<=>)', m.group(2)):
        a = re.search(rb'<attr\b[^>]*?\bname="([^"]+)"', line)
        if a:
            name = a.group(1)
            if name in seen:
                continue
            seen.add(name)
            if name.startswith(b'android:'):
                line = re.sub(rb'\s+format="[^"]*"', b'', line)
                if name[8:].decode() not in known:
                    line = line.replace(b'"' + name + b'"', b'"android_' + name[8:] + b'" format="'
                                        + ALL_FORMATS.encode() + b'"')
        out.append(line)
    return m.group(1) + b''.join(out) + m.group(3)


for (folder, name), data in files.items():
    if name.endswith('.xml'):
        data = re.sub(rb'<macro name="[^"]+">[^<]*</macro>\s*', b'', data)
        data = re.sub(rb'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], data)
        data = re.sub(rb'<id name="([^"]+)"\s*/>', rb'<item type="id" name="\1"/>', data)
        data = re.sub(rb'<id name="([^"]+)"\s*>\s*</id>', rb'<item type="id" name="\1"/>', data)
        data = re.sub(rb'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)', fix_styleable, data,
                      flags=re.S)
        data = re.sub(rb'\s*<item name="android:([A-Za-z_]+)"[^>]*?(/>|>.*?</item>)',
                      lambda m: b'' if m.group(1).decode() not in known else m.group(0), data,
                      flags=re.S)
        data = re.sub(rb'\s+android:([A-Za-z_]+)="[^"]*"',
                      lambda m: b'' if m.group(1).decode() not in known else m.group(0), data)
        data = re.sub(rb'<dimen name="([^"]+)">([^<]*%)</dimen>', rb'<item name="\1" type="dimen">\2</item>',
                      data)
        if folder.startswith('layout'):
            data = data.replace(b'"@id/', b'"@+id/')
    os.makedirs(os.path.join(dst, folder), exist_ok=True)
    open(os.path.join(dst, folder, name), 'wb').write(data)
