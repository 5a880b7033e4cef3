package com.zerog.ia.installer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * The installer's self-update in console mode: a project whose installerUpdate settings point the
 * download URL at an HTTP server on 127.0.0.1 fetches iaupdate.xml from it at start, finds a later
 * version for its product id and Linux target, asks whether to get it and, answered yes, downloads
 * the newer installer from the URL the file names.
 */
class InstallerUpdateTest {

    @Test
    void consoleInstallOffersTheNewerInstallerNamedByIaupdateXml(@TempDir Path dir) throws Exception {
        offerAndDownload(dir, "Linux");
    }

    /** The file's target names are matched whatever their case. */
    @Test
    void aTargetNamedInOtherCaseGivesItsUrl(@TempDir Path dir) throws Exception {
        offerAndDownload(dir, "LINUX");
    }

    /** Runs the console install against an iaupdate.xml whose target is named os; it must offer and download v9. */
    private static void offerAndDownload(Path dir, String os) throws Exception {
        List<String> requests = new CopyOnWriteArrayList<String>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            byte[] body = (path.equals("/iaupdate.xml")
                ? "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Metadata><Update Id=\"4c0b3a52-8a0e-4f7e-9d35-2b1f0e6a7c12\" Version=\"9.0.0.0\">"
                    + "<Target OS=\"" + os + "\"><NoVM Url=\"" + base + "/v9/install.bin\"/></Target></Update></Metadata>\n"
                : "#!/bin/sh\nexit 0\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String project = Installers.project("    <variable name=\"USER_INSTALL_DIR\">" + dir.resolve("app") + "</variable>\n"
                + "    <installerUpdate><property name=\"downloadURL\">" + base + "/iaupdate.xml</property>"
                + "<property name=\"automaticUpdate\">true</property>"
                + "<property name=\"promptMessage\">Version 9 is out. Get it?</property></installerUpdate>\n", "");
            File jar = Installers.jar(dir, project);
            // the Linux launcher's setting that names the installer's target; the console answer is the default (yes)
            Installers.ENVIRONMENT.put("JAVA_TOOL_OPTIONS", "-Dlax.resource.dir=Linux");
            String out = Installers.run(dir, dir, jar.toString(), "unnamed.install", "-i", "console");
            assertTrue(out.contains("Version 9 is out. Get it? (Y/N)"), out);
            assertEquals(List.of("/iaupdate.xml", "/v9/install.bin"), requests, out);
        } finally {
            Installers.ENVIRONMENT.remove("JAVA_TOOL_OPTIONS");
            server.stop(0);
        }
    }
}
