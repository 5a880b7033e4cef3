/*
 * Serves as the HTTP endpoint through which a central configuration server sends commands to this
 * server. GET and POST both begin by comparing the "secretkey" parameter with the stored key. They
 * then record the local port and the context path taken from the URI, and accept the caller only
 * if it is a local address or matches the stored host name. A failed check answers with the JSON
 * body {"error":"invalidkey"}. POST clears the cache named by "action" and, when the current
 * version is "-1", restarts the services tied to the config file named in "module". GET handles
 * management actions such as metadata, enabling and disabling, registration and reloads. Every
 * Throwable is only logged, so the caller gets an empty response rather than an error status.
 */
package coldfusion.centralconfig.client;

import coldfusion.log.CFLogs;
import coldfusion.runtime.ServletConfigWrapper;
import coldfusion.server.Service;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.server.UpdateService;

import com.restfb.json.JsonObject;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class CentralConfigRefreshServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The port and context are recorded before the availability check, so they are updated even
	 * when that check ends the request. Requests carrying this server's own id stop before any
	 * cache or module action, and the cache action runs before the module reload.
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		try {		    
		   
		    if(!validateRequest(request)) {
                sendError(response);
                return;
            }
		    initPort(request.getServerPort());		    
		    initContext(request);		    		    
		    
		    if(!CentralConfigClientUtil.isCCSAvailaible()) {
		        return;
            }   
		    
		    if(!validateHost(request)) {
		        sendError(response);
	            return;		        
		    }
		    
		    if(sameServer(request)) {
		        return;
		    }
		    doButtonAction(request);
		    doNeoAction(request);		    		        		    		    		    		    
		} catch (Throwable t) {
			CFLogs.SERVER_LOG.error(t);			
		}		
	}

    /**
     * A missing or non-numeric "serverid" throws NumberFormatException, which doPost's Throwable
     * handler logs, so neither action runs.
     */
    private boolean sameServer(HttpServletRequest request) {
        int serverId = Integer.parseInt(request.getParameter("serverid"));
        if(serverId == ServiceBase.serverId) {
            return true;
        }
        return false;
    }

    /**
     * Acts only when getCurrentVersion() equals "-1". The whole request body is read and its lines
     * joined with the platform line separator before reloadModule is called.
     */
    private void doNeoAction(HttpServletRequest request) throws Exception {
        if(!CentralConfigClientUtil.getCurrentVersion().equals("-1")) {
            return;
        }        
        String module = request.getParameter("module");
        String body = request.getReader().lines().collect(Collectors.joining(System.lineSeparator()));
        if(module != null) {
            reloadModule(module, body, false);
        }        
    }

    /**
     * Each clear call receives false, and unknown or missing actions are ignored.
     */
    private void doButtonAction(HttpServletRequest request) {
        String action = request.getParameter("action");
        if(action != null) {
            if(action.equals("clearcomponentcache")) {
                ServiceFactory.getRuntimeService().clearComponentCache(false);
            }
            else if(action.equals("clearfoldercache")) {
                String param = request.getParameter("param1");
                ServiceFactory.getRuntimeService().clearTemplateFolderFromCache(param, false);                
            }
            else if(action.equals("cleartrustedcache")) {
                ServiceFactory.getRuntimeService().clearTrustedCache(false);
            }
            else if(action.equals("clearquerycache")) {
                ServiceFactory.getDataSourceService().purgeQueryCache(false);
            }
        }        
    }

    private void initPort(int port) {        
        CentralConfigClientUtil.initHostport(port);
    }

    private void initHostname(HttpServletRequest request) {
        String hostname = request.getParameter("hostname");
        CentralConfigClientUtil.initHostname(hostname);
    }

    /**
     * Loopback, wildcard and site-local addresses (for example 10.x or 192.168.x) pass without a
     * name check. Any other caller must match the stored host name, compared without regard to
     * case.
     */
    private boolean validateHost(HttpServletRequest request) {
        String hostName = request.getRemoteHost();
        //  Validate if requesting server is the one from which we fetch configs or so. Check ccs details if valid.  
        InetAddress requestServer = null;
        try {
            requestServer = InetAddress.getByName(hostName);
        } catch (UnknownHostException e) {
            CFLogs.SERVER_LOG.error(e);
        }
        
        if(requestServer.isLoopbackAddress() || requestServer.isAnyLocalAddress() || requestServer.isSiteLocalAddress()) {
            //Local addresses are accepted; otherwise the host name is matched against the CCS one.
            return true;
        }        
        
        if(hostName.equalsIgnoreCase(CentralConfigClientUtil.getHostName())) {
            return true;
        } else {
            CFLogs.SERVER_LOG.error("Hostname from request is : " + hostName + " and hostname fetched from CCS is : " + CentralConfigClientUtil.getHostName() + ". CCS server name is  : " + CentralConfigClientUtil.getServer());
            CFLogs.SERVER_LOG.error(new UnknownHostException());
            return false;
        }                
    }

    /**
     * A missing key always fails, and the comparison is exact and case-sensitive.
     */
    private boolean validateRequest(HttpServletRequest request) {
        String secretKey = request.getParameter("secretkey");        
        if(secretKey != null && secretKey.equals(CentralConfigClientUtil.getSecretKey())) {
            return true;
        }
        return false;
    }
    
	/**
	 * Actions are matched exactly and case-sensitively, and each handled action returns right
	 * after its work. An unknown action leaves an empty response.
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		try {		    
		   
		    if(!validateRequest(request)) {
		        sendError(response);
		        return;
		    }
		    initPort(request.getServerPort());
		    //If context is "/" then nothing happens.
		    initContext(request);		    
		    
		    if(!validateHost(request)) {
		        sendError(response);
	            return;
		    }		    
		    
		    String action = request.getParameter("action");
		    
		    if(null == action) {
		        return;
		    }		   
		    // Replies with the load version, enabled flag, environment and cluster name as one
		    // JSON object.
		    if(action.equals("metadata")) {		        
		        JsonObject jobj = new JsonObject();
		        jobj.put("currentversion", CentralConfigClientUtil.getLoadVersionFrom());
		        jobj.put("enabled", CentralConfigClientUtil.isEnabled());
		        jobj.put("environment", CentralConfigClientUtil.getEnv());
                jobj.put("clustername", CentralConfigClientUtil.getClusterName());
		        response.getWriter().print(jobj);
		        return;
		    }
		    if(action.equals("disable")) {
		        CentralConfigClientUtil.setEnabled("false");
		        return;
		    }
		    if(action.equals("enable")) {
		        CentralConfigClientUtil.setEnabled("true");
		        return;
		    }
		    // "delete" only disables; no stored details are cleared.
		    if(action.equals("delete")) {
		        CentralConfigClientUtil.setEnabled("false");
                return;
            }
		    // Registration stores the caller-supplied host name that validateHost later compares
		    // against, then the CCS server, port and protocol, and finally enables.
		    if(action.equals("add")) {
		        if(!validateRequest(request)) {
		            sendError(response);
		            return;
		        }		    		    
		        initHostname(request);		    		   
		        initCCSDetails(request);
		        CentralConfigClientUtil.setEnabled("true");
                return;
		    }
		    if(action.equals("reloadall")) {
		        reloadAllModules();
		        return;
		    }

		    if(action.equals("disable")) {
		        CentralConfigClientUtil.setEnabled("false");
		        return;
		    }
		    if(action.equals("enable")) {
		        CentralConfigClientUtil.setEnabled("true");
		        return;
		    }
		    if(action.equals("delete")) {
		        CentralConfigClientUtil.setEnabled("false");
		        return;
		    }
		    if(action.equals("reloadall")) {
		        reloadAllModules();
		        return;
		    }

		    // Answers with an empty body when the key matches and with the error JSON otherwise.
		    if(action.equals("vaidatekey")) {
		        if(validateRequest(request)) {
		        return;
		        } else {
		            sendError(response);
		            return;
		        }
		    }
		    
		    if(action.equals("ccsup")) {
		       CentralConfigClientUtil.setCCSServerStatus(true);
		       return;
		    }
		    
		    if(action.equals("ccsdown")) {
		       CentralConfigClientUtil.setCCSServerStatus(false);
		       return;
		    }
		    // Unlike the other actions this has no return, but it is the last check, so the method
		    // ends right after it.
		    if(action.equals("restart")) {
		        CentralConfigClientUtil.restartServer();
		    }

		} catch (Throwable t) {
			CFLogs.SERVER_LOG.error(t);			
		}		
	}	
	
	/**
	 * For "/app/refresh" the split gives ["", "app", "refresh"], which has length 3, so "app" is
	 * recorded. For "/refresh" the length is 2 and nothing is recorded.
	 */
	private void initContext(HttpServletRequest request) {
	    if(request.getRequestURI() != null) {
	        String[] uriSplit = request.getRequestURI().split("/");	    
	        if(uriSplit.length > 2) {
	            String context = uriSplit[1];
	            CentralConfigClientUtil.initContext(context);
	        }
	    }
    }

    /**
     * Only a JSON body is written; no status code is set, so the response keeps its default
     * status. A writer failure is printed and otherwise ignored.
     */
    private void sendError(HttpServletResponse response) {
	    JsonObject jobj = new JsonObject();		    
        jobj.put("error", "invalidkey");
        try {
        response.getWriter().print(jobj);
        } catch(IOException e) {            
           e.printStackTrace();
        }
        
    }

    /**
     * Server and port are always overwritten, even with null, while a null or empty protocol keeps
     * the one already stored.
     */
    private void initCCSDetails(HttpServletRequest request) {		    
        String server = request.getParameter("server");
        String port = request.getParameter("port");
        String protocol = request.getParameter("protocol");        
        CentralConfigClientUtil.setServer(server);
        CentralConfigClientUtil.setPort(port);
        if(protocol != null && !protocol.isEmpty()) {
            CentralConfigClientUtil.setCcsServerProtocol(protocol);
        }
    }

    /**
     * The empty module name matches no file, and reloadAll = true selects every service.
     */
    public static void reloadAllModules() {
        reloadModule("" , "", true);  
    }
    
    /**
     * Services are collected in a HashSet, so one that several files select is restarted only once
     * per call. For example, neo-runtime.xml and neo-watch.xml both add the runtime service, and
     * neo-solr.xml adds Solr twice. The restart order follows the set's iteration and is not
     * defined.
     */
    public static void reloadModule(String module, String body, boolean reloadAll) {
        Set<Service> services = new HashSet<>();
        if(module.equals("neo-solr.xml") || reloadAll) {
            services.add(ServiceFactory.getSolrService());
        }
        if(module.equals("neo-graphing.xml") || reloadAll) {
            services.add(ServiceFactory.getNewGraphingService());
        }
        if(module.equals("neo-logging.xml") || reloadAll) {
            services.add(ServiceFactory.getLoggingService());
        }
        if(module.equals("neo-runtime.xml") || reloadAll) {
            services.add(ServiceFactory.getRuntimeService());
        }
        if(module.equals("neo-watch.xml") || reloadAll) {
            services.add(ServiceFactory.getRuntimeService());
            services.add(ServiceFactory.getWatchService());
        }
        if(module.equals("neo-clientstore.xml") || reloadAll) {
            services.add(ServiceFactory.getClientScopeService());
        }
        if(module.equals("neo-event.xml") || reloadAll)  {
            services.add(ServiceFactory.getEventProcessorService());
        }
        if(module.equals("neo-mail.xml") || reloadAll) {
            services.add(ServiceFactory.getMailSpoolService());
        }
        if(module.equals("neo-metric.xml") || reloadAll) {
            services.add(ServiceFactory.getMetricsService());
        }
        if(module.equals("neo-jaxrs.xml") || reloadAll) {
            services.add(ServiceFactory.getJaxRsService());
        }
        if(module.equals("neo-websocket.xml") || reloadAll){
            services.add(ServiceFactory.getWebsocketService());
        }
        if(module.equals("neo-document.xml") || reloadAll){
            services.add(ServiceFactory.getDocumentService());            
            services.add((Service) ServiceFactory.getPDFGService());
        }

        if(module.equals("neo-datasource.xml") || module.equals("neo-drivers.xml") || reloadAll){
            services.add(ServiceFactory.getDataSourceService());            
        }
        if(module.equals("neo-solr.xml") || reloadAll){
            services.add(ServiceFactory.getSolrService());            
        }

        if(module.equals("neo-nosql-datasource.xml") || reloadAll){
            services.add(ServiceFactory.getNoSQLService());            
        }
                
        if(module.equals("neo-xmlrpc.xml") || reloadAll){
            services.add(ServiceFactory.getXmlRpcService());            
        }
        if(module.equals("neo-cloud-config.xml") || reloadAll) {
            services.add(ServiceFactory.getCloudConfigService());
        }
        if(module.equals("neo-cloudcredential.xml") || reloadAll) {
            services.add(ServiceFactory.getVendorCredentialService());
        }                
        if(module.equals("neo-debug.xml") || reloadAll) {
            services.add(ServiceFactory.getDebuggingService());
        }        
        if(module.equals("neo-monitoring.xml") || reloadAll) {
            services.add(ServiceFactory.getMonitoringService());
        }        
        if(module.equals("neo-archivedeploy.xml") || reloadAll) {
            services.add(ServiceFactory.getArchiveDeployService());
        }        
        if(module.equals("neo-security.xml") || reloadAll) {
            services.add(ServiceFactory.getSecurityService());
        }       
        if(module.equals("neo-saml.xml") || reloadAll) {
            services.add((Service) ServiceFactory.getSamlService(false));
        }
        if(module.equals("license.properties") || reloadAll) {
            services.add(ServiceFactory.getLicenseService());
        }
        // neo_updates.xml restarts no service; it re-initializes UpdateService directly instead.
        if(module.equals("neo_updates.xml") || reloadAll) {
            updateUpdateService();
        }
        if(module.equals("neo-graphql-config.xml") || module.equals("graphql_serviceconfig.pom") || reloadAll) {
            services.add(ServiceFactory.getGraphQLConfigService(false));
        }
        
        // Null services are skipped. A failed stop is logged and start is still attempted, and a
        // start failure is printed without stopping the loop.
        for(Service service : services) {
            if(null == service) {
                continue;
            }
            try {
                service.stop();
            } catch(Throwable t) {
                CFLogs.SERVER_LOG.error(t);        
            }
            
            try {            
                service.start();
            } catch(ServiceException e) {            
                e.printStackTrace();
            }
        }
    }

    /**
     * Re-initializes the update service with its own current settings, then saves them, passing
     * false to store.
     */
    private static void updateUpdateService() {
        UpdateService instance = UpdateService.getInstance();
        Map settings = instance.getSettings();
        instance.init(settings);     
        instance.store(false);
    }

    /**
     * The container's config is wrapped in ServletConfigWrapper before the standard servlet
     * initialization receives it.
     */
    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(new ServletConfigWrapper(config));
    }
    
}
