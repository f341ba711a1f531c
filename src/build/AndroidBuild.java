/*
 * Runs as one pass of main. First it unpacks and pools the AARs, and that stage is cached behind a
 * marker file that holds the last list, so it reruns only when the list changes. The aapt run and
 * the properties file come every time after it. packagesWhoseRIsRead scans the pooled classes, so
 * it depends on unpacking having run, now or on an earlier build.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build-time step that Maven can't do for Android: unpacks each AAR listed in target/aars.txt,
 * merges its classes into target/aar-classes, rewrites the two AAPT2-only forms aapt v1 rejects,
 * runs aapt once over the app's and the AARs' resources (R.java for the app and for the libraries
 * that read their own R, and target/resources.ap_), and writes Robolectric's test_config.properties.
 * Run from the project folder as: java src/build/AndroidBuild.java TARGET_DIR FRAMEWORK_RES_APK
 */
public class AndroidBuild {
    /**
     * Captures a manifest's package attribute, e.g. package="com.example.lib" gives
     * com.example.lib; main uses only the first match in each AAR manifest.
     */
    private static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        // args[0] is the target folder, made absolute so the paths written into the properties
        // file do not depend on the reader's working directory.
        Path target = Path.of(args[0]).toAbsolutePath();
        // The working directory is taken as the project folder; the app's manifest and res are
        // found under it.
        Path base = Path.of("").toAbsolutePath();
        // Trimmed so a trailing newline does not make the marker comparison below fail.
        String aarList = Files.readString(target.resolve("aars.txt")).trim();
        Path unpacked = target.resolve("aar");
        Path classes = target.resolve("aar-classes");
        Path marker = unpacked.resolve("list.txt");
        List<Path> aars = new ArrayList<>();
        // Split on the platform path separator (':' on Unix, ';' on Windows); empty pieces, as
        // from an empty file or a doubled separator, are skipped.
        for (String aar : aarList.split(java.io.File.pathSeparator)) {
            if (!aar.isEmpty()) aars.add(Path.of(aar));
        }
        // If the marker is missing or differs from the current list, both output trees are rebuilt
        // from scratch, so classes or resources of a dropped AAR do not linger.
        if (!Files.exists(marker) || !Files.readString(marker).equals(aarList)) {
            deleteTree(unpacked);
            deleteTree(classes);
            for (Path aar : aars) {
                // Each AAR gets its own folder named after its file minus .aar, e.g. foo.aar
                // unpacks to aar/foo; the same name is derived again below to find it.
                Path dir = unpacked.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
                unzip(Files.newInputStream(aar), dir, null);
                Path jar = dir.resolve("classes.jar");
                // Only .class entries go into the shared folder; a class found in several jars
                // ends up as the copy unzipped last, since unzip replaces existing files.
                if (Files.exists(jar)) unzip(Files.newInputStream(jar), classes, ".class");
                Path libs = dir.resolve("libs");
                if (Files.isDirectory(libs)) {
                    try (Stream<Path> s = Files.list(libs)) {
                        for (Path lib : (Iterable<Path>) s::iterator) {
                            if (lib.toString().endsWith(".jar")) unzip(Files.newInputStream(lib), classes, ".class");
                        }
                    }
                }
                // Patched right after unpacking, so aapt always sees the rewritten forms, on
                // cached runs too.
                rewriteValues(dir.resolve("res"));
            }
            // Written only after every AAR is done, so a run that fails midway leaves no matching
            // marker and the next run unpacks again.
            Files.writeString(marker, aarList);
        }

        // -f overwrites existing outputs, -m puts R.java under package folders in the -J folder,
        // -I adds the framework resources from args[1], and the app's own res is the first -S
        // folder.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", args[1],
                "-S", base.resolve("src/main/res").toString()));
        // Keeps the order of the AAR list and drops duplicate packages.
        Set<String> packages = new LinkedHashSet<>();
        for (Path aar : aars) {
            Path dir = unpacked.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
            // material is here for its classes alone (SmartRefreshLayout links AppBarLayout)
            if (Files.isDirectory(dir.resolve("res")) && !dir.getFileName().toString().startsWith("material-")) {
                command.add("-S");
                command.add(dir.resolve("res").toString());
            }
            // Each unpacked AAR must hold an AndroidManifest.xml, as readString fails on a missing
            // file.
            Matcher m = PACKAGE.matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            if (m.find()) packages.add(m.group(1));
        }
        // Keeps only libraries whose R some pooled class names, so aapt writes an extra R.java
        // just for those.
        packages.retainAll(packagesWhoseRIsRead(classes));
        Path gen = target.resolve("generated-sources/r");
        // Cleared and recreated so R sources of packages no longer listed are not left behind to
        // be compiled.
        deleteTree(gen);
        Files.createDirectories(gen);
        Path apk = target.resolve("resources.ap_");
        // Extra packages are joined with ':', e.g. a.b and c.d give a.b:c.d.
        command.addAll(List.of("-J", gen.toString(), "-F", apk.toString(), "--extra-packages", String.join(":", packages)));
        // inheritIO sends aapt's output to this console; waitFor blocks until it exits, and any
        // non-zero code stops the build.
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // test-classes is on the test classpath, and this is where Robolectric looks for the file.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.createDirectories(target.resolve("tmp"));
        // The three keys are the resource package just built, the app's manifest, and the package
        // under which the app's R is looked up.
        Files.writeString(config, "android_resource_apk=" + apk + "\nandroid_merged_manifest="
                + base.resolve("src/main/AndroidManifest.xml") + "\nandroid_custom_package=cn.pelbeto.maifutong\n");
    }

    /** The packages whose R some library class names, e.g. androidx/appcompat/resources/R$drawable. */
    private static Set<String> packagesWhoseRIsRead(Path classes) throws IOException {
        Set<String> read = new java.util.HashSet<>();
        // Matches a slash-separated name ending in /R$, with an optional leading L as in type
        // descriptors; e.g. Lcom/example/lib/R$string yields com/example/lib.
        Pattern r = Pattern.compile("L?([A-Za-z0-9_/]+)/R\\$");
        try (Stream<Path> s = Files.walk(classes)) {
            for (Path c : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                // ISO-8859-1 maps each byte to one char, so a binary class file can be scanned as
                // text without decoding errors and the names in it stay intact.
                Matcher m = r.matcher(new String(Files.readAllBytes(c), StandardCharsets.ISO_8859_1));
                while (m.find()) read.add(m.group(1).replace('/', '.'));
            }
        }
        return read;
    }

    /** aapt v1 wants {@code <item type="id">} and no format on a re-declared android: attr. */
    private static void rewriteValues(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        try (Stream<Path> s = Files.walk(res)) {
            for (Path xml : (Iterable<Path>) s::iterator) {
                // Only .xml files directly inside folders named values or values-* are patched;
                // layouts and drawables are left alone.
                if (!xml.getParent().getFileName().toString().startsWith("values") || !xml.toString().endsWith(".xml")) continue;
                String text = Files.readString(xml, StandardCharsets.UTF_8);
                // <id name="x"/> becomes <item type="id" name="x"/>, and format is dropped from an
                // android: attr whether it follows or precedes the name, e.g. <attr
                // name="android:textSize" format="dimension"/> becomes <attr
                // name="android:textSize"/>.
                String fixed = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
                // Unchanged files are not written, so their timestamps stay put.
                if (!fixed.equals(text)) Files.writeString(xml, fixed, StandardCharsets.UTF_8);
            }
        }
    }

    /**
     * Copies the entries of a zip stream under dir with their relative paths; a null suffix copies
     * every file, otherwise only names ending with it. Closing the zip stream also closes in.
     */
    private static void unzip(InputStream in, Path dir, String suffix) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.isDirectory() || (suffix != null && !e.getName().endsWith(suffix))) continue;
                Path out = dir.resolve(e.getName()).normalize();
                // An entry whose normalized path leaves dir, e.g. ../x, is skipped.
                if (!out.startsWith(dir)) continue;
                Files.createDirectories(out.getParent());
                // Copies only the current entry, since the zip stream signals end of data at the
                // entry's end.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Deletes dir and everything under it; a missing dir is a no-op.
     */
    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts each child before its parent, because a child path compares
            // greater than its parent, so each folder is empty when it is deleted.
            for (Path p : (Iterable<Path>) s.sorted((a, b) -> b.compareTo(a))::iterator) Files.delete(p);
        }
    }
}
