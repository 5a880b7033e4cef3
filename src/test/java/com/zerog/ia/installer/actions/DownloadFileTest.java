package com.zerog.ia.installer.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Installers;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.scp.server.ScpCommandFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Download File action against servers on 127.0.0.1 that the test starts: over HTTP (the
 * JDK's), anonymous FTP and SFTP (scp over SSH) inside the silent install of an installer that
 * holds it; a missing file through the action's install in this JVM.
 */
class DownloadFileTest {

    /** Installs an installer holding the action into dir; returns the action's status. */
    private static IAStatus install(DownloadFile action, Path dir) throws Exception {
        VariableFacade.getInstance().setVariable("USER_INSTALL_DIR", dir.toString());
        action.setDestinationFolder(MagicFolder.get(155));
        Installer installer = new Installer();
        ActionGroup group = new ActionGroup();
        group.addVisualChild(action);
        installer.addVisualChild(group);
        installer.install();
        return action.status;
    }

    /** A Download File action into the install folder, for a component's body: the protocol and its properties. */
    private static String piece(int protocol, String properties) {
        return "      <piece class=\"com.zerog.ia.installer.actions.DownloadFile\">\n"
            + "        <property name=\"protocol\">" + protocol + "</property>\n"
            + properties
            + "        <property name=\"destinationFolder\">$USER_INSTALL_DIR$</property>\n"
            + "      </piece>\n";
    }

    @Test
    void httpFetchesEveryListedFileAndFailsOnAMissingOne(@TempDir Path dir) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/files/".length());
            byte[] body = ("content of " + name).getBytes(StandardCharsets.UTF_8);
            boolean known = name.equals("a.txt") || name.equals("b.txt");
            exchange.sendResponseHeaders(known ? 200 : 404, known ? body.length : -1);
            if (known) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        try {
            // inside the install of an installer that holds the action (unnamed.install, silent)
            int port = server.getAddress().getPort();
            String action = piece(2, "        <property name=\"urlForHttp\">http://127.0.0.1/files/a.txt&lt;/files/b.txt</property>\n"
                + "        <property name=\"portForHttp\">" + port + "</property>\n");
            // the downloaders write into a folder that is there already (as the install's files put it)
            Path home = Files.createDirectory(dir.resolve("home"));
            String out = Installers.install(dir, Installers.jar(dir, Installers.project("", action)), home);

            assertTrue(Files.exists(home.resolve("a.txt")), out);
            assertEquals("content of a.txt", Files.readString(home.resolve("a.txt")), out);
            assertEquals("content of b.txt", Files.readString(home.resolve("b.txt")), out);

            Path other = Files.createDirectory(dir.resolve("other"));
            DownloadFile missing = new DownloadFile();
            missing.setProtocol((short)2);
            missing.setUrlForHttp("http://127.0.0.1/files/none.txt");
            missing.setPortForHttp(Integer.toString(port));
            assertEquals(IAStatus.ERROR, install(missing, other).getSuccessLevel());
            assertFalse(Files.exists(other.resolve("none.txt")));
        } finally {
            server.stop(0);
        }
    }

    @Test
    void anonymousFtpFetchesTheFile(@TempDir Path dir) throws Exception {
        Path root = Files.createDirectories(dir.resolve("ftproot/pub"));
        Files.writeString(root.resolve("c.txt"), "over ftp");
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        ConnectionConfigFactory connection = new ConnectionConfigFactory();
        connection.setAnonymousLoginEnabled(true);
        factory.setConnectionConfig(connection.createConnectionConfig());
        BaseUser anonymous = new BaseUser();
        anonymous.setName("anonymous");
        anonymous.setHomeDirectory(dir.resolve("ftproot").toString());
        factory.getUserManager().save(anonymous);
        FtpServer server = factory.createServer();
        server.start();
        try {
            int port = factory.getListener("default").getPort();
            Path home = Files.createDirectory(dir.resolve("home"));
            String out = Installers.install(dir, Installers.jar(dir, Installers.project("", piece(4,
                "        <property name=\"urlForAnonymousFtp\">ftp://127.0.0.1/pub/c.txt</property>\n"
                + "        <property name=\"portForAnonymousFtp\">" + port + "</property>\n"))), home);

            assertTrue(Files.exists(home.resolve("c.txt")), out);
            assertEquals("over ftp", Files.readString(home.resolve("c.txt")), out);
        } finally {
            server.stop();
        }
    }

    @Test
    void sftpFetchesTheFileOverScp(@TempDir Path dir) throws Exception {
        Path account = Files.createDirectories(dir.resolve("sshroot/home/tester"));
        Files.writeString(account.resolve("d.txt"), "over scp");
        SshServer server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        server.setPort(0);
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(dir.resolve("hostkey.ser")));
        server.setPasswordAuthenticator((user, password, session) -> user.equals("tester") && password.equals("secret"));
        server.setFileSystemFactory(new VirtualFileSystemFactory(dir.resolve("sshroot")));
        server.setCommandFactory(new ScpCommandFactory());
        server.start();
        try {
            Path home = Files.createDirectory(dir.resolve("home"));
            String out = Installers.install(dir, Installers.jar(dir, Installers.project("", piece(3,
                "        <property name=\"urlForSftp\">sftp://127.0.0.1/d.txt</property>\n"
                + "        <property name=\"userNameForSftp\">tester</property>\n"
                + "        <property name=\"passwordForSftp\">secret</property>\n"
                + "        <property name=\"portForSftp\">" + server.getPort() + "</property>\n"))), home);

            assertTrue(Files.exists(home.resolve("d.txt")), out);
            assertEquals("over scp", Files.readString(home.resolve("d.txt")), out);

            // a path from the account's home folder (~/)
            Path other = Files.createDirectory(dir.resolve("other"));
            DownloadFile fromHome = new DownloadFile();
            fromHome.setProtocol((short)3);
            fromHome.setUrlForSftp("sftp://127.0.0.1/~/d.txt");
            fromHome.setUserNameForSftp("tester");
            fromHome.setPasswordForSftp("secret");
            fromHome.setPortForSftp(Integer.toString(server.getPort()));
            install(fromHome, other);
            assertEquals("over scp", Files.readString(other.resolve("d.txt")));
        } finally {
            server.stop(true);
        }
    }
}
