package coldfusion.compiler.validation;

import static org.junit.jupiter.api.Assertions.*;

import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.security.AbstractCfPathValidator;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CfBytecodePathFilterTest {

    /**
     * The filter file's place is fixed when the validator class loads: under the root set here,
     * unless another test loaded it first. The file is written there and, with the folders made for
     * it, the root setting and the runtime service, put back as it was.
     */
    @Test
    void pathFilterJsonDecidesValidatePath(@TempDir Path dir) throws Exception {
        String oldRoot = System.getProperty("coldfusion.rootDir");
        RuntimeService oldRuntime = ServiceFactory.getRuntimeService();
        System.setProperty("coldfusion.rootDir", dir.toString());
        Path file = Paths.get(AbstractCfPathValidator.PATH_FILTER_FILE);
        Path made = file.getParent();
        while (!Files.exists(made.getParent())) {
            made = made.getParent();
        }
        made = Files.exists(made) ? null : made;
        byte[] before = Files.exists(file) ? Files.readAllBytes(file) : null;
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file,
                "{\"bytecodeexectuionpaths\": \"/apps/trusted/**; !/apps/trusted/tmp/**; /apps/(v1)/*.cfm; /apps/[x]/**; /apps/my files/**\"}");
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
            assertTrue(filter.validatePath("/apps/my files/p.cfm", false));
            assertTrue(filter.validatePath("/srv/cf/wwwroot/WEB-INF/cftags/a.cfm", false));
            assertTrue(filter.validatePath("/srv/cf/wwwroot/cfide/admin/x.cfm", false));
            assertFalse(filter.validatePath("/srv/other/a.cfm", false));
            assertFalse(filter.validatePath("/apps/trusted/../evil/a.cfm", false));
        } finally {
            if (before != null) {
                Files.write(file, before);
            } else if (made != null) {
                try (Stream<Path> files = Files.walk(made)) {
                    files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
                }
            } else {
                Files.delete(file);
            }
            if (oldRoot != null) {
                System.setProperty("coldfusion.rootDir", oldRoot);
            } else {
                System.clearProperty("coldfusion.rootDir");
            }
            ServiceFactory.setRuntimeService(oldRuntime);
        }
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
