#!/usr/bin/env python3
"""Prepares the app's compilation (run by Maven at generate-sources, with the project's root).

1. Gathers the sources into target/sources: src/main/java less the files that
   app/not-yet-built.txt lists, and the library stand-ins of stubs/java.
2. Compiles the resources with Debian's aapt against the framework of API 29: src/main/res and
   src/main/assets with the res/ of every AAR that libs/ unpacked. It writes the R class of the
   app and of each library package into target/sources, and the resource APK
   target/resources.ap_.
3. Writes com/android/tools/test_config.properties, which tells Robolectric where the resource
   APK, the manifest and the assets are.
"""
import os, re, shutil, subprocess, sys

root = os.path.abspath(sys.argv[1])
target = os.path.join(root, 'target')
sources = os.path.join(target, 'sources')
framework = '/usr/share/android-framework-res/framework-res.apk'


def read_list(path):
    with open(path) as f:
        return {line.strip() for line in f if line.strip() and not line.startswith('#')}


def gather_sources():
    excluded = read_list(os.path.join(root, 'app', 'not-yet-built.txt'))
    shutil.rmtree(sources, ignore_errors=True)
    for base in ('src/main/java', 'stubs/java'):
        top = os.path.join(root, base)
        for folder, _, files in os.walk(top):
            for name in files:
                path = os.path.join(folder, name)
                rel = os.path.relpath(path, root)
                if rel in excluded or not name.endswith(('.java', '.kt')):
                    continue
                out = os.path.join(sources, os.path.relpath(path, top))
                os.makedirs(os.path.dirname(out), exist_ok=True)
                shutil.copy2(path, out)


def aapt():
    manifest = os.path.join(root, 'src/main/AndroidManifest.xml')
    res_dirs = [os.path.join(root, 'src/main/res')]
    packages = []
    aar_root = os.path.join(root, 'libs/target/aar')
    for name in sorted(os.listdir(aar_root)):
        aar = os.path.join(aar_root, name)
        if os.path.isdir(os.path.join(aar, 'res')):
            res_dirs.append(os.path.join(aar, 'res'))
        with open(os.path.join(aar, 'AndroidManifest.xml')) as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        if package not in packages:
            packages.append(package)
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-J', sources, '-M', manifest,
               '-I', framework, '-F', os.path.join(target, 'resources.ap_'),
               '--extra-packages', ':'.join(packages)]
    assets = os.path.join(root, 'src/main/assets')
    if os.path.isdir(assets):
        command += ['-A', assets]
    for folder in res_dirs:
        if os.path.isdir(folder):
            command += ['-S', folder]
    if subprocess.run(command).returncode != 0:
        sys.exit('aapt failed (see its errors above)')
    config = os.path.join(target, 'test-classes/com/android/tools/test_config.properties')
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, 'w') as f:
        f.write('android_resource_apk=%s\n' % os.path.join(target, 'resources.ap_'))
        f.write('android_merged_manifest=%s\n' % manifest)
        f.write('android_custom_package=com.zalvovo.apps.android\n')
        if os.path.isdir(assets):
            f.write('android_merged_assets=%s\n' % assets)


gather_sources()
aapt()
