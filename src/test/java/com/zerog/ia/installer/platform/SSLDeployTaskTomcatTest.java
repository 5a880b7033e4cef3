package com.zerog.ia.installer.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.installer.jee.SSLDeployTask;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import org.apache.catalina.Context;
import org.apache.catalina.Host;
import org.apache.catalina.authenticator.BasicAuthenticator;
import org.apache.catalina.startup.HostConfig;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.descriptor.web.LoginConfig;
import org.apache.tomcat.util.descriptor.web.SecurityCollection;
import org.apache.tomcat.util.descriptor.web.SecurityConstraint;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Deploys a web archive with the installer's SSLDeployTask to a Tomcat manager this test runs on 127.0.0.1. */
class SSLDeployTaskTomcatTest {

    private static final String WEB_XML = "<web-app xmlns=\"http://xmlns.jcp.org/xml/ns/javaee\" version=\"4.0\">"
            + "<servlet><servlet-name>default</servlet-name>"
            + "<servlet-class>org.apache.catalina.servlets.DefaultServlet</servlet-class></servlet>"
            + "<servlet-mapping><servlet-name>default</servlet-name><url-pattern>/</url-pattern></servlet-mapping></web-app>";

    @TempDir
    static Path dir;
    private static Tomcat tomcat;
    private static String base;
    /** The task replaces the VM-wide HTTPS socket factory; the tests after this one get theirs back. */
    private static final SSLSocketFactory DEFAULT_SSL = HttpsURLConnection.getDefaultSSLSocketFactory();

    @BeforeAll
    static void startManager() throws Exception {
        tomcat = new Tomcat();
        tomcat.setBaseDir(dir.resolve("base").toString());
        tomcat.setHostname("127.0.0.1");
        tomcat.setPort(0);
        tomcat.getConnector().setProperty("address", "127.0.0.1");
        Host host = tomcat.getHost();
        Path webapps = Files.createDirectories(dir.resolve("webapps"));
        host.setAppBase(webapps.toString());
        host.setAutoDeploy(false);
        host.addLifecycleListener(new HostConfig());
        tomcat.addUser("deployer", "secret");
        tomcat.addRole("deployer", "manager-script");

        Context manager = tomcat.addContext("/manager", Files.createDirectories(dir.resolve("manager")).toString());
        manager.setPrivileged(true);
        Tomcat.addServlet(manager, "manager", "org.apache.catalina.manager.ManagerServlet");
        manager.addServletMappingDecoded("/text/*", "manager");
        SecurityCollection all = new SecurityCollection();
        all.addPatternDecoded("/text/*");
        SecurityConstraint constraint = new SecurityConstraint();
        constraint.addAuthRole("manager-script");
        constraint.addCollection(all);
        manager.addConstraint(constraint);
        manager.addSecurityRole("manager-script");
        manager.setLoginConfig(new LoginConfig("BASIC", "manager", null, null));
        manager.getPipeline().addValve(new BasicAuthenticator());

        tomcat.start();
        base = "http://127.0.0.1:" + tomcat.getConnector().getLocalPort();
    }

    @AfterAll
    static void stopManager() throws Exception {
        tomcat.stop();
        tomcat.destroy();
        HttpsURLConnection.setDefaultSSLSocketFactory(DEFAULT_SSL);
    }

    private static File war(String name, String page) throws Exception {
        File war = dir.resolve(name).toFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(war))) {
            out.putNextEntry(new ZipEntry("WEB-INF/web.xml"));
            out.write(WEB_XML.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
            out.putNextEntry(new ZipEntry("META-INF/context.xml"));
            out.write("<Context><JarScanner scanClassPath=\"false\"/></Context>".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
            out.putNextEntry(new ZipEntry("index.html"));
            out.write(page.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return war;
    }

    private static SSLDeployTask task(String password) {
        Project project = new Project();
        project.init();
        SSLDeployTask task = new SSLDeployTask();
        task.setProject(project);
        task.setUrl(base + "/manager/text");
        task.setUsername("deployer");
        task.setPassword(password);
        return task;
    }

    private static String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void uploadsWarFromPathThenReplacesItFromFileUrl() throws Exception {
        SSLDeployTask first = task("secret");
        first.setPath("/hello");
        first.setWar(war("hello.war", "first").getPath());
        first.execute();
        assertEquals("first", get("/hello/index.html"));

        SSLDeployTask second = task("secret");
        second.setPath("/hello");
        second.setWar(war("hello2.war", "second").toURI().toString());
        second.setUpdate(true);
        second.execute();
        assertEquals("second", get("/hello/index.html"));
    }

    @Test
    void deploysServerSideWarByLocalPath() throws Exception {
        SSLDeployTask task = task("secret");
        task.setPath("/local");
        task.setLocalWar(war("local.war", "local").getPath());
        task.execute();
        assertEquals("local", get("/local/index.html"));
    }

    @Test
    void refusesMissingAttributesAndWrongPassword() throws Exception {
        SSLDeployTask noPath = task("secret");
        noPath.setWar(war("x.war", "x").getPath());
        assertTrue(assertThrows(BuildException.class, noPath::execute).getMessage().contains("'path'"));

        SSLDeployTask noSource = task("secret");
        noSource.setPath("/none");
        assertTrue(assertThrows(BuildException.class, noSource::execute).getMessage().contains("'war'"));

        SSLDeployTask wrong = task("wrong");
        wrong.setPath("/denied");
        wrong.setWar(war("denied.war", "denied").getPath());
        assertThrows(BuildException.class, wrong::execute);
        assertTrue(!new File(dir.resolve("webapps").toFile(), "denied.war").exists());
    }
}
