package coldfusion.archivedeploy;

import static org.junit.jupiter.api.Assertions.*;

import coldfusion.server.ArchiveDeployService;
import coldfusion.server.CFService;
import coldfusion.server.ServiceFactory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArchiveDeployServiceImplTest {

    @Test
    void archiveListRetrieveAndDeploy(@TempDir Path dir) throws Exception {
        Path root = Files.createDirectories(dir.resolve("cfroot"));
        Path app = Files.createDirectories(root.resolve("apps/shop/sub"));
        Files.writeString(app.resolve("index.cfm"), "<cfoutput>hi</cfoutput>");
        Files.writeString(app.getParent().resolve("Application.cfc"), "component {}");
        String old = System.getProperty("coldfusion.rootDir");
        ArchiveDeployService oldService = ServiceFactory.getArchiveDeployService();
        System.setProperty("coldfusion.rootDir", root.toString());
        try {
            CFService.setupArchiveDeploy();
            ArchiveDeployService service = ServiceFactory.getArchiveDeployService();
            Archive arc = service.createArchive("shop");
            arc.getFiles().add(app.getParent().toString());

            // the definition is stored and read back by a new service
            assertTrue(Files.readString(root.resolve("lib/neo-archivedeploy.xml")).contains("shop"));
            ArchiveDeployServiceImpl reloaded = new ArchiveDeployServiceImpl(root.resolve("lib/neo-archivedeploy.xml").toFile(), CFService.getPath());
            reloaded.start();
            assertEquals(app.getParent().toString(), ((java.util.List) reloaded.getArchive("shop").get("files")).get(0));
            assertEquals(1, service.getArchives().size());

            service.archive("shop", "shop.car");
            File car = root.resolve("packages/shop.car").toFile();
            assertTrue(car.isFile());

            Path target = Files.createDirectories(dir.resolve("deployed"));
            service.setWorkingDirectory(target.toString());
            Archive fromCar = service.retrieveArchive(car.getPath());
            assertEquals("shop", fromCar.getName());
            assertTrue(service.deploy(fromCar));
            assertEquals("<cfoutput>hi</cfoutput>", Files.readString(target.resolve("shop/sub/index.cfm")));
            assertEquals("component {}", Files.readString(target.resolve("shop/Application.cfc")));

            // outside <root>/packages, a sibling folder with the same prefix included
            assertThrows(Archive.InvalidArchiveFileException.class, () -> service.archive("shop", "../shop.car"));
            assertThrows(Archive.InvalidArchiveFileException.class, () -> service.archive("shop", "../packages2/shop.car"));
            assertThrows(Archive.InvalidArchiveFileException.class, () -> service.archive("shop", "shop.zip"));
            assertThrows(Archive.InvalidArchiveFileException.class, () -> service.retrieveArchive(car.getPath() + ".zip"));
            assertThrows(ArchiveDeployServiceImpl.InvalidArchiveNameException.class, () -> service.archive("none", "x.car"));
            assertThrows(ArchiveDeployServiceImpl.InvalidWorkingDirException.class, () -> service.setWorkingDirectory(root.resolve("nope").toString()));
        } finally {
            if (old != null) {
                System.setProperty("coldfusion.rootDir", old);
            } else {
                System.clearProperty("coldfusion.rootDir");
            }
            ServiceFactory.setArchiveDeployService(oldService);
        }
    }
}
