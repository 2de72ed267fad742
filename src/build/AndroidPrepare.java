/*
 * Unpacks the AARs, runs data binding, then aapt, and writes Robolectric's config, in that order.
 * AARs are walked in name order: classes go into target/classes and resources into a folder per
 * AAR under target/aar. Meanwhile one aapt command grows a -S per resource folder, and the AARs'
 * package names are collected. One JavaFileWriter serves both data binding stages, and every file
 * goes through write.
 */
import android.databinding.tool.BaseDataBinder;
import android.databinding.tool.LayoutXmlProcessor;
import android.databinding.tool.store.LayoutInfoInput;
import android.databinding.tool.writer.JavaFileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * The Android build steps that Maven has no plugin for, run by the pom at generate-sources:
 * unpacks the AARs in target/aars (classes into target/classes, resources for aapt), runs the
 * data binding layout processor on src/main/res, then aapt, which writes R and target/resources.ap_,
 * and the config that points Robolectric at them.
 */
public class AndroidPrepare {
    /**
     * Names the package of the generated binding classes and also Robolectric's custom package.
     */
    static final String PACKAGE = "com.bralazo.newyear.wishes";

    public static void main(String[] args) throws Exception {
        Path target = Path.of("target").toAbsolutePath();
        Path db = target.resolve("databinding");
        Path java = db.resolve("java");
        // The app's processed res comes first, so its resources win over same-named ones in AAR
        // folders added later. --auto-add-overlay lets those later folders add resources the first
        // one lacks.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", java.toString(), "-F", target.resolve("resources.ap_").toString(), "-S", db.resolve("res").toString()));
        List<String> packages = new ArrayList<>();
        // Sorted so the -S order is stable, and on a class name clash the later AAR's file
        // overwrites the earlier one in target/classes.
        try (var aars = Files.list(target.resolve("aars"))) {
            for (Path aar : aars.sorted().toList()) {
                Path out = target.resolve("aar").resolve(aar.getFileName().toString().replace(".aar", ""));
                // Stays null if the AAR has no manifest or the manifest has no package attribute.
                String aarPackage = null;
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    for (ZipEntry entry : zip.stream().toList()) {
                        String name = entry.getName();
                        if (name.equals("classes.jar")) {
                            unzip(zip.getInputStream(entry), target.resolve("classes"));
                        } else if (name.equals("AndroidManifest.xml")) {
                            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(entry).readAllBytes()));
                            if (m.find()) aarPackage = m.group(1);
                        } else if ((name.startsWith("res/") || name.startsWith("data-binding/")) && !entry.isDirectory()) {
                            byte[] data = zip.getInputStream(entry).readAllBytes();
                            // The prefix also matches qualified folders such as res/values-v21.
                            // For example, <id name="x"/> becomes <item type="id" name="x"/>.
                            if (name.startsWith("res/values")) {
                                // aapt 1 knows only <item type="id">, not the newer <id> tag.
                                data = new String(data, StandardCharsets.UTF_8).replace("<id name=", "<item type=\"id\" name=")
                                        .getBytes(StandardCharsets.UTF_8);
                            }
                            write(out.resolve(name), data);
                        }
                    }
                }
                // Only AARs with resources add a -S and a package, which keeps the two lists
                // paired.
                if (Files.isDirectory(out.resolve("res"))) {
                    aapt.addAll(List.of("-S", out.resolve("res").toString()));
                    packages.add(aarPackage);
                }
            }
        }
        // For example, packages a.b and c.d give a.b:c.d, and aapt writes an R class under each.
        aapt.addAll(List.of("--extra-packages", String.join(":", packages)));

        // Puts a dotted class name under target/databinding/java, so a.b.Foo goes to a/b/Foo.java.
        // IO failures are rethrown unchecked to stop the build.
        JavaFileWriter writer = new JavaFileWriter() {
            @Override
            public void writeToFile(String className, String contents) {
                try {
                    write(java.resolve(className.replace('.', '/') + ".java"), contents.getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }

            // Delete requests are ignored, so classes from earlier runs stay until target is
            // cleaned.
            @Override
            public void deleteFile(String className) {
            }
        };
        LayoutXmlProcessor processor = new LayoutXmlProcessor(PACKAGE, writer, file -> file, true);
        // Writes the layouts, with their binding expressions taken out, to databinding/res, which
        // aapt later reads as its first -S.
        processor.processResources(new LayoutXmlProcessor.ResourceInput(false,
                Path.of("src/main/res").toAbsolutePath().toFile(), db.resolve("res").toFile()), false, true);
        processor.writeLayoutInfoFiles(db.resolve("layout-info").toFile());
        Files.createDirectories(db.resolve("log"));
        new BaseDataBinder(new LayoutInfoInput(new LayoutInfoInput.Args(List.of(), List.of(),
                db.resolve("layout-info").toFile(), List.of(), db.resolve("class-log").toFile(), db.resolve("log").toFile(),
                PACKAGE, false, db.resolve("v1").toFile(), true, false, true)), null).generateAll(writer);

        // inheritIO shows aapt's messages. A non-zero exit ends the build before the config is
        // written.
        if (new ProcessBuilder(aapt).inheritIO().start().waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
        write(target.resolve("test-classes/com/android/tools/test_config.properties"), String.join("\n",
                "android_merged_manifest=" + Path.of("src/main/AndroidManifest.xml").toAbsolutePath(),
                "android_resource_apk=" + target.resolve("resources.ap_"),
                "android_custom_package=" + PACKAGE, "").getBytes());
    }

    static void unzip(InputStream jar, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(jar)) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                if (!entry.isDirectory()) write(dir.resolve(entry.getName()), in.readAllBytes());
            }
        }
    }

    /**
     * Creates any missing parent folders first, then overwrites any existing file.
     */
    static void write(Path file, byte[] data) throws IOException {
        Files.createDirectories(file.getParent());
        Files.write(file, data);
    }
}
