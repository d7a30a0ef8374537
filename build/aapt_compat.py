"""Rewrites the unpacked AARs' res/ files into forms that Debian's aapt (v1) reads.

- <id name="x"/> in values          -> <item type="id" name="x"/>
- format="..." on an android: attr inside a declare-styleable -> dropped
- the same attr twice in one declare-styleable -> the first kept (comments stripped first)
- @id/x in a layout before x is declared -> @+id/x
"""
import os
import re
import sys

COMMENT = re.compile(r'<!--.*?-->', re.S)
STYLEABLE = re.compile(r'(<declare-styleable\b[^>]*?(?<!/)>)(.*?)(</declare-styleable>)', re.S)
ATTR = re.compile(r'<attr\b[^>]*?name="([^"]+)"[^>]*?(/>|>.*?</attr>)', re.S)


def fix_values(text):
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)

    def styleable(m):
        body = COMMENT.sub('', m.group(2))
        seen = set()

        def attr(a):
            name = a.group(1)
            if name in seen:
                return ''
            seen.add(name)
            tag = a.group(0)
            if name.startswith('android:'):
                tag = re.sub(r'\s+format="[^"]*"', '', tag)
            return tag
        return m.group(1) + ATTR.sub(attr, body) + m.group(3)
    return STYLEABLE.sub(styleable, text)


def fix_layout(text):
    return re.sub(r'"@id/', '"@+id/', text)


def main(root):
    for dirpath, _, files in os.walk(root):
        parts = dirpath.split(os.sep)
        if 'res' not in parts:
            continue
        folder = parts[-1]
        for name in files:
            if not name.endswith('.xml'):
                continue
            path = os.path.join(dirpath, name)
            with open(path, encoding='utf-8') as f:
                text = f.read()
            if folder.startswith('values'):
                new = fix_values(text)
            elif folder.startswith('layout'):
                new = fix_layout(text)
            else:
                continue
            if new != text:
                with open(path, 'w', encoding='utf-8') as f:
                    f.write(new)


if __name__ == '__main__':
    main(sys.argv[1])
