package coldfusion.centralconfig.client;

import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.server.CFService;
import coldfusion.server.ServiceFactory;

import java.io.File;
import java.net.URL;

import org.eclipse.jetty.ee9.webapp.WebAppContext;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

/**
 * Starts the central config refresh endpoint: the services it drives (runtime, data sources,
 * archive/deploy) for the server root given by -Dcoldfusion.rootDir, and a Jetty container with
 * the web application of coldfusion/centralconfig/webapp (its web.xml maps the servlet to
 * /ccsrefresh). It listens on 127.0.0.1.
 * Usage: CentralConfigClientServer [port]   (default 8500; 0 takes a free port)
 */
public class CentralConfigClientServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8500;
        Server server = start("127.0.0.1", port);
        System.out.println("Central config refresh endpoint: http://127.0.0.1:"
            + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/ccsrefresh");
        server.join();
    }

    /** Sets up the services and starts the container; the caller stops it. */
    public static Server start(String host, int port) throws Exception {
        RuntimeServiceImpl runtime = new RuntimeServiceImpl();
        runtime.setWEBINF(CFService.getPath() + "wwwroot" + File.separator + "WEB-INF");
        runtime.setCFIDE(CFService.getPath() + "wwwroot" + File.separator + "CFIDE");
        runtime.start();
        ServiceFactory.setRuntimeService(runtime);
        CFService.setupSql();
        CFService.setupArchiveDeploy();

        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost(host);
        connector.setPort(port);
        server.addConnector(connector);
        URL webapp = CentralConfigClientServer.class.getResource("/coldfusion/centralconfig/webapp");
        WebAppContext context = new WebAppContext();
        context.setContextPath("/");
        context.setWar(webapp.toExternalForm());
        context.setParentLoaderPriority(true);
        server.setHandler(context);
        server.start();
        return server;
    }
}
