# Unpacks the classes.jar of every AAR that Maven copied into target/aar onto the class path (target/classes):
# Maven puts no AAR on a class path itself.
import glob, io, zipfile
for aar in sorted(glob.glob('target/aar/*.aar')):
    with zipfile.ZipFile(aar) as outer:
        if 'classes.jar' not in outer.namelist():
            continue
        with zipfile.ZipFile(io.BytesIO(outer.read('classes.jar'))) as inner:
            inner.extractall('target/classes', [n for n in inner.namelist() if not n.startswith('META-INF')])
