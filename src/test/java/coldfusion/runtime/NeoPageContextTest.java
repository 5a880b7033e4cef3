package coldfusion.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import coldfusion.filter.FusionContext;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.lang.InternalIncludeTag;
import coldfusion.tools.CompilerContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The page context's scope search and the rules of UDFMethod.invoke, on a request as the cf runner sets it up. */
class NeoPageContextTest {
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
    CompilerContext app;
    FusionContext fc;
    NeoPageContext pc;
    coldfusion.server.RuntimeService oldRuntime;

    @org.junit.jupiter.api.AfterEach
    void end() {
        FusionContext.setCurrent(null);
        ServiceFactory.setRuntimeService(oldRuntime);
    }

    @BeforeEach
    void request() throws Exception {
        oldRuntime = ServiceFactory.getRuntimeService();
        app = new CompilerContext();
        app.setWebRoot(dir.toString());
        app.setWebInf(dir.resolve("WEB-INF").toString());
        app.setAttribute("coldfusion.compiler.outputDir", dir.resolve("classes").toString());
        ServiceFactory.setRuntimeService(new RuntimeServiceImpl());
        fc = new FusionContext();
        fc.setServletObjects(app, new CLIRequest(new ByteArrayInputStream(new byte[0])), new CLIResponse(new ByteArrayOutputStream()));
        FusionContext.setCurrent(fc);
        fc.SymTab_initForRequest(false);
        pc = fc.pageContext;
    }

    @Test
    void scopeSearchPrefersLocalThenArgumentsThenVariablesAndBuiltinScopes() {
        CLIBridge cli = new CLIBridge();
        fc.hiddenScope.put("CLI", cli);
        pc.setAttribute("v", "page");
        pc.setAttribute("a", "page a");
        LocalScope local = pc.pushNewFunctionLocalScope();
        local.put("v", "local");
        local.put("ARGUMENTS", new ArgumentCollection(new String[] {"a"}, new Object[] {"argument"}));
        assertEquals("local", pc.findAttribute("v"));
        assertEquals("argument", pc.findAttribute("a"));
        assertEquals("page", pc.findAttribute("variables.v"));
        pc.popFunctionLocalScope();
        assertEquals("page", pc.findAttribute("v"));
        assertEquals("page a", pc.findAttribute("A"));
        assertSame(cli, pc.findAttribute("cli"));
        assertNull(pc.findAttribute("missing"));
        assertThrows(UndefinedVariableException.class, () -> pc.findAttributeStrict("missing", false));
    }

    @Test
    void invokeRenamesMissingArgumentAndChecksRemoteArgumentNames() throws Throwable {
        Path page = dir.resolve("f.cfm");
        Files.write(page, ("<cffunction name=\"greet\" access=\"remote\" returntype=\"string\">"
                + "<cfargument name=\"who\" type=\"string\" required=\"true\"><cfreturn \"hi \" & who></cffunction>")
                .getBytes(StandardCharsets.UTF_8));
        InternalIncludeTag include = new InternalIncludeTag();
        include.setPageContext(pc);
        include.setTemplatePath(page.toString());
        include.doStartTag();
        UDFMethod greet = (UDFMethod) pc.findAttribute("greet");
        CFPage parent = (CFPage) TemplateClassLoader.findClass(app, page.toString()).getDeclaredConstructor().newInstance();
        parent.pageContext = pc;

        assertEquals("hi you", greet.invoke(null, "greet", parent, new Object[] {"you"}));
        MissingArgumentException missing = assertThrows(MissingArgumentException.class,
                () -> greet.invoke(null, "hello", parent, new Object[0]));
        assertEquals("hello", missing.functionName);

        Map<String, Object> named = new HashMap<>();
        named.put("who", "me");
        named.put("returnformat", "json");
        assertEquals("hi me", greet.invoke(null, "greet", parent, named));
        named.put("bogus", "1");
        UDFMethod.IllegalArgumentException refused = assertThrows(UDFMethod.IllegalArgumentException.class,
                () -> greet.invoke(null, "greet", parent, named));
        assertEquals("bogus", refused.argName);
        // the refused call leaves the caller's context as it was
        assertNull(fc.parent);
        assertNull(fc.args);
        assertNull(fc.methodCalledName);
    }
}
