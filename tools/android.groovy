// Android steps of the Maven build (run by gmavenplus in generate-sources):
// unpacks the AARs on the class path, compiles the resources with Debian's aapt, writes the R classes of the app
// and of each library, and the Robolectric test config.
import java.util.zip.ZipFile

def base = project.basedir
def out = new File(project.build.directory)
def classesDir = new File(project.build.outputDirectory)
def testClassesDir = new File(project.build.testOutputDirectory)
def aarRoot = new File(out, 'aar')
def androidOut = new File(out, 'android')
def rDir = new File(out, 'generated-sources/r')
def appPackage = 'com.norralin.acrelapplication'
def frameworkRes = project.properties['androidFrameworkRes']

def unzip = { File zip, File dest, Closure accept ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            if (e.directory || !accept(e.name)) return
            def f = new File(dest, e.name)
            f.parentFile.mkdirs()
            z.getInputStream(e).withCloseable { f.bytes = it.bytes }
        }
    }
}

def libraries = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aarRoot, "${a.artifactId}-${a.version}")
    def stamp = new File(dir, '.unpacked')
    if (!stamp.exists()) {
        dir.deleteDir()
        unzip(a.file, dir, { true })
        // Debian's aapt (v1) does not read some newer resource syntax of the libraries: patch the unpacked copy.
        if (new File(dir, 'res').exists()) new File(dir, 'res').eachFileRecurse { f ->
            if (!f.name.endsWith('.xml')) return
            def text = f.getText('UTF-8')
            def patched = text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                    .replaceAll(/(<attr name="android:[^"]+")\s+format="[^"]*"/, '$1')
                    .replaceAll(/<attr format="[^"]*" (name="android:[^"]+")/, '<attr $1')
            if (patched != text) f.setText(patched, 'UTF-8')
        }
        stamp.text = ''
    }
    def dest = a.scope == 'test' ? testClassesDir : classesDir
    def done = new File(dest, "META-INF/aar/${a.artifactId}")
    if (!done.exists()) {
        def jars = [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: [])
        jars.findAll { it.exists() }.each { unzip(it, dest, { !it.startsWith('META-INF/') }) }
        done.parentFile.mkdirs()
        done.text = ''
    }
    def manifest = new File(dir, 'AndroidManifest.xml')
    def pkg = manifest.exists() ? ((manifest.text =~ /package="([^"]+)"/)[0][1]) : ''
    if (a.scope != 'test' && new File(dir, 'res').exists()) libraries << [dir: dir, pkg: pkg]
}

// Ids that a library uses as @id/x before any @+id/x (material) are declared in one generated values file.
def resDirs = [new File(base, 'src/main/res')] + libraries.collect { new File(it.dir, 'res') }
def ids = new TreeSet()
resDirs.each { d ->
    if (!d.exists()) return
    d.eachFileRecurse { f -> if (f.name.endsWith('.xml')) (f.getText('UTF-8') =~ /@\+id\/([A-Za-z0-9_.]+)/).each { ids << it[1] } }
}
def idsDir = new File(androidOut, 'ids')
new File(idsDir, 'values').mkdirs()
new File(idsDir, 'values/ids.xml').text = '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
        ids.collect { "    <item type=\"id\" name=\"$it\"/>" }.join('\n') + '\n</resources>\n'

rDir.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path, '-I', frameworkRes]
resDirs.each { cmd += ['-S', it.path] }
def assets = new File(base, 'src/main/assets')
if (assets.exists()) cmd += ['-A', assets.path]
cmd += ['-S', idsDir.path, '-J', rDir.path,
        '-F', new File(androidOut, 'resources.ap_').path, '--output-text-symbols', androidOut.path]
def proc = cmd.execute()
def err = new StringBuffer()
proc.consumeProcessOutput(new StringBuffer(), err)
if (proc.waitFor() != 0) throw new RuntimeException("aapt failed:\n" + err)

// One R per library package, with the ids of the final resource table. The cardview R is in src/main/java.
def symbols = [:]
new File(androidOut, 'R.txt').eachLine { line ->
    def m = line =~ /^(int(?:\[\])?) (\w+) (\w+) (.*)$/
    if (m) symbols["${m[0][2]} ${m[0][3]}"] = [m[0][1], m[0][4]]
}
def byPackage = [:].withDefault { new TreeMap() }
libraries.each { lib ->
    def rTxt = new File(lib.dir, 'R.txt')
    if (!lib.pkg || lib.pkg == appPackage || lib.pkg == 'androidx.cardview' || !rTxt.exists()) return
    rTxt.eachLine { line ->
        def m = line =~ /^int(?:\[\])? (\w+) (\w+) /
        if (!m) return
        def key = "${m[0][1]} ${m[0][2]}"
        if (symbols[key]) byPackage[lib.pkg][key] = symbols[key]
    }
}
byPackage.each { pkg, syms ->
    def types = syms.groupBy { k, v -> k.split(' ')[0] }
    def sb = new StringBuilder("package $pkg;\n\npublic final class R {\n")
    types.each { type, entries ->
        sb << "    public static final class $type {\n"
        entries.each { k, v ->
            def value = v[0] == 'int[]' ? "new int[] ${v[1]}" : v[1]
            sb << "        public static final ${v[0]} ${k.split(' ')[1]} = $value;\n"
        }
        sb << "    }\n"
    }
    sb << "}\n"
    def f = new File(rDir, pkg.replace('.', '/') + '/R.java')
    f.parentFile.mkdirs()
    f.text = sb.toString()
}

// Robolectric reads the app's manifest, resources and package from this file on the test class path.
def config = new File(testClassesDir, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${new File(base, 'src/main/AndroidManifest.xml').path}\n" +
        "android_resource_apk=${new File(androidOut, 'resources.ap_').path}\n" +
        "android_custom_package=$appPackage\n"
