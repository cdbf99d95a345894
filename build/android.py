#!/usr/bin/env python3
"""Android resource step of the Maven build (run by exec-maven-plugin in generate-sources).

Maven puts no AAR on a class path and knows no Android resources, so this script
1. unpacks every AAR's classes.jar (and libs/*.jar) into classes/ (test-only AARs into test-classes/),
2. copies every AAR's res/ and rewrites the few constructs that Debian's aapt (v1) does not accept,
3. links src/main/res with all library res in one `aapt package` call into resources.apk (types anim and attr
   swapped for aapt and back afterwards, see swap_apk),
4. writes an R class for each library package with the final ids (the app keeps its committed R.java),
5. fails when the committed R.java and aapt disagree on an id,
6. writes com/android/tools/test_config.properties, through which Robolectric finds manifest and resources.

Usage: android.py <basedir> <build-directory> <main-classpath-file> <test-classpath-file>
"""
import os
import re
import shutil
import struct
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.nordadex.android.mishmaron'
LSTAR = 0x01010647  # android:lStar, API 31: unknown to framework-res 29, so it is kept out of aapt


# Type ids: R.java has anim at type 0x01 and attr at 0x04 (the later aapt's order), while aapt v1 insists on attr
# being type 0x01. The link runs with the two swapped in public.xml; the APK and R.txt are then swapped back.
ANIM, ATTR = 0x01, 0x04
PKG = 0x7f
REF_TYPES = (0x01, 0x02, 0x07, 0x08)  # Res_value data types that hold a resource id: reference, attribute, dynamic ones


def swap_id(value, a, b):
    if (value >> 24) == PKG:
        t = (value >> 16) & 0xff
        if t == a:
            return (value & 0xff00ffff) | (b << 16)
        if t == b:
            return (value & 0xff00ffff) | (a << 16)
    return value


def fix_u32(buf, off, a, b):
    value, = struct.unpack_from('<I', buf, off)
    struct.pack_into('<I', buf, off, swap_id(value, a, b))


def fix_value(buf, off, a, b):
    """A Res_value (size u16, res0 u8, dataType u8, data u32) whose data is a resource id."""
    if buf[off + 3] in REF_TYPES:
        fix_u32(buf, off + 4, a, b)


def patch_type_chunk(buf, p, a, b):
    """A ResTable_type chunk: its type id, and in each entry the values, a bag's parent and its attr keys."""
    header_size, = struct.unpack_from('<H', buf, p + 2)
    if buf[p + 8] in (a, b):
        buf[p + 8] = b if buf[p + 8] == a else a
    count, entries_start = struct.unpack_from('<II', buf, p + 12)
    for i in range(count):
        offset, = struct.unpack_from('<I', buf, p + header_size + 4 * i)
        if offset == 0xffffffff:
            continue
        e = p + entries_start + offset
        entry_size, flags = struct.unpack_from('<HH', buf, e)
        if flags & 0x0001:  # FLAG_COMPLEX: a bag (style, array, ...)
            fix_u32(buf, e + 8, a, b)
            n, = struct.unpack_from('<I', buf, e + 12)
            m = e + entry_size
            for _ in range(n):
                fix_u32(buf, m, a, b)
                fix_value(buf, m + 4, a, b)
                m += 12
        else:
            fix_value(buf, e + entry_size, a, b)


def patch_arsc(data, a, b):
    """resources.arsc: the app package's type names, type spec and type chunks."""
    buf = bytearray(data)
    p, = struct.unpack_from('<H', buf, 2)
    while p < len(buf):
        chunk_type, header_size, size = struct.unpack_from('<HHI', buf, p)
        if chunk_type == 0x0200 and struct.unpack_from('<I', buf, p + 8)[0] == PKG:
            type_strings, = struct.unpack_from('<I', buf, p + 12 + 256)
            pool = p + type_strings
            pool_header, = struct.unpack_from('<H', buf, pool + 2)
            ia, ib = pool + pool_header + 4 * (a - 1), pool + pool_header + 4 * (b - 1)
            buf[ia:ia + 4], buf[ib:ib + 4] = buf[ib:ib + 4], buf[ia:ia + 4]
            q = p + header_size
            while q < p + size:
                inner_type, _, inner_size = struct.unpack_from('<HHI', buf, q)
                if inner_type == 0x0202 and buf[q + 8] in (a, b):
                    buf[q + 8] = b if buf[q + 8] == a else a
                elif inner_type == 0x0201:
                    patch_type_chunk(buf, q, a, b)
                q += inner_size
        p += size
    return bytes(buf)


def patch_xml(data, a, b):
    """A compiled XML file: its resource map (attribute ids) and the attribute values."""
    buf = bytearray(data)
    if struct.unpack_from('<H', buf, 0)[0] != 0x0003:
        return data
    p, = struct.unpack_from('<H', buf, 2)
    while p < len(buf):
        chunk_type, header_size, size = struct.unpack_from('<HHI', buf, p)
        if chunk_type == 0x0180:
            for off in range(p + header_size, p + size, 4):
                fix_u32(buf, off, a, b)
        elif chunk_type == 0x0102:
            ext = p + header_size
            start, attr_size, count = struct.unpack_from('<HHH', buf, ext + 8)
            for i in range(count):
                fix_value(buf, ext + start + i * attr_size + 12, a, b)
        p += size
    return bytes(buf)


def swap_apk(src, dst, a, b):
    with zipfile.ZipFile(src) as zin, zipfile.ZipFile(dst, 'w') as zout:
        for info in zin.infolist():
            data = zin.read(info.filename)
            if info.filename == 'resources.arsc':
                data = patch_arsc(data, a, b)
            elif info.filename.endswith('.xml'):
                data = patch_xml(data, a, b)
            zout.writestr(info, data)


def swap_public(text):
    def one(m):
        t = int(m.group(2), 16)
        t = ATTR if t == ANIM else ANIM if t == ATTR else t
        return m.group(1) + '%02x' % t
    return re.sub(r'(id="0x7f)([0-9a-fA-F]{2})', one, text)


def swap_rtxt(text):
    return re.sub(r'0x7f[0-9a-fA-F]{6}', lambda m: '0x%08x' % swap_id(int(m.group(0), 16), ANIM, ATTR), text)



def read_paths(path):
    with open(path) as f:
        return [p for p in f.read().strip().split(os.pathsep) if p.endswith('.aar')]


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                with z.open(name) as jar, zipfile.ZipFile(jar) as jz:
                    for entry in jz.namelist():
                        if not entry.startswith('META-INF/'):
                            jz.extract(entry, dest)


def rewrite_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)
    # format on a re-declared framework attr inside declare-styleable
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', text)
    text = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', '', text)
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', text)
    text = re.sub(r'\s*<item name="lStar">[^<]*</item>', '', text)
    text = re.sub(r'android:lStar="[^"]*"', '', text)
    return text


def expand_macros(res_dirs):
    """Material's <macro> elements: dropped, and @macro/x replaced by the macro's value."""
    macros = {}
    for res in res_dirs:
        for root, _, files in os.walk(res):
            for f in files:
                if f.endswith('.xml'):
                    text = open(os.path.join(root, f), encoding='utf-8').read()
                    for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                        macros[name] = value.strip()
    if not macros:
        return
    for res in res_dirs:
        for root, _, files in os.walk(res):
            for f in files:
                if f.endswith('.xml'):
                    path = os.path.join(root, f)
                    text = open(path, encoding='utf-8').read()
                    new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
                    for _ in range(3):
                        new = re.sub(r'@macro/([A-Za-z0-9_]+)', lambda m: macros[m.group(1)], new)
                    if new != text:
                        open(path, 'w', encoding='utf-8').write(new)


def extract_aapt_attrs(res, counter):
    """Inline <aapt:attr> resources: each moved to a file of its own (drawable or animator)."""
    android = 'http://schemas.android.com/apk/res/android'
    aapt_attr = '{http://schemas.android.com/aapt}attr'
    ET.register_namespace('android', android)
    for root, _, files in os.walk(res):
        for f in files:
            path = os.path.join(root, f)
            if not f.endswith('.xml') or 'aapt:attr' not in open(path, encoding='utf-8').read():
                continue
            tree = ET.parse(path)
            for parent in list(tree.iter()):
                for child in list(parent):
                    if child.tag != aapt_attr:
                        continue
                    inline = list(child)[0]
                    counter[0] += 1
                    name = '%s__inline_%d' % (os.path.splitext(f)[0], counter[0])
                    kind = 'animator' if inline.tag in ('objectAnimator', 'set', 'animator', 'propertyValuesHolder') else 'drawable'
                    os.makedirs(os.path.join(res, kind), exist_ok=True)
                    ET.ElementTree(inline).write(os.path.join(res, kind, name + '.xml'), encoding='utf-8', xml_declaration=True)
                    attr = child.get('name')
                    if attr.startswith('android:'):
                        attr = '{%s}%s' % (android, attr[len('android:'):])
                    parent.set(attr, '@%s/%s' % (kind, name))
                    parent.remove(child)
            tree.write(path, encoding='utf-8', xml_declaration=True)


def prepare_library_res(aar, dest, counter):
    """Copies an AAR's res/ to dest and returns (dest or None, package, R.txt text)."""
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        manifest = z.read('AndroidManifest.xml').decode('utf-8')
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        rtxt = z.read('R.txt').decode('utf-8') if 'R.txt' in names else ''
        res_names = [n for n in names if n.startswith('res/') and not n.endswith('/')]
        if not res_names:
            return None, package, rtxt
        for n in res_names:
            folder = n.split('/')[1]
            m = re.search(r'-v(\d+)$', folder)
            if m and int(m.group(1)) > 29:
                continue
            z.extract(n, dest)
    res = os.path.join(dest, 'res')
    for root, _, files in os.walk(res):
        for f in files:
            path = os.path.join(root, f)
            if f.endswith('.xml'):
                text = open(path, encoding='utf-8').read()
                new = rewrite_values(text)
                if new != text:
                    open(path, 'w', encoding='utf-8').write(new)
    extract_aapt_attrs(res, counter)
    return res, package, rtxt


def declare_ids(res_dirs, dest):
    """A values file declaring every id the libraries name, so forward @id/ references resolve."""
    ids = set()
    for res in res_dirs:
        for root, _, files in os.walk(res):
            for f in files:
                if f.endswith('.xml'):
                    ids.update(re.findall(r'@\+?id/([A-Za-z0-9_]+)', open(os.path.join(root, f), encoding='utf-8').read()))
    os.makedirs(os.path.join(dest, 'values'))
    with open(os.path.join(dest, 'values', 'ids.xml'), 'w') as f:
        f.write('<resources>\n%s</resources>\n' % ''.join('  <item type="id" name="%s"/>\n' % i for i in sorted(ids)))
    return dest


def parse_rtxt(text):
    """{(type, name): (javatype, value)} of an R.txt."""
    symbols = {}
    for line in text.splitlines():
        parts = line.split(' ', 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


def write_r(package, names, final, out_dir):
    """The library's R: its own names (AAR R.txt ids are placeholders) with aapt's final values. A styleable
    that names android:lStar, kept out of the link, gets that attr back in its array, sorted, its indices moved."""
    lines = ['package %s;' % package, '', 'public final class R {']
    by_type = {}
    for (rtype, name) in names:
        by_type.setdefault(rtype, set()).add(name)
    for rtype in sorted(by_type):
        values = {n: final[(rtype, n)] for n in by_type[rtype] if (rtype, n) in final}
        if rtype == 'styleable':
            for name in by_type[rtype]:
                if name.endswith('_android_lStar') and name[:-len('_android_lStar')] in values:
                    owner = name[:-len('_android_lStar')]
                    old = [int(v, 16) for v in re.findall(r'0x[0-9a-fA-F]+', values[owner][1])]
                    new = sorted(old + [LSTAR])
                    arrays = [n for n, (j, _) in values.items() if j == 'int[]']
                    for child, (jtype, index) in list(values.items()):
                        if jtype == 'int' and owner == max((a for a in arrays if child.startswith(a + '_')), key=len, default=None):
                            values[child] = (jtype, str(new.index(old[int(index)])))
                    values[name] = ('int', str(new.index(LSTAR)))
                    values[owner] = ('int[]', '{ %s }' % ', '.join('0x%08x' % i for i in new))
        lines.append('  public static final class %s {' % rtype)
        for name in sorted(values):
            jtype, value = values[name]
            lines.append('    public static %s %s = %s;' % (jtype, name, value))
        lines.append('  }')
    lines.append('}')
    path = os.path.join(out_dir, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'w').write('\n'.join(lines) + '\n')


def committed_r(path):
    """{(type, name): value} of the committed app R.java (plain int fields only)."""
    values, rtype = {}, None
    for line in open(path):
        m = re.search(r'static final class (\w+)', line)
        if m:
            rtype = m.group(1)
        m = re.search(r'public static final int (\w+) = (0x[0-9a-f]+);', line)
        if m and rtype != 'styleable':
            values[(rtype, m.group(1))] = int(m.group(2), 16)
    return values


def main():
    base, target, main_cp, test_cp = sys.argv[1:5]
    classes = os.path.join(target, 'classes')
    test_classes = os.path.join(target, 'test-classes')
    work = os.path.join(target, 'android')
    gen = os.path.join(target, 'generated-sources', 'r')
    for d in (work, gen, os.path.join(work, 'aapt-r')):
        shutil.rmtree(d, ignore_errors=True)
        os.makedirs(d)
    main_aars = read_paths(main_cp)
    test_aars = [a for a in read_paths(test_cp) if a not in main_aars]
    for aar in main_aars:
        unpack_classes(aar, classes)
    for aar in test_aars:
        unpack_classes(aar, test_classes)

    counter = [0]
    libs = []
    for aar in main_aars:
        name = os.path.splitext(os.path.basename(aar))[0]
        res, package, rtxt = prepare_library_res(aar, os.path.join(work, name), counter)
        libs.append((res, package, rtxt))
    lib_res = [r for r, _, _ in libs if r]
    expand_macros(lib_res)
    lib_res.append(declare_ids(lib_res, os.path.join(work, 'ids')))

    manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')
    apk = os.path.join(target, 'resources.apk')
    app_res = os.path.join(work, 'app-res')
    shutil.copytree(os.path.join(base, 'src', 'main', 'res'), app_res)
    public = os.path.join(app_res, 'values', 'public.xml')
    with open(public, encoding='utf-8') as f:
        text = swap_public(f.read())
    with open(public, 'w', encoding='utf-8') as f:
        f.write(text)
    cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors', '-M', manifest,
           '-I', FRAMEWORK, '-F', apk + '.linked', '--output-text-symbols', work, '-J', os.path.join(work, 'aapt-r'),
           '-S', app_res]
    for r in lib_res:
        cmd += ['-S', r]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit('aapt failed')
    swap_apk(apk + '.linked', apk, ANIM, ATTR)
    final = parse_rtxt(swap_rtxt(open(os.path.join(work, 'R.txt')).read()))

    for res, package, rtxt in libs:
        if package == APP_PACKAGE or not rtxt:
            continue
        write_r(package, parse_rtxt(rtxt).keys(), final, gen)

    app_r = os.path.join(base, 'src', 'main', 'java', *APP_PACKAGE.split('.'), 'R.java')
    wrong = []
    for key, value in committed_r(app_r).items():
        if key not in final:
            wrong.append('%s.%s: missing from the resources' % key)
        elif int(final[key][1], 16) != value:
            wrong.append('%s.%s: R.java 0x%08x, aapt %s' % (key + (value, final[key][1])))
    if wrong:
        sys.exit('R.java and the resources disagree:\n  ' + '\n  '.join(wrong))

    config = os.path.join(test_classes, 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % manifest)
        f.write('android_resource_apk=%s\n' % apk)
        f.write('android_custom_package=%s\n' % APP_PACKAGE)


if __name__ == '__main__':
    main()
