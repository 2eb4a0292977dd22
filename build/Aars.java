/*
 * Prepares a Robolectric test build from AAR libraries in three steps. First, every AAR in
 * target/aars/all has its classes.jar unpacked into target/classes or target/test-classes. Second,
 * the resources of main AARs are laid out under target/aar-res and added to a single aapt command
 * line. Third, aapt is run once, and test_config.properties is written to point at its output. The
 * aapt argument list must be complete before the process starts, and the properties file refers to
 * the resources.ap_ that this aapt run produces.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step (run by Maven at generate-sources): merges each AAR's classes.jar into target/classes
 * (test-only AARs into target/test-classes), lays out their res/ and runs Debian's aapt over them
 * and src/main/res, writing the R classes and resources.ap_, then tells Robolectric where they are.
 * Usage: java build/Aars.java BASEDIR TARGETDIR
 */
public class Aars {
    public static void main(String[] args) throws Exception {
        File base = new File(args[0]), target = new File(args[1]);
        File main = new File(target, "aars/main"), all = new File(target, "aars/all");
        File manifest = new File(base, "src/main/AndroidManifest.xml");
        File apk = new File(target, "resources.ap_");
        // With several -S directories, aapt gives precedence to the earliest, so the app's
        // src/main/res wins over any AAR's. --auto-add-overlay lets the AARs' later directories
        // add resources the app does not define. -m puts the R sources in package folders under
        // -J.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.getPath(), "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", mkdirs(new File(target, "generated-sources/r")).getPath(), "-F", apk.getPath(),
                "-A", new File(base, "src/main/assets").getPath(), "-S", new File(base, "src/main/res").getPath()));
        // This is a colon-separated list of the packages that also get an R class. It starts with
        // com.necer, and each AAR with resources appends its own package, for example
        // "com.necer:a.b".
        StringBuilder packages = new StringBuilder("com.necer");
        // target/aars/all must exist before this runs, because listFiles gives null for a missing
        // directory.
        for (File aar : all.listFiles()) {
            // Main membership is decided by file name alone: an AAR counts as main only when
            // aars/main holds a file with the same name.
            boolean isMain = new File(main, aar.getName()).exists();
            File res = new File(target, "aar-res/" + aar.getName());
            try (ZipFile zip = new ZipFile(aar)) {
                ZipEntry classes = zip.getEntry("classes.jar");
                if (classes != null) {
                    // Class files land on top of any already unpacked, so when two AARs share a
                    // path, the one listed later wins.
                    unzip(zip.getInputStream(classes), mkdirs(new File(target, isMain ? "classes" : "test-classes")));
                }
                // Test-only AARs contribute classes only; their resources never reach aapt.
                if (!isMain) continue;
                boolean hasRes = false;
                for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                    if (e.getName().startsWith("res/") && !e.isDirectory()) {
                        hasRes = true;
                        // Entries keep their "res/..." path, so they end up under
                        // aar-res/<name>/res, which is the directory passed with -S below.
                        copy(zip.getInputStream(e), new File(res, e.getName()));
                    }
                }
                // Only an AAR with at least one resource file becomes an extra -S directory and an
                // extra package.
                if (hasRes) {
                    aapt.add("-S");
                    aapt.add(new File(res, "res").getPath());
                    String xml = new String(zip.getInputStream(zip.getEntry("AndroidManifest.xml")).readAllBytes(), StandardCharsets.UTF_8);
                    // This is a text match, not an XML parse: it takes the first package="..." in
                    // the manifest. If there is none, the resources are still compiled, but no R
                    // class is made for them.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(xml);
                    if (m.find()) packages.append(':').append(m.group(1));
                }
            }
        }
        aapt.add("--extra-packages");
        aapt.add(packages.toString());
        // inheritIO sends aapt's output and errors straight into the build log.
        Process p = new ProcessBuilder(aapt).inheritIO().start();
        // A non-zero exit stops the build before the test config is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // Robolectric reads com/android/tools/test_config.properties from the test classpath.
        // android_custom_package makes it use R from com.zenviren.activity.
        File config = new File(mkdirs(new File(target, "test-classes/com/android/tools")), "test_config.properties");
        Files.write(config.toPath(), ("android_merged_manifest=" + manifest.getAbsolutePath() + "\n"
                + "android_resource_apk=" + apk.getAbsolutePath() + "\n"
                + "android_custom_package=com.zenviren.activity\n").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The mkdirs result is ignored; the same directory is returned so calls can be chained.
     */
    static File mkdirs(File dir) {
        dir.mkdirs();
        return dir;
    }

    /**
     * The nested jar is read as a stream without a temporary file. META-INF entries are skipped so
     * that jar manifests and signatures do not pile up in the classes folder.
     */
    static void unzip(InputStream jar, File dir) throws Exception {
        try (ZipInputStream in = new ZipInputStream(jar)) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (!e.isDirectory() && !e.getName().startsWith("META-INF/")) copy(in, new File(dir, e.getName()));
            }
        }
    }

    /**
     * The stream is not closed here. For a ZipInputStream, transferTo reads only to the end of the
     * current entry, and leaving it open lets unzip go on to the next entry.
     */
    static void copy(InputStream in, File file) throws Exception {
        mkdirs(file.getParentFile());
        try (OutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
    }
}
