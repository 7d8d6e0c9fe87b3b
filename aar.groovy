// Resolves the AARs named in ${aars} / ${testAars} like Gradle would: highest version wins; the
// dependencyManagement of each POM met, and of any g:a:pom:v BOM listed, is a minimum version (for X and
// X-android); the file type comes from each POM's packaging. Puts every classes.jar and jar on the
// project class path, runs aapt (R.java + resource apk) and writes test_config.properties for Robolectric.
import org.eclipse.aether.DefaultRepositorySystemSession as Sess
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact as DA
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.graph.Dependency
import org.eclipse.aether.resolution.*
import org.apache.maven.artifact.versioning.ComparableVersion as CV
import java.util.zip.ZipFile

def sys = session.container.lookup(RepositorySystem)
def rs = new Sess(session.repositorySession); rs.dependencyGraphTransformer = null
def repos = project.remoteProjectRepositories, t = project.build.directory, b = project.basedir
def have = project.artifacts.findAll { it.type != 'aar' }.collect { "$it.groupId:$it.artifactId".toString() } as Set
def best = [:], cons = [:], seen = [] as Set, key = { "$it.groupId:$it.artifactId".toString() }
def max = { v, w -> !v || w && new CV(w) > new CV(v) ? w : v }
def add = { x, s -> def k = key(x)
  if (k in have || x.groupId == 'org.jetbrains.kotlin') return
  def o = best[k] ?: (best[k] = [groupId: x.groupId, artifactId: x.artifactId, s: s])
  o.v = max(o.v, x.version); if (s == 'compile') o.s = s }
def visit = { x -> if (seen.add(x.toString())) sys.readArtifactDescriptor(rs, new ArtifactDescriptorRequest(x, repos, null))
  .managedDependencies*.artifact.each { cons[key(it)] = max(cons[key(it)], it.version) } }
def walk; walk = { n, s -> add(n.artifact, s); visit(n.artifact); n.children.each { walk(it, s) } }
def todo = project.artifacts.findAll { it.type == 'aar' }.collect { [new DA(it.groupId, it.artifactId, 'aar', it.version), it.scope] }
[compile: project.properties.aars, test: project.properties.testAars].each { s, l -> l.trim().split(/\s+/).each { todo << [new DA(it), s] } }
while (todo) {
  todo.each { c, s -> c.extension == 'pom' ? visit(c) : walk(sys.collectDependencies(rs, new CollectRequest(new Dependency(c, s), repos)).root, s) }
  todo = best.values().findAll { (it.c = max(cons[key(it)], cons[key(it) - ~/-android$/])) && max(it.v, it.c) != it.v }
    .collect { it.v = it.c; [new DA(it.groupId, it.artifactId, 'jar', it.v), it.s] }
}

def res = [], pkgs = [], h = new org.apache.maven.artifact.handler.DefaultArtifactHandler('jar')
h.addedToClasspath = true
def fetch = { x, ext -> sys.resolveArtifact(rs, new ArtifactRequest(new DA(x.groupId, x.artifactId, ext, x.v), repos, null)).artifact.file }
def arts = best.values().collect { x ->
  def f = fetch(x, fetch(x, 'pom').text =~ /<packaging>aar</ ? 'aar' : 'jar')
  if (f.name.endsWith('.aar')) {
    def dir = new File("$t/aar/$x.groupId-$x.artifactId"), z = new ZipFile(f)
    z.entries().each { e -> if (!e.directory && e.name ==~ /classes\.jar|AndroidManifest\.xml|R\.txt|res\/.*/) {
      def o = new File(dir, e.name), d = z.getInputStream(e).bytes; o.parentFile.mkdirs()
      // aapt 1 knows no <id> tag, and API 29 framework res has no android:lStar
      o.bytes = e.name ==~ /res\/values.*/ ? new String(d, 'UTF-8').replaceAll(/<id /, '<item type="id" ')
        .replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>').bytes : d } }
    z.close()
    if (new File(dir, 'R.txt').with { exists() && length() > 0 }) {
      res << "$dir/res"; pkgs << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1] }
    f = new File(dir, 'classes.jar')
  }
  def art = new org.apache.maven.artifact.DefaultArtifact(x.groupId, x.artifactId, x.v, x.s, 'jar', null, h)
  art.file = f; f.exists() ? art : null }.findAll()
project.resolvedArtifacts = new LinkedHashSet(project.artifacts + arts)

def gen = "$t/generated-sources/r"; new File(gen).mkdirs(); project.addCompileSourceRoot(gen); project.addCompileSourceRoot("$b/stubs")
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', "$b/src/main/AndroidManifest.xml",
  '-I', '/usr/share/android-framework-res/framework-res.apk', '-S', "$b/src/main/res"] +
  res.findAll { new File(it).exists() }.collectMany { ['-S', it] } + ['--extra-packages', pkgs.join(':'), '-J', gen, '-F', "$t/app.ap_"]
def p = cmd.execute(); p.waitForProcessOutput(System.out, System.err)
if (p.exitValue()) throw new IllegalStateException("aapt failed: $cmd")
def cfg = new File("$t/test-classes/com/android/tools/test_config.properties"); cfg.parentFile.mkdirs()
cfg.text = "android_merged_manifest=$b/src/main/AndroidManifest.xml\nandroid_resource_apk=$t/app.ap_\nandroid_custom_package=${project.properties.appPackage}\n"
