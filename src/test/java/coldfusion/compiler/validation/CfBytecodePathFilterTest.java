package coldfusion.compiler.validation;

import static org.junit.jupiter.api.Assertions.*;

import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.server.ServiceFactory;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class CfBytecodePathFilterTest {
    // the filter file's place is fixed when the class loads: the root must be set before
    static final Path ROOT;
    static {
        try {
            System.setProperty("coldfusion.rootDir", Files.createTempDirectory("cfroot").toString());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // another test may have loaded the validator (and fixed the file's place) first
        ROOT = java.nio.file.Paths.get(coldfusion.security.AbstractCfPathValidator.PATH_FILTER_FILE).getParent().getParent();
    }

    @Test
    void pathFilterJsonDecidesValidatePath() throws Exception {
        Path root = ROOT;
        Files.createDirectories(root.resolve("lib"));
        Files.writeString(root.resolve("lib/pathfilter.json"),
            "{\"bytecodeexectuionpaths\": \"/apps/trusted/**; !/apps/trusted/tmp/**; /apps/(v1)/*.cfm; /apps/[x]/**\"}");
        RuntimeServiceImpl rt = new RuntimeServiceImpl();
        rt.setWEBINF("/srv/cf/wwwroot/WEB-INF");
        rt.setCFIDE("/srv/cf/wwwroot/CFIDE");
        ServiceFactory.setRuntimeService(rt);

        CfBytecodePathFilter filter = new CfBytecodePathFilter();
        assertTrue(filter.validatePath("/apps/trusted/a/b.cfm", false));
        // the allow entry comes first, so it wins over the later '!' entry
        assertTrue(filter.validatePath("/apps/trusted/tmp/x.cfm", false));
        assertTrue(filter.validatePath("/apps/(v1)/page.cfm", false));
        assertFalse(filter.validatePath("/apps/(v1)/sub/page.cfm", false));
        assertFalse(filter.validatePath("/apps/v1/page.cfm", false));
        assertTrue(filter.validatePath("/apps/[x]/deep/p.cfc", false));
        assertFalse(filter.validatePath("/apps/x/p.cfc", false));
        assertTrue(filter.validatePath("/srv/cf/wwwroot/WEB-INF/cftags/a.cfm", false));
        assertTrue(filter.validatePath("/srv/cf/wwwroot/cfide/admin/x.cfm", false));
        assertFalse(filter.validatePath("/srv/other/a.cfm", false));
        assertFalse(filter.validatePath("/apps/trusted/../evil/a.cfm", false));
    }

    @Test
    void denyEntryBeforeAllowRejects() {
        CfBytecodePathFilter filter = new CfBytecodePathFilter();
        var filters = filter.createFilters("!/data/secret/**;/data/**;");
        assertEquals(CfBytecodePathFilter.Status.REJECTED, filter.checkInput("/data/secret/a.cfm", filters));
        assertEquals(CfBytecodePathFilter.Status.ALLOWED, filter.checkInput("/data/public/a.cfm", filters));
        assertEquals(CfBytecodePathFilter.Status.REJECTED, filter.checkInput("/elsewhere/a.cfm", filters));
        assertEquals(CfBytecodePathFilter.Status.REJECTED, filter.checkInput("/data/a.cfm", filter.createFilters("")));
    }
}
