package coldfusion.pdf.service.remote;

import org.eclipse.jetty.ee8.webapp.WebAppContext;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

/**
 * Starts the PDF conversion service: the web application (WEB-INF/web.xml maps PDFGServlet) in a
 * Jetty servlet container on 127.0.0.1.
 * Arguments: [port, default 8991] [web root, default 001_coldfusion/src/main/webapp].
 */
public final class PDFGServer {

    private PDFGServer() {
    }

    /** Starts the service on 127.0.0.1; port 0 takes a free port. */
    public static Server start(String webRoot, int port) throws Exception {
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        server.addConnector(connector);
        WebAppContext webapp = new WebAppContext(webRoot, "/");
        webapp.setParentLoaderPriority(true);
        server.setHandler(webapp);
        // stops the servlet, and with it the converter services, when the JVM ends
        server.setStopAtShutdown(true);
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8991;
        String webRoot = args.length > 1 ? args[1] : "001_coldfusion/src/main/webapp";
        Server server = start(webRoot, port);
        System.out.println("PDF conversion service on http://127.0.0.1:" + port + "/PDFGServlet/");
        server.join();
    }
}
