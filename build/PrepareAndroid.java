/*
 * Turns the AARs in build/aar-files and the app's res folders into what a JDK-only Android build
 * and its Robolectric tests need. main runs every step in a fixed order: unpack and patch the
 * AARs, build the small framework-extension apk, then run aapt twice, with writePublic called
 * between the two runs. The second run's symbol table, kept in the local "table" map, supplies
 * every id written into the generated R sources. Each output directory is deleted before it is
 * rewritten, so files from an earlier run do not carry over. External tools go through run(),
 * which stops the build on a non-zero exit.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build helper run by exec-maven-plugin (java build/PrepareAndroid.java ...), JDK only.
 *  1. unzips every AAR in target/aar-files: classes.jar -> target/classes, res/ + manifest + R.txt -> target/aars/NAME
 *  2. rewrites AAR resources that Debian's aapt 10 cannot read (aapt2-only syntax)
 *  3. builds target/android-ext.apk: package "android" (id 0x01) declaring the few newer framework attrs
 *     (e.g. android:lStar) that the AARs need and Debian's API 29 framework-res.apk lacks
 *  4. runs aapt twice: app res + all AAR res -> target/resources.ap_ (+ R.txt of the whole table); the second pass
 *     has a public.xml that gives the names the committed R classes hold their committed ids
 *  4b. writes an R for each EXTRA_R package with the names its sources use
 *  5. writes one R.java per AAR package (only the symbols in that AAR's R.txt, ids from the table)
 *  6. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
 * Args: basedir buildDir outputDir testOutputDir frameworkApk
 */
public class PrepareAndroid {
    // framework attrs newer than API 29 used by AAR values; ids are the public ids (android.R.attr in android-all)
    static final Map<String, String> EXT_ATTRS = new LinkedHashMap<>();
    static { EXT_ATTRS.put("lStar", "0x0101055c"); }
    // the app's committed R classes, whose ids the table keeps
    static final List<String> COMMITTED_R = List.of("src/main/java/com/syvitia/android/hub/R.java", "src/main/java/com/syvitia/android/R.java");
    // packages whose code uses an R that only the build makes (with the names that code uses)
    static final List<String> EXTRA_R = List.of("com.garbelix.sdk", "com.garbelix.sdk.misc", "com.garbelix.operations.sdk", "com.photoselectorforts");

    /**
     * Arguments are positional and all five are read before any file work, so a short argument
     * list fails at once with ArrayIndexOutOfBoundsException.
     */
    public static void main(String[] a) throws Exception {
        Path base = Paths.get(a[0]), build = Paths.get(a[1]), classes = Paths.get(a[2]), testClasses = Paths.get(a[3]);
        String frameworkApk = a[4];
        Path aarFiles = build.resolve("aar-files"), aars = build.resolve("aars");
        // Clearing the unpack root first keeps res folders of AARs that are no longer present from
        // reaching aapt later.
        deleteTree(aars);
        Files.createDirectories(classes);
        List<Path> aarList;
        // Sorting fixes the unpack order, so when two AARs contain the same class file, the same
        // copy ends up in the classes directory on every run.
        try (Stream<Path> s = Files.list(aarFiles)) { aarList = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
        // Each AAR goes to aars/NAME, where NAME is its file name without ".aar"; the loop below
        // derives the same directory again, so both places must strip the suffix the same way.
        for (Path aar : aarList) unpackAar(aar, aars.resolve(aar.getFileName().toString().replaceAll("\\.aar$", "")), classes);

        // res dirs + packages of the AARs
        List<Path> resDirs = new ArrayList<>();
        // Maps a package name to that AAR's R.txt, sorted by package; if two AARs declare the same
        // package, the later one in file order replaces the earlier. An AAR without a manifest,
        // without an R.txt, or with an empty R.txt gets no R class.
        Map<String, Path> pkgToRtxt = new TreeMap<>();
        for (Path aar : aarList) {
            Path dir = aars.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
            Path res = dir.resolve("res");
            // Resources are patched in place before aapt reads them, and fixResources may delete
            // whole -v30-and-newer folders here.
            if (Files.isDirectory(res)) { fixResources(res); resDirs.add(res); }
            Path man = dir.resolve("AndroidManifest.xml"), rtxt = dir.resolve("R.txt");
            if (Files.exists(man) && Files.exists(rtxt) && Files.size(rtxt) > 0) {
                // Takes the first package attribute found in the raw manifest text; the XML is not
                // parsed.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(man));
                if (m.find()) pkgToRtxt.put(m.group(1), rtxt);
            }
        }

        // android-ext.apk
        Path ext = build.resolve("android-ext");
        // The extension package is rebuilt from EXT_ATTRS on every run. Each entry becomes an attr
        // plus a public declaration that pins it to the id in the map, so AAR values naming
        // android:NAME resolve to that id.
        deleteTree(ext);
        Files.createDirectories(ext.resolve("res/values"));
        Files.writeString(ext.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        StringBuilder sb = new StringBuilder("<resources>\n");
        EXT_ATTRS.forEach((n, id) -> sb.append("  <attr name=\"").append(n).append("\"/>\n  <public type=\"attr\" name=\"").append(n).append("\" id=\"").append(id).append("\"/>\n"));
        Files.writeString(ext.resolve("res/values/ext.xml"), sb.append("</resources>\n").toString());
        Path extApk = build.resolve("android-ext.apk");
        // -x makes aapt give this package framework-style ids instead of app ids. This apk must
        // exist before the two resource passes, because both load it with -I.
        run(List.of("aapt", "package", "-f", "-x", "-M", ext.resolve("AndroidManifest.xml").toString(), "-S", ext.resolve("res").toString(), "-F", extApk.toString()));

        // the resources apk: pass 1 finds what the res folders define, pass 2 fixes the committed R ids (public.xml)
        Path apk = build.resolve("resources.ap_"), rtxtDir = build.resolve("aapt-symbols"), rJava = build.resolve("aapt-r");
        Path appRes = build.resolve("app-res");
        // The app's res is copied so that writePublic can add values/public.xml without touching
        // src/main/res. Deleting the copy first means pass 1 never sees a public.xml left over
        // from a previous run.
        deleteTree(appRes);
        copyTree(base.resolve("src/main/res"), appRes);
        Path assets = base.resolve("src/main/assets");
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        // Maps the key "type name" (for example "string app_name") to the full R.txt line, such as
        // "int string app_name 0x7f0b0001". It is refilled by each pass, so after the loop it
        // holds pass 2's ids.
        Map<String, String> table = new HashMap<>();
        for (int pass = 1; pass <= 2; pass++) {
            // Both output directories are emptied each pass, so the R.txt read below always comes
            // from the current pass.
            deleteTree(rtxtDir); deleteTree(rJava);
            Files.createDirectories(rtxtDir); Files.createDirectories(rJava);
            List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                    "-M", manifest.toString(),
                    "-I", frameworkApk, "-I", extApk.toString(),
                    "-F", apk.toString(), "-J", rJava.toString(), "--output-text-symbols", rtxtDir.toString(),
                    "-S", appRes.toString()));
            // App res comes first, then every AAR res folder in sorted AAR order;
            // --auto-add-overlay lets resources defined only in later folders be added.
            for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
            if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
            run(cmd);
            table.clear();
            for (String line : Files.readAllLines(rtxtDir.resolve("R.txt"))) {
                // A limit of 4 keeps a styleable array value such as "{ 0x7f010001, 0x7f010002 }"
                // whole in the fourth part; lines with fewer parts are skipped.
                String[] p = line.split(" ", 4);
                if (p.length == 4) table.put(p[1] + " " + p[2], line);
            }
            // public.xml is written into the copied res between the passes. Only pass 2 compiles
            // it, so the table kept after the loop carries the committed ids.
            if (pass == 1) writePublic(base, table, appRes);
        }
        // R classes for the library packages
        Path gen = build.resolve("generated-sources/android-r");
        deleteTree(gen);
        int missing = 0;
        // Every symbol in an AAR's R.txt is re-declared with the id from the merged table, not the
        // AAR's own id, because only the table matches resources.ap_. For example, the AAR line
        // "int color primary 0x7f010000" and the table line "int color primary 0x7f06002a" yield
        // "public static final int primary = 0x7f06002a;" inside class color. Symbols the table
        // lacks are counted in missing and left out.
        for (Map.Entry<String, Path> e : pkgToRtxt.entrySet()) {
            // The TreeMap sorts the inner classes by type name; declarations inside a type keep
            // their R.txt order.
            Map<String, List<String>> byType = new TreeMap<>();
            for (String line : Files.readAllLines(e.getValue())) {
                String[] p = line.split(" ", 4);
                if (p.length < 4) continue;
                String full = table.get(p[1] + " " + p[2]);
                if (full == null) { missing++; continue; }
                String[] f = full.split(" ", 4);
                // The declaration form follows the first word of the table line: int[] for
                // styleable arrays, int for everything else.
                String decl = f[0].equals("int[]")
                        ? "public static final int[] " + f[2] + " = " + f[3].replace('{', '{').replace('}', '}') + ";"
                        : "public static final int " + f[2] + " = " + f[3] + ";";
                byType.computeIfAbsent(p[1], k -> new ArrayList<>()).add(decl);
            }
            StringBuilder j = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            byType.forEach((t, decls) -> {
                j.append("  public static final class ").append(t).append(" {\n");
                decls.forEach(d -> j.append("    ").append(d).append('\n'));
                j.append("  }\n");
            });
            // Package dots become directories, so package a.b.c is written to a/b/c/R.java under
            // generated-sources/android-r.
            Path out = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, j.append("}\n").toString());
        }
        // These packages have no AAR R.txt, so their R is built from what the app's own sources
        // reference. Each R.type.name found in a qualifying file is looked up in the table; names
        // the table lacks are dropped and not counted.
        for (String pkg : EXTRA_R) {
            Pattern use = Pattern.compile("\\bR\\.(\\w+)\\.(\\w+)");
            Map<String, Set<String>> byType = new TreeMap<>();
            List<Path> srcs;
            // The source tree is walked again for each package, and both Java and Kotlin files are
            // read.
            try (Stream<Path> s = Files.walk(base.resolve("src/main/java"))) { srcs = s.filter(f -> f.toString().endsWith(".java") || f.toString().endsWith(".kt")).collect(Collectors.toList()); }
            for (Path f : srcs) {
                String src = Files.readString(f);
                // A file qualifies if its text contains "import PKG.R" anywhere as a substring, or
                // if one of its lines is exactly that package declaration, with or without the
                // semicolon.
                if (!src.contains("import " + pkg + ".R") && !Pattern.compile("^package " + Pattern.quote(pkg) + ";?\\s*$", Pattern.MULTILINE).matcher(src).find()) continue;
                // Every R.x.y in a qualifying file is collected, whichever R class it names, as
                // long as the table has "x y"; the TreeSet drops repeats and sorts by the full
                // table line.
                Matcher m = use.matcher(src);
                while (m.find()) if (table.containsKey(m.group(1) + " " + m.group(2))) byType.computeIfAbsent(m.group(1), k -> new TreeSet<>()).add(table.get(m.group(1) + " " + m.group(2)));
            }
            // A package with no matching uses still gets an R class with no inner classes.
            StringBuilder j = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            byType.forEach((t, lines) -> {
                j.append("  public static final class ").append(t).append(" {\n");
                // The field type is copied from the table line, so int[] entries keep their brace
                // list.
                for (String l : lines) { String[] f = l.split(" ", 4); j.append("    public static final " + f[0] + " " + f[2] + " = " + f[3] + ";\n"); }
                j.append("  }\n");
            });
            Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, j.append("}\n").toString());
        }
        System.out.println("[PrepareAndroid] " + aarList.size() + " AARs, " + resDirs.size() + " res dirs, "
                + pkgToRtxt.size() + " library R classes (" + missing + " symbols not in table), apk " + Files.size(apk) + " bytes");

        // Robolectric: same file AGP writes for unitTests.includeAndroidResources
        Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        // When there is no assets folder, the config points at build/no-assets, which nothing here
        // creates. android_custom_package is empty when the manifest has no package attribute.
        Files.writeString(cfg, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_merged_assets=" + (Files.isDirectory(assets) ? assets : build.resolve("no-assets")) + "\n"
                + "android_custom_package=" + manifestPackage(base.resolve("src/main/AndroidManifest.xml")) + "\n");
    }

    /** The ids of the committed R classes, for every name that the res folders define. */
    static void writePublic(Path base, Map<String, String> table, Path appRes) throws IOException {
        // The file goes into the copied res, never into src/main/res, and is overwritten on every
        // call.
        Path out = appRes.resolve("values/public.xml");
        // what the app's own res defines (public is only allowed there); R names a style "A_B" where it is "A.B"
        Map<String, String> styles = new HashMap<>();
        // Holds "type name" keys for each resource the copied res defines: ids from @+id anywhere,
        // one entry per file in non-values folders, and one per matching element in values
        // folders. Committed R names missing from this set get no public entry.
        Set<String> own = new HashSet<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(appRes)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
        // Matches only start tags of the listed kinds that carry attributes. Attrs nested in
        // declare-styleable match as attr, while declare-styleable itself adds nothing.
        Pattern tag = Pattern.compile("<(string|color|dimen|style|attr|bool|integer|array|string-array|integer-array|plurals|drawable|item)\\s([^>]*)>");
        Pattern nameAttr = Pattern.compile("\\bname=\"([^\"]+)\""), typeAttr = Pattern.compile("\\btype=\"([^\"]+)\"");
        for (Path f : files) {
            // The folder kind is the directory name up to its first dash, so values-zh-rCN counts
            // as values and drawable-xxhdpi as drawable.
            String folder = f.getParent().getFileName().toString().split("-")[0];
            // Non-XML files contribute no ids and are counted only by their file name.
            String text = f.toString().endsWith(".xml") ? Files.readString(f) : "";
            Matcher ids = Pattern.compile("@\\+id/(\\w+)").matcher(text);
            while (ids.find()) own.add("id " + ids.group(1));
            // Outside values, each file defines one resource named by its file name up to the
            // first dot; for example, drawable/btn_bg.9.png gives "drawable btn_bg".
            if (!folder.equals("values")) { own.add(folder + " " + f.getFileName().toString().replaceAll("\\..*$", "")); continue; }
            Matcher m = tag.matcher(text);
            while (m.find()) {
                Matcher n = nameAttr.matcher(m.group(2)), t = typeAttr.matcher(m.group(2));
                if (!n.find() || n.group(1).startsWith("android:")) continue;
                // An item takes its type from its type attribute and is skipped without one;
                // string-array and integer-array both count as array.
                String type = m.group(1).equals("item") ? (t.find() ? t.group(1) : null) : m.group(1).replaceAll(".*-array", "array");
                if (type == null) continue;
                // For example, style Theme.Hub.Dark is stored as "style Theme_Hub_Dark", and
                // styles maps Theme_Hub_Dark back to Theme.Hub.Dark for the public entry.
                String name = n.group(1).replace('.', '_');
                if (type.equals("style")) styles.put(name, n.group(1));
                own.add(type + " " + name);
            }
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        Set<String> seen = new HashSet<>();
        // A class header sets the current type. Each decimal int field under it is a candidate;
        // int[] fields and hex values do not match the field pattern.
        Pattern type = Pattern.compile("public static final class (\\w+) \\{"), field = Pattern.compile("public static final int (\\w+) = (\\d+);");
        for (String r : COMMITTED_R) {
            String t = null;
            for (String line : Files.readAllLines(base.resolve(r))) {
                Matcher m = type.matcher(line);
                if (m.find()) { t = m.group(1); continue; }
                m = field.matcher(line);
                // Styleable is never emitted, and seen makes the first committed R file win when
                // both declare the same "type name". The decimal id is printed as hex, so
                // 2131099650 becomes 0x7f060002.
                if (m.find() && !"styleable".equals(t) && own.contains(t + " " + m.group(1)) && seen.add(t + " " + m.group(1)))
                    sb.append("  <public type=\"").append(t).append("\" name=\"").append("style".equals(t) ? styles.getOrDefault(m.group(1), m.group(1)) : m.group(1)).append("\" id=\"0x")
                            .append(Integer.toHexString(Integer.parseInt(m.group(2)))).append("\"/>\n");
            }
        }
        Files.createDirectories(out.getParent());
        Files.writeString(out, sb.append("</resources>\n").toString());
    }

    /**
     * A missing source still yields an empty target directory, so aapt always gets a -S path that
     * exists.
     */
    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) { Files.createDirectories(to); return; }
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : s.collect(Collectors.toList())) {
                // Files.walk lists a directory before its contents, so each parent exists before a
                // file is copied into it; the source root relativizes to an empty path, which is
                // the target itself.
                Path d = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(d); else Files.copy(p, d, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Returns the first package attribute in the raw text, or an empty string if there is none.
     */
    static String manifestPackage(Path man) throws IOException {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(man));
        return m.find() ? m.group(1) : "";
    }

    /**
     * classes.jar is unpacked into the shared classes directory, so same-named class files from
     * several AARs overwrite each other and the last AAR in sorted order wins. res/,
     * AndroidManifest.xml and R.txt go under dest, and any other entry is ignored.
     */
    static void unpackAar(Path aar, Path dest, Path classes) throws IOException {
        try (ZipFile z = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(z.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("classes.jar")) {
                    try (ZipInputStream in = new ZipInputStream(z.getInputStream(e))) {
                        for (ZipEntry c; (c = in.getNextEntry()) != null; ) {
                            String cn = c.getName();
                            // && binds before ||, so META-INF entries are skipped unless they end
                            // in .kotlin_module; module-info.class is skipped in any folder.
                            if (c.isDirectory() || cn.endsWith("module-info.class") || cn.startsWith("META-INF/") && !cn.endsWith(".kotlin_module")) continue;
                            Path out = classes.resolve(cn);
                            Files.createDirectories(out.getParent());
                            // The copy reads only up to the end of the current ZipInputStream
                            // entry; getNextEntry then moves on to the next one.
                            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                } else if (n.startsWith("res/") || n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
                    Path out = dest.resolve(n);
                    Files.createDirectories(out.getParent());
                    try (InputStream in = z.getInputStream(e)) { Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING); }
                }
            }
        }
    }

    /** aapt2-only syntax -> aapt 1 syntax. */
    static void fixResources(Path res) throws IOException {
        // Runs in three stages: drop the -v30-and-newer folders, rewrite values files while
        // gathering macros, then substitute macros in every XML file. The substitution needs every
        // values file read first, because a macro defined in one file may be used in another.
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) { dirs = s.collect(Collectors.toList()); }
        // qualifiers -v30 and newer reference framework resources (system colors, ...) that API 29's framework-res lacks
        for (Path d : dirs) if (d.getFileName().toString().matches(".*-v([3-9]\\d)(-.*)?$")) deleteTree(d);
        // Maps a macro name to its trimmed text across all values folders of this AAR; a name
        // defined twice keeps the last one read.
        Map<String, String> macros = new HashMap<>();
        List<Path> files;
        // The files are listed after the folder deletion, so removed folders are never rewritten.
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
        // Leading whitespace is part of the match, so removing a macro leaves no empty indented
        // line behind.
        Pattern macro = Pattern.compile("\\s*<macro name=\"([^\"]+)\">([^<]*)</macro>");
        for (Path f : files) {
            if (!f.getParent().getFileName().toString().startsWith("values")) continue;
            String s = Files.readString(f), o = s;
            Matcher m = macro.matcher(s);
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
            s = macro.matcher(s).replaceAll("");
            // For example, <id name="x"/> becomes <item type="id" name="x"/>.
            s = s.replaceAll("<id name=\"([^\"]*)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            // Framework attrs redeclared as android:NAME lose their format attribute; this line
            // and the next handle both attribute orders.
            s = s.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]*)\"", "<attr name=\"$1\"");
            s = s.replaceAll("<attr name=\"(android:[^\"]*)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
            // For example, <dimen name="w">50%</dimen> becomes <item name="w" type="dimen"
            // format="fraction">50%</item>.
            s = s.replaceAll("<dimen name=\"([^\"]*)\">([0-9.]+%)</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
            // A file is written only when its text changed.
            if (!s.equals(o)) Files.writeString(f, s);
        }
        for (Path f : files) {
            if (!Files.exists(f)) continue;
            String s = Files.readString(f), o = s;
            if (!macros.isEmpty()) {
                // Up to ten rounds expand macros whose text names other macros. A name with no
                // definition is left as written, which keeps "@macro/" present and uses all ten
                // rounds.
                for (int i = 0; i < 10 && s.contains("@macro/"); i++) {
                    Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(s);
                    // quoteReplacement keeps any $ or \ in a macro's text literal.
                    s = m.replaceAll(r -> Matcher.quoteReplacement(macros.getOrDefault(r.group(1), r.group())));
                }
            }
            // Outside values, attribute values starting "@id/" become "@+id/", so the XML that
            // uses an id also creates it.
            if (!f.getParent().getFileName().toString().startsWith("values")) s = s.replace("=\"@id/", "=\"@+id/");
            if (!s.equals(o)) Files.writeString(f, s);
        }
    }

    static void run(List<String> cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // stderr is merged into stdout and read to the end before waitFor, so a tool with a lot of
        // output cannot stall on a full pipe.
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            // drop libandroidfw noise caused by the two "android" packages (framework-res + android-ext)
            r.lines().filter(l -> !l.contains("ResourceType W")).forEach(System.out::println);
        }
        // The message gives the exit code and the whole command line.
        if (p.waitFor() != 0) throw new IllegalStateException("failed (" + p.exitValue() + "): " + String.join(" ", cmd));
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        // Reverse order puts each child path before its parent, so every directory is empty when
        // it is deleted; a missing path is a no-op.
        try (Stream<Path> s = Files.walk(p)) { for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x); }
    }
}
