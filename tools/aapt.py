#!/usr/bin/env python3
# Resource step; exec-maven-plugin runs it at generate-sources from ${project.basedir}.
# 1 AAR classes -> target/classes   2 public.xml pinning ids from the committed R*.java
# 3 aapt package -> target/aapt/resources.ap_ + R.java   4 Robolectric's test_config.properties
import glob, io, os, re, shutil, subprocess, xml.etree.ElementTree as ET, zipfile
B = os.getcwd(); T = B + '/target'; RES = B + '/src/main/res'; MANIFEST = B + '/src/main/AndroidManifest.xml'
PIN = T + '/aapt/pin'; GEN = T + '/generated-sources/aapt'; APK = T + '/aapt/resources.ap_'
APP_PKG = re.search(r'package="([^"]+)"', open(MANIFEST, encoding='utf-8').read()).group(1)

# 1. AARs copied by maven-dependency-plugin to target/aar/<groupId>.<artifactId>-<version>.aar:
#    classes.jar (+ libs/*.jar) unzipped into target/classes; res/ kept for aapt, with the AAR's package
aar_dirs, pkgs = [], set()
for a in sorted(glob.glob(T + '/aar/*.aar')):
    with zipfile.ZipFile(a) as aar:
        for j in [n for n in aar.namelist() if n == 'classes.jar' or re.fullmatch(r'libs/[^/]+\.jar', n)]:
            with zipfile.ZipFile(io.BytesIO(aar.read(j))) as z:
                z.extractall(T + '/classes', [n for n in z.namelist() if not n.startswith('META-INF/')])
        res = [n for n in aar.namelist() if n.startswith('res/') and not n.endswith('/')]
        if res:
            aar.extractall(a[:-4], res)
            aar_dirs.append(a[:-4] + '/res')
            pkgs.add(re.search(r'package="([^"]+)"', aar.read('AndroidManifest.xml').decode()).group(1))

# 2a. committed ids: (type, field) -> id; hex or decimal, value may sit on the next line; styleable skipped.
#     Every package with a committed R gets a generated R too (else javac compiles the stale one via -sourcepath).
ids = {}
for f in glob.glob(B + '/src/main/java/**/R*.java', recursive=True):
    if not re.fullmatch(r'R(\.\d+)?\.java', os.path.basename(f)): continue
    src = re.sub(r'/\*.*?\*/|//[^\n]*', '', open(f, encoding='utf-8').read(), flags=re.S)
    pkgs.add(re.search(r'\bpackage\s+([\w.]+)', src).group(1))
    cls = None
    for m in re.finditer(r'\bclass\s+(\w+)|\bint\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', src):
        if m.group(1): cls = m.group(1)
        elif cls != 'styleable': ids[(cls, m.group(2))] = int(m.group(3), 0)

# 2b. names defined in res/ and the AARs' res (aapt1 rejects a <public> for anything undefined)
# packages whose code uses an R that has no committed copy (the middleware demo)
pkgs |= {'com.melsarel.middleware', 'com.melsarel.middleware.demo'}

defined, idnames = set(), set()
for p in [p for d in [RES] + aar_dirs for p in glob.glob(d + '/*/*')]:
    t, name = os.path.basename(os.path.dirname(p)).split('-')[0], os.path.basename(p).split('.')[0]
    if t != 'values': defined.add((t, name))
    if not p.endswith('.xml'): continue
    text = open(p, encoding='utf-8').read()
    idnames.update(re.findall(r'@\+id/(\w+)', text))
    if t != 'values': continue
    for e in ET.fromstring(text.encode('utf-8')):
        kind = 'array' if e.tag.endswith('array') else e.get('type') if e.tag == 'item' else e.tag
        for a in [e] if e.tag == 'attr' else e.iter('attr') if e.tag == 'declare-styleable' else []:
            if ':' not in a.get('name') and (a is e or a.get('format') or len(a)): defined.add(('attr', a.get('name')))
            idnames.update(x.get('name') for x in a if x.tag in ('enum', 'flag'))  # aapt makes these ids
        if e.get('name') and kind not in ('attr', 'declare-styleable', 'public'): defined.add((kind, e.get('name')))
defined |= {('id', n) for n in idnames}

# 2c. overlay res dir: ids declared as values (only those can be pinned) + public.xml
items, pubs = [], []
for t, n in sorted(defined):
    v = ids.get((t, n.replace('.', '_')))
    if v is None: continue
    if t == 'id': items.append('<item type="id" name="%s"/>' % n)
    pubs.append('<public type="%s" name="%s" id="0x%08x"/>' % (t, n, v))
os.makedirs(PIN + '/values', exist_ok=True)
with open(PIN + '/values/public.xml', 'w') as f:
    f.write('<resources>\n%s\n</resources>\n' % '\n'.join(items + pubs))
print('aapt.py: pinned %d of %d resource names (%d committed ids)' % (len(pubs), len(defined), len(ids)), flush=True)

# 3. aapt1: app res first (it wins), then the pin overlay, then the AARs' res; -m: one R.java per package dir
shutil.rmtree(GEN, ignore_errors=True); os.makedirs(GEN + '/r')
assets = ['-A', B + '/src/main/assets'] if os.path.isdir(B + '/src/main/assets') else []
subprocess.run(['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST,
                '-I', '/usr/share/android-framework-res/framework-res.apk'] + [x for d in [RES, PIN] + aar_dirs for x in ('-S', d)] + assets +
               ['--extra-packages', ':'.join(sorted(pkgs - {APP_PKG})), '-J', GEN + '/r', '-F', APK], check=True)

# 4. what the Android Gradle Plugin would hand to Robolectric (read from the test class path)
os.makedirs(T + '/test-classes/com/android/tools', exist_ok=True)
with open(T + '/test-classes/com/android/tools/test_config.properties', 'w') as f:
    f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\n' % (MANIFEST, APK))
