package coldfusion.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the cf command-line runner as its own process, as the cf script starts it: the built
 * classes packed as lib/cfusion.jar in a server root made from 003_coldfusion/cfroot, so that the
 * runner finds the root from the jar's location.
 */
class CLITest {
    @TempDir
    static Path dir;
    static Path root;
    static Path web;
    static String classpath;

    @BeforeAll
    static void install() throws IOException {
        root = dir.resolve("cfroot");
        web = dir.resolve("web");
        Files.createDirectories(web);
        Path shipped = Paths.get("003_coldfusion/cfroot");
        try (Stream<Path> files = Files.walk(shipped)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path to = root.resolve(shipped.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to);
                }
            }
        }
        Path classes = Paths.get("target/classes");
        Path jar = root.resolve("lib/cfusion.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar.toFile()));
                Stream<Path> files = Files.walk(classes)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                if (Files.isRegularFile(p)) {
                    out.putNextEntry(new ZipEntry(classes.relativize(p).toString().replace(File.separatorChar, '/')));
                    Files.copy(p, out);
                    out.closeEntry();
                }
            }
        }
        String testPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        List<String> entries = new ArrayList<>();
        entries.add(jar.toString());
        for (String e : testPath.split(File.pathSeparator)) {
            if (!e.endsWith("classes") && !e.endsWith("classes" + File.separator)) {
                entries.add(e);
            }
        }
        classpath = String.join(File.pathSeparator, entries);
        Files.createDirectories(dir.resolve("tmp"));
    }

    static List<String> command(String... args) {
        List<String> cmd = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djava.io.tmpdir=" + dir.resolve("tmp"), "-cp", classpath, "coldfusion.tools.CLI"));
        cmd.addAll(Arrays.asList(args));
        return cmd;
    }

    /** Runs cf in the web folder; returns {exit code, stdout, stderr}. */
    static String[] cf(String... args) throws Exception {
        Process p = new ProcessBuilder(command(args)).directory(web.toFile())
                .redirectOutput(dir.resolve("out.txt").toFile()).redirectError(dir.resolve("err.txt").toFile()).start();
        p.getOutputStream().close();
        assertTrue(p.waitFor(120, TimeUnit.SECONDS), "cf did not end");
        return new String[] {String.valueOf(p.exitValue()), read("out.txt"), read("err.txt")};
    }

    static String read(String name) throws IOException {
        return new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8);
    }

    static void page(String name, String text) throws IOException {
        Files.write(web.resolve(name), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void runsTemplateWithPositionalAndNamedArguments() throws Exception {
        page("hello.cfm", "Hello #cli.getArg(1)# and #cli.getArg(2)#, name=#cli.getNamedArg(\"name\")#.");
        String[] r = cf("hello.cfm", "World", "3.5", "name=a.b");
        assertEquals("0", r[0], r[2]);
        assertTrue(r[1].contains("Hello World and 3.5, name=a.b."), r[1]);
    }

    @Test
    void includeWritesSecondTemplateWithVariableFoundThroughScopes() throws Exception {
        page("outer.cfm", "<cfset greeting = \"hi \" & cli.getArg(1)>[<cfinclude template=\"sub/inner.cfm\">]");
        Files.createDirectories(web.resolve("sub"));
        page("sub/inner.cfm", "inner says #greeting#");
        String[] r = cf("outer.cfm", "there");
        assertEquals("0", r[0], r[2]);
        assertTrue(r[1].contains("[inner says hi there]"), r[1]);
    }

    @Test
    void helpPrintsUsage() throws Exception {
        String[] r = cf("-help");
        assertEquals("0", r[0]);
        assertTrue(r[1].startsWith("Usage:") && r[1].contains("REPL Mode Usage"), r[1]);
    }

    @Test
    void missingTemplateFails() throws Exception {
        String[] r = cf("nothere.cfm");
        assertEquals("1", r[0]);
        assertTrue(r[2].contains("File not found:nothere.cfm"), r[2]);
    }

    @Test
    void functionRefusesWrongArgumentAndReturnTypes() throws Exception {
        page("f.cfm", "<cffunction name=\"twice\" returntype=\"numeric\" output=\"false\">"
                + "<cfargument name=\"n\" type=\"numeric\" required=\"true\"><cfreturn n * 2></cffunction>"
                + "<cffunction name=\"broken\" returntype=\"numeric\"><cfreturn \"text\"></cffunction>"
                + "ok=#twice(21)#;#twice(cli.getArg(1))#;#broken()#");
        String[] r = cf("f.cfm", "x");
        assertEquals("1", r[0]);
        assertTrue(r[1].contains("ok=42;"), r[1]);
        assertTrue(r[2].contains("InvalidArgumentTypeException: arg=n, functionName=twice, expectedType=numeric"), r[2]);
        r = cf("f.cfm", "4");
        assertEquals("1", r[0]);
        assertTrue(r[1].contains("ok=42;8;"), r[1]);
        assertTrue(r[2].contains("InvalidReturnTypeException: functionName=broken, type=numeric"), r[2]);
    }

    @Test
    void replPrintsWhatItEvaluatesUntilQ() throws Exception {
        String script = String.join("\n",
                "import os, pty, select, sys, time",
                "pid, fd = pty.fork()",
                "if pid == 0:",
                "    os.execv(sys.argv[1], sys.argv[1:])",
                "out = b''",
                "def until(s, t=60):",
                "    global out",
                "    end = time.time() + t",
                "    while s not in out and time.time() < end:",
                "        if select.select([fd], [], [], 0.2)[0]:",
                "            try: out += os.read(fd, 4096)",
                "            except OSError: return",
                "until(b'cf-cli>')",
                "os.write(fd, b'x = \"from repl\"\\n')",
                "until(b'from repl\\r\\n')",
                "os.write(fd, b'uCase(x)\\n')",
                "until(b'FROM REPL')",
                "os.write(fd, b'q\\n')",
                "until(b'Good Bye')",
                "until(b'never', 2)",
                "_, status = os.waitpid(pid, 0)",
                "sys.stdout.write(out.decode('utf-8', 'replace'))",
                "sys.stdout.write('\\nEXIT %d\\n' % os.waitstatus_to_exitcode(status))");
        List<String> cmd = new ArrayList<>(Arrays.asList("python3", "-c", script));
        cmd.addAll(command());
        cmd.add(4, "-Dcoldfusion.repl.print=true");
        Process p = new ProcessBuilder(cmd).directory(web.toFile()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(p.waitFor(120, TimeUnit.SECONDS));
        assertTrue(out.contains("\"from repl\"\r\nfrom repl\r\n") && out.contains("FROM REPL\r\n"), out);
        assertTrue(out.contains("Good Bye!!") && out.contains("EXIT 0"), out);
    }
}
