package coldfusion.compiler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import coldfusion.tools.CompilerContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The translator: pages are compiled again only when they changed; compile errors name line and column. */
class NeoTranslatorTest {
    static {
        // the translator's path filter reads <root>/lib/pathfilter.json: keep it off the working directory
        if (System.getProperty("coldfusion.rootDir") == null) {
            try {
                System.setProperty("coldfusion.rootDir", Files.createTempDirectory("cfroot").toString());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @TempDir
    Path dir;

    @Test
    void translatesChangedPagesOnlyAndReportsErrors() throws Exception {
        CompilerContext app = new CompilerContext();
        app.setWebRoot(dir.toString());
        app.setAttribute("coldfusion.compiler.outputDir", dir.resolve("classes").toString());
        NeoTranslator translator = new NeoTranslator(app);
        // the bytes come back at once; the background save would still write into dir as it is removed
        translator.setSaveClasses(false);
        Path page = dir.resolve("p.cfm");
        Files.write(page, "a #b#".getBytes(StandardCharsets.UTF_8));
        String path = page.toString();

        Map classes = translator.translateJava(path, false);
        String name = NeoTranslator.getClassName(new File(path));
        assertTrue(name.matches("cfp2ecfm\\d+"), name);
        assertNotNull(classes.get(name));
        assertEquals(name, new ClassReader((byte[]) classes.get(name)).getClassName());
        assertNull(translator.translateJava(path, false));

        Files.write(page, "a #b#\n<cfset = 1>".getBytes(StandardCharsets.UTF_8));
        page.toFile().setLastModified(page.toFile().lastModified() + 2000);
        ParseException e = assertThrows(ParseException.class, () -> translator.translateJava(path, false));
        assertTrue(e.getMessage().contains("on line 2, column"), e.getMessage());
        Files.write(page, "a ##b".getBytes(StandardCharsets.UTF_8));
        page.toFile().setLastModified(page.toFile().lastModified() + 4000);
        assertNotNull(translator.translateJava(path, false), "a page that failed is translated again");
    }

    @Test
    void refusesPagesOfClassBytesOutsideThePathFilter() throws Exception {
        coldfusion.server.RuntimeService old = coldfusion.server.ServiceFactory.getRuntimeService();
        coldfusion.runtime.RuntimeServiceImpl rt = new coldfusion.runtime.RuntimeServiceImpl();
        rt.setWEBINF(dir.resolve("WEB-INF").toString());
        rt.setCFIDE(dir.resolve("CFIDE").toString());
        coldfusion.server.ServiceFactory.setRuntimeService(rt);
        try {
            CompilerContext app = new CompilerContext();
            app.setWebRoot(dir.toString());
            app.setAttribute("coldfusion.compiler.outputDir", dir.resolve("classes").toString());
            NeoTranslator translator = new NeoTranslator(app);
            translator.setSaveClasses(false);
            Path page = dir.resolve("c.cfm");
            Files.write(page, "text".getBytes(StandardCharsets.UTF_8));
            translator.saveClasses(translator.translateJava(page.toString(), true), page.toFile());
            java.io.IOException e = assertThrows(java.io.IOException.class, () -> translator.translateJava(page.toString(), true));
            assertTrue(e.getMessage().startsWith("Bytecode in templates is blocked"), e.getMessage());
        } finally {
            coldfusion.server.ServiceFactory.setRuntimeService(old);
        }
    }
}
