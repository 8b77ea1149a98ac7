#!/usr/bin/env python3
"""Unpacks the libraries that maven-dependency-plugin copied to <target>/artifacts.

- The classes of every jar, and of every AAR's classes.jar and libs/*.jar, go to <target>/classes
  (this module's output, which app/ has on its class paths); those of <target>/test-artifacts go
  to <target>/test-classes-libs.
- Each AAR's AndroidManifest.xml and res/ go to <target>/aar/<name>/, made readable for Debian's
  aapt, which knows the framework of API 29 only: folders qualified -v31 and above are left out,
  `<attr name="android:lStar"/>` becomes a plain attr `android_lStar` (its R field keeps its name),
  `<id name="x"/>` becomes `<item type="id" name="x"/>`, and a framework attr named in a styleable
  loses the format that aapt takes for a second definition, a percentage dimen becomes an item of
  format fraction, and ids named before they are defined get
  declared.
"""
import io, os, re, shutil, sys, zipfile

target = sys.argv[1]


def extract_classes(jar_bytes, dest):
    with zipfile.ZipFile(io.BytesIO(jar_bytes)) as z:
        for name in z.namelist():
            if name.endswith('/') or name == 'module-info.class' or name.endswith('/module-info.class'):
                continue
            if re.match(r'META-INF/[^/]+\.(SF|RSA|DSA)$', name):
                continue
            out = os.path.join(dest, name)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, 'wb') as f:
                f.write(z.read(name))


def api_level(folder):
    m = re.search(r'-v(\d+)(-|$)', folder)
    return int(m.group(1)) if m else 0


def fix_values(text):
    text = re.sub(r'<attr name="android:lStar"\s*/>', '<attr name="android_lStar" format="float"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
    text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    return text


def declare_forward_ids(res):
    """aapt v1 wants an id declared before `@id/x` names it; aapt2 takes a later `@+id/x`."""
    used, declared = set(), set()
    for folder, _, files in os.walk(res):
        for name in files:
            with open(os.path.join(folder, name), encoding='utf-8', errors='replace') as f:
                text = f.read()
            used.update(re.findall(r'"@id/([A-Za-z0-9_.]+)"', text))
            declared.update(re.findall(r'<item type="id" name="([^"]+)"', text))
    missing = sorted(used - declared)
    if missing:
        os.makedirs(os.path.join(res, 'values'), exist_ok=True)
        with open(os.path.join(res, 'values', 'forward_ids.xml'), 'w') as f:
            f.write('<resources>\n%s</resources>\n' % ''.join(
                '    <item type="id" name="%s"/>\n' % n for n in missing))


def unpack_aar(path, classes_dest):
    name = os.path.basename(path)[:-len('.aar')]
    res_dest = os.path.join(target, 'aar', name)
    with zipfile.ZipFile(path) as z:
        for entry in z.namelist():
            if entry == 'classes.jar' or re.match(r'libs/[^/]+\.jar$', entry):
                extract_classes(z.read(entry), classes_dest)
            elif entry == 'AndroidManifest.xml' or (entry.startswith('res/') and not entry.endswith('/')):
                parts = entry.split('/')
                if len(parts) == 3 and api_level(parts[1]) >= 31:
                    continue
                data = z.read(entry)
                if len(parts) == 3 and parts[1].startswith('values'):
                    data = fix_values(data.decode('utf-8')).encode('utf-8')
                out = os.path.join(res_dest, entry)
                os.makedirs(os.path.dirname(out), exist_ok=True)
                with open(out, 'wb') as f:
                    f.write(data)
    if os.path.isdir(os.path.join(res_dest, 'res')):
        declare_forward_ids(os.path.join(res_dest, 'res'))


def unpack_all(source, classes_dest):
    if not os.path.isdir(source):
        return
    for file in sorted(os.listdir(source)):
        path = os.path.join(source, file)
        if file.endswith('.aar'):
            unpack_aar(path, classes_dest)
        elif file.endswith('.jar'):
            with open(path, 'rb') as f:
                extract_classes(f.read(), classes_dest)


shutil.rmtree(os.path.join(target, 'aar'), ignore_errors=True)
unpack_all(os.path.join(target, 'artifacts'), os.path.join(target, 'classes'))
unpack_all(os.path.join(target, 'test-artifacts'), os.path.join(target, 'test-classes-libs'))
