#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

1. Unpacks each AAR that Maven copied to <target>/aars/{main,test}: its classes.jar and libs/*.jar
   go to <target>/classes (test-only ones to <target>/test-classes), its res/ is kept for aapt.
2. Rewrites the few things in library resources that Debian's aapt (API 29) rejects.
3. Links src/main/res and the libraries' res with aapt: R.java for the app and every library
   package, and <target>/resources.ap_ for Robolectric.
4. Gathers the app's sources in <target>/sources (links): the paths in build.sources, less those in
   build.excludes.

usage: prepare.py <basedir> <target> <framework-res.apk> <includes> <excludes>
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

basedir, target, framework, includes, excludes = sys.argv[1:6]
includes = [e.strip('/') for e in includes.split()]
excludes = [e.strip('/') for e in excludes.split() if e != 'none']


def under(rel, paths):
    return any(p == '.' or rel == p or rel.startswith(p + '/') for p in paths)


def unpack_jar(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for name in z.namelist():
            # META-INF keeps only what the runtime or kotlinc reads: service files and Kotlin modules
            if name.endswith('/') or name.startswith('META-INF/') and not (
                    name.startswith('META-INF/services') or name.endswith('.kotlin_module')):
                continue
            z.extract(name, dest)


def fix_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)

    def styleable(m):
        t = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', m.group(0))
        return re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', t)
    text = re.sub(r'<declare-styleable.*?</declare-styleable>', styleable, text, flags=re.S)
    for name in re.findall(r'<dimen name="([^"]+)">-?[0-9.]+%</dimen>', text):
        text = text.replace('@dimen/%s<' % name, '@fraction/%s<' % name)
    text = re.sub(r'<dimen name="([^"]+)">(-?[0-9.]+%)</dimen>', r'<item name="\1" type="fraction">\2</item>', text)
    return text


def fix_res(res):
    for d in os.listdir(res):
        m = re.search(r'-v(\d+)', d)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, d))
    for root, _, files in os.walk(res):
        for f in files:
            if not f.endswith('.xml'):
                continue
            p = os.path.join(root, f)
            with open(p, encoding='utf-8') as fh:
                text = fh.read()
            if os.path.basename(root).startswith('values'):
                new = fix_values(text)
            else:
                new = text.replace('"@id/', '"@+id/')
            if new != text:
                with open(p, 'w', encoding='utf-8') as fh:
                    fh.write(new)


def unpack_aars():
    res_dirs, packages = [], []
    for kind, classes in (('main', 'classes'), ('test', 'test-classes')):
        src = os.path.join(target, 'aars', kind)
        if not os.path.isdir(src):
            continue
        for aar in sorted(os.listdir(src)):
            out = os.path.join(target, 'aar-unpacked', kind, aar[:-4])
            stamp = os.path.join(out, '.unpacked-v2')
            if not os.path.exists(stamp):
                shutil.rmtree(out, ignore_errors=True)
                with zipfile.ZipFile(os.path.join(src, aar)) as z:
                    z.extractall(out)
                dest = os.path.join(target, classes)
                for jar in ['classes.jar'] + ['libs/' + j for j in (os.listdir(os.path.join(out, 'libs')) if os.path.isdir(os.path.join(out, 'libs')) else [])]:
                    if os.path.exists(os.path.join(out, jar)):
                        unpack_jar(os.path.join(out, jar), dest)
                if os.path.isdir(os.path.join(out, 'res')):
                    fix_res(os.path.join(out, 'res'))
                open(stamp, 'w').close()
            if kind != 'main':
                continue
            if os.path.isdir(os.path.join(out, 'res')) and os.listdir(os.path.join(out, 'res')):
                res_dirs.append(os.path.join(out, 'res'))
            manifest = os.path.join(out, 'AndroidManifest.xml')
            if os.path.exists(manifest):
                m = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read())
                if m and m.group(1) not in packages:
                    packages.append(m.group(1))
    return res_dirs, packages


def newest(paths):
    t = 0
    for p in paths:
        for root, _, files in os.walk(p):
            for f in files:
                t = max(t, os.path.getmtime(os.path.join(root, f)))
        if os.path.isfile(p):
            t = max(t, os.path.getmtime(p))
    return t


def link(res_dirs, packages):
    gen = os.path.join(target, 'generated-sources', 'r')
    apk = os.path.join(target, 'resources.ap_')
    stamp = os.path.join(target, 'aapt.inputs')
    inputs = '\n'.join(res_dirs + packages)
    mine = [os.path.join(basedir, p) for p in ('src/main/res', 'src/main/assets', 'src/main/AndroidManifest.xml')]
    if os.path.exists(apk) and os.path.exists(stamp) and open(stamp).read() == inputs \
            and os.path.getmtime(apk) > newest(mine):
        return
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(basedir, 'src/main/AndroidManifest.xml'), '-I', framework,
           '-S', os.path.join(basedir, 'src/main/res')]
    for r in res_dirs:
        cmd += ['-S', r]
    assets = os.path.join(basedir, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    packages = [p for p in packages if p != 'com.ixdalix.android']
    if packages:
        cmd += ['--extra-packages', ':'.join(packages)]
    cmd += ['-J', gen, '-F', os.path.join(target, 'resources.ap_')]
    r = subprocess.run(cmd, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    # aapt's notes on overlays it can't match (watch-v20 variants of the sign-in drawables) are noise
    sys.stderr.write(''.join(l for l in r.stdout.splitlines(True) if 'nothing matches overlay' not in l))
    if r.returncode:
        sys.exit('aapt failed')
    with open(stamp, 'w') as fh:
        fh.write(inputs)


def gather_sources():
    src = os.path.join(basedir, 'src/main/java')
    out = os.path.join(target, 'sources')
    shutil.rmtree(out, ignore_errors=True)
    for root, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(root, f), src)
            if not under(rel, includes) or under(rel, excludes):
                continue
            dest = os.path.join(out, rel)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            os.symlink(os.path.join(root, f), dest)


res_dirs, packages = unpack_aars()
link(res_dirs, packages)
gather_sources()
