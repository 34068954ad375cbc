#!/usr/bin/env bash
# Compiles src/main/res with aapt into target/resources.ap_ (loaded by Robolectric) and generates R into
# target/generated-sources/r. Every entry of src/main/java/com/calderio/app/R.java whose resource exists is
# declared public with its value, so the first commit's ids keep their values.
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
rm -rf target/res target/res-r target/generated-sources/r
mkdir -p target/res target/res-r target/generated-sources/r
cp -r src/main/res/. target/res/
python3 - <<'EOF'
import glob, os, re
res = 'target/res'
values = ''.join(open(f, encoding='utf-8').read() for f in glob.glob(res + '/values*/*.xml'))
layouts = ''.join(open(f, encoding='utf-8').read() for f in glob.glob(res + '/layout*/*.xml'))
ids = set(re.findall(r'@\+id/(\w+)', layouts)) | set(re.findall(r'<item\s+type="id"\s+name="(\w+)"', values))
def exists(kind, name):
    if kind == 'id':
        return name in ids
    if kind in ('layout', 'drawable'):
        return bool(glob.glob('%s/%s*/%s.*' % (res, kind, name)))
    return re.search(r'name="%s"' % name, values) is not None
public, idItems, kind = [], [], None
for line in open('src/main/java/com/calderio/app/R.java', encoding='utf-8'):
    m = re.search(r'static final class (\w+)', line)
    if m:
        kind = m.group(1)
    m = re.search(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+)', line)
    if m and exists(kind, m.group(1)):
        public.append('  <public type="%s" name="%s" id="%s"/>' % (kind, m.group(1), m.group(2)))
        if kind == 'id':
            idItems.append('  <item type="id" name="%s"/>' % m.group(1))
os.makedirs(res + '/values', exist_ok=True)
with open(res + '/values/zz_public.xml', 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n%s\n</resources>\n'
            % ('\n'.join(idItems), '\n'.join(public)))
EOF
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S target/res "${assets[@]}" \
  -I "$framework" -J target/res-r -F target/resources.ap_
# The pom's exclude of com/calderio/app/R.java matches in every source root, so the generated R sits at the root of its
# own: javac then takes it, not the first commit's R.java that javac would find on the source path.
mv target/res-r/com/calderio/app/R.java target/generated-sources/r/R.java
