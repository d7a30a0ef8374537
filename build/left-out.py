"""Finds the first commit's files that do not compile yet and writes them to build/left-out.txt.

Run after `RESOURCES_ONLY=1 mvn generate-sources` (it needs target/classes and the generated R):
    python3 build/left-out.py
Starting from every file, it compiles the Kotlin files (seeing only the Java files still in),
then the Java files, drops each file that has an error, and repeats until both compile.
"""
import glob
import os
import re
import shutil
import subprocess

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(BASE, 'src/main/java')
TARGET = os.path.join(BASE, 'target')
WORK = os.path.join(TARGET, 'left-out')
R_DIR = os.path.join(TARGET, 'generated-sources/r')
STUBS = os.path.join(BASE, 'stubs/app')
M2 = os.path.expanduser('~/.m2/repository/org/jetbrains')


def classpath():
    out = os.path.join(TARGET, 'compile-classpath.txt')
    if not os.path.exists(out):
        subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=' + out,
                        '-DincludeScope=compile'], cwd=BASE, check=True)
    return os.path.join(TARGET, 'classes') + ':' + open(out).read().strip()



def kotlin_compiler():
    jars = [M2 + '/kotlin/kotlin-compiler/1.9.24/kotlin-compiler-1.9.24.jar',
            M2 + '/kotlin/kotlin-stdlib/1.9.24/kotlin-stdlib-1.9.24.jar',
            M2 + '/kotlin/kotlin-script-runtime/1.9.24/kotlin-script-runtime-1.9.24.jar',
            M2 + '/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar',
            M2 + '/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar',
            M2 + '/annotations/13.0/annotations-13.0.jar']
    return ':'.join(jars)


def mirror(files, dest):
    shutil.rmtree(dest, ignore_errors=True)
    for f in files:
        os.makedirs(os.path.dirname(os.path.join(dest, f)), exist_ok=True)
        shutil.copy(os.path.join(SRC, f), os.path.join(dest, f))


def failing(output, root):
    bad = set()
    for m in re.finditer(r'^(\S+?\.(?:kt|java)):\d+(?::\d+)?: error:', output, re.M):
        path = os.path.relpath(os.path.abspath(m.group(1)), root)
        if not path.startswith('..'):
            bad.add(path)
    return bad


def main():
    cp = classpath()
    kcp = kotlin_compiler()
    java = set()
    kotlin = set()
    for dirpath, _, names in os.walk(SRC):
        for n in names:
            rel = os.path.relpath(os.path.join(dirpath, n), SRC)
            (java if n.endswith('.java') else kotlin).add(rel)
    everything = java | kotlin
    jdir, kdir = os.path.join(WORK, 'java'), os.path.join(WORK, 'kotlin')
    kout, jout = os.path.join(WORK, 'kout'), os.path.join(WORK, 'jout')
    while True:
        mirror(java, jdir)
        while kotlin:
            mirror(kotlin, kdir)
            shutil.rmtree(kout, ignore_errors=True)
            r = subprocess.run(['java', '-cp', kcp, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler',
                                '-no-stdlib', '-no-reflect', '-jvm-target', '17', '-Xnullability-annotations=@android.annotation:warn', '-d', kout, '-cp', cp,
                                '-Xjava-source-roots=%s,%s,%s' % (jdir, R_DIR, STUBS), kdir],
                               capture_output=True, text=True)
            bad = failing(r.stdout + r.stderr, kdir)
            print('kotlin: %d in, %d failing' % (len(kotlin), len(bad)), flush=True)
            if not bad:
                break
            kotlin -= bad
        if not kotlin:
            os.makedirs(kout, exist_ok=True)
        sources = [os.path.join(jdir, f) for f in java]
        sources += glob.glob(R_DIR + '/**/*.java', recursive=True) + glob.glob(STUBS + '/**/*.java', recursive=True)
        argfile = os.path.join(WORK, 'sources.txt')
        open(argfile, 'w').write('\n'.join(sources))
        shutil.rmtree(jout, ignore_errors=True)
        r = subprocess.run(['javac', '-proc:none', '-nowarn', '-Xmaxerrs', '100000', '-d', jout,
                            '-cp', kout + ':' + cp, '@' + argfile], capture_output=True, text=True)
        bad = failing(r.stdout + r.stderr, jdir)
        print('java: %d in, %d failing' % (len(java), len(bad)), flush=True)
        if not bad:
            break
        java -= bad
    left = sorted(everything - java - kotlin)
    with open(os.path.join(BASE, 'build/left-out.txt'), 'w') as f:
        f.write('# The first commit\'s files (under src/main/java) that do not compile yet, written by\n'
                '# build/left-out.py; build/prepare.sh leaves them out of the build.\n')
        f.write(''.join(p + '\n' for p in left))
    print('left out: %d of %d' % (len(left), len(everything)))


if __name__ == '__main__':
    main()
