/*
 * Holds one data source definition and builds its JDBC connection URL from it. init copies a
 * settings map into typed fields and reads driver-level values from the nested urlmap map. It
 * records which SQL operations are allowed, keeps a spy log file only if its extension is allowed,
 * and appends default options to the URL for one named driver class. It then writes the adjusted
 * URL and client info back into that same map. getJDBCUrl takes the vendor's URL template from the
 * Executive driver table and fills its bracketed placeholders from a definition's fields. The
 * password is encrypted or decrypted with the instance seed, or with the Executive seed when that
 * is null.
 */
package coldfusion.sql;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.runtime.Cast;
import coldfusion.runtime.StringFunc;
import coldfusion.runtime.Struct;
import coldfusion.util.CaseInsensitiveMap;
import coldfusion.util.IPAddressUtils;
import coldfusion.util.PasswordUtils;
import coldfusion.util.RB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * This is a bean class that contains all the fields required to contain a DSN.
 * 
 */
public class DataSourceDef {
    /**
     * Key in extraData for a map of connection properties; init checks it only to see whether the
     * proxy and isolation options are already set before it appends them.
     */
    private static final String CONNECTION_STRING = "CONNECTIONPROPS";

    /**
     * Key in extraData for a string of extra arguments, which validateBlockedProperties passes on
     * together with the URL.
     */
    private static final String ARGUMENTS = "ARGS";

    /**
     * checkAllowedFileExtensions splits this on commas and compares without regard to case, so a
     * new allowed extension is added here after another comma.
     */
    private static final String EXTENSIONS = "log,txt"; // extension list of
                                                        // allowed SPY log file

    public static final int DEFAULT_MAX_STATEMENTS = 1000;
    public static final int DEFAULT_EXPIRE_IDLE_CONNECTIONS = 420;
    public static final int DEFAULT_LOGIN_TIMEOUT = 30;
    public static final String DEFAULT_SELECT_METHOD = "direct";
    // ALL methods other than the ones below will be default to OTHR
    
    private static Logger LOG = Logger.getLogger("datasources");
   

	// Database vendors
    public static final String SQLSERVER = "MSSQLServer";
    public static final String ORACLE = "Oracle";
    public static final String DB2 = "DB2";
    public static final String INFORMIX = "Informix";
    public static final String OTHER = "other";
    public static final String JNDI = "jndi";
    public static final String ODBC = "odbc";
    // Driver types

    protected static final int SQLSERV = 1;
    protected static final int ORA = 2;
    protected static final int DEEBEE2 = 4;
    protected static final int IFX = 5;
    protected static final int OTHR = 6;
    protected static final int MSDAO = 8;
    protected static final int J2EE = 7;

    private static final String JDBCBehavior = "jdbcbehavior";
    private static final String SEMICOLON_SEP = ";";

    // this is keyed by Vendor, and will hold the Vendor Type (int value)
    public static Map VENDORS = new Struct();
    static {
        // These vendor names are the keys that setType(String) looks up; a vendor not found here
        // falls back to OTHR.
        VENDORS.put(SQLSERVER, Integer.valueOf(SQLSERV));
        VENDORS.put(ORACLE, Integer.valueOf(ORA));
        VENDORS.put(DB2, Integer.valueOf(DEEBEE2));
        VENDORS.put(INFORMIX, Integer.valueOf(IFX));
        VENDORS.put(OTHER, Integer.valueOf(OTHR));
        VENDORS.put(JNDI, Integer.valueOf(J2EE));
        VENDORS.put(ODBC, Integer.valueOf(MSDAO));
    }

    // standard ds properties
    public static final String URL = "url";
    public static final String URLMAP = "urlmap";
    public static final String CLASS = "class";
    public static final String DESC = "description";
    public static final String USER = "username";
    public static final String PASSWORD = "password";
    public static final String POOLING = "pooling";
    public static final String TIMEOUT = "timeout";
    public static final String PORT = "port";
    public static final String TYPE = "type";
    public static final String INTERVAL = "interval";
    public static final String MAXCONNECTIONS = "maxconnections";
    public static final String DSN = "name";
    /**
     * The vendor is read under this key, not under a vendor key; it decides the type and the
     * driver table entry used by setClassName and getJDBCUrl.
     */
    public static final String VENDOR = "DRIVER";
    public static final String LOGINTIMEOUT = "login_timeout";
    public static final String MAXPOOLEDSTATEMENTS = "MaxPooledStatements";
    
    // Misc ds properties
    public static final String DATABASE = "database";
    public static final String HOST = "host";
    public static final String CONNECTION_DISABLED = "disable";
    public static final String DISABLE_BLOB = "disable_blob";
    public static final String DISABLE_CLOB = "disable_clob";
    /**
     * The CLOB limit is read from the buffer key and the BLOB limit from blob_buffer.
     */
    public static final String MAX_CLOB_SIZE = "buffer";
    public static final String MAX_BLOB_SIZE = "blob_buffer";
    public static final String SID = "sid";
    public static final String SERVICENAME = "servicename";
    public static final String SELECT_METHOD = "select_method";
    public static final String SEND_STRING_PARAM_AS_UNICODE = "sendStringParametersAsUnicode";
    public static final String INFORMIX_SERVER = "informixServer";
    public static final String USE_SPY_LOG = "usespylog";
    public static final String SPY_LOG_FILE = "spylogfile";
    public static final String VALIDATION_QUERY = "validationQuery";
    public static final String VALIDATE_CONNECTION = "validateConnection";
    public static final String SUPPORT_LINKS = "supportlinks";
    public static final String DISABLE_AUTOGEN_KEYS = "disable_autogenkeys";

    // SQL operations that can be allowed or disallowed
    public static final String ALTER = "alter";
    public static final String UPDATE = "update";
    public static final String DELETE = "delete";
    public static final String STOREDPROC = "storedproc";
    public static final String INSERT = "insert";
    public static final String DROP = "drop";
    public static final String CREATE = "create";
    public static final String REVOKE = "revoke";
    public static final String SELECT = "select";
    public static final String GRANT = "grant";
    public static final String CLIENTINFO = "clientinfo";
    
    /**
     * Keys of clientInfoProperties: the first three hold booleans and the prefix holds a string.
     * init fills them with FALSE or an empty string when they are absent.
     */
    public static final String CI_CLIENTHOSTNAME = "ClientHostName";
    public static final String CI_CLIENTUSERNAME = "ClientUser";
    public static final String CI_APPLICATIONNAME = "ApplicationName";
    public static final String CI_APPLICATIONNAME_PREFIX = "ApplicationNamePrefix";
    private String dsn;// the unique dsn
    private String className;// driver class
    private String desc = "";// description
    private String username;// user name
    private String password;// password
    /**
     * Seed for encrypting and decrypting the password; while it is null the Executive seed is used
     * instead.
     */
    private String seed;
    private String url;// JDBC URL
    private String sid;// Oracle SID
    private String serviceName;// Oracle Service Name
    private String driver;// Driver

    private boolean pooling = true; // to do pooling or not ?
    private boolean isDynamic = false;
    private boolean removeOnPageEnd = false;
    private int timeout = 420;
    private int interval = 420; // seconds to check for connections to be marked
                                // obsolete

    private Map extraData; // driver level properties
    private TwoFishCryptor cryptor = new TwoFishCryptor();

    private int type = OTHR; // driver type
    private String jndiName; // JNDI name
    private Hashtable jndienv; // JNDIenv

    /**
     * Stays -1 until init or a setter finds a maxconnections value.
     */
    private int maxconnections = -1; // Max. pool conns.
    private int port; // Port of the db
    private int logintimeout = DEFAULT_LOGIN_TIMEOUT; // default timeout is 30 seconds
    private String vendor; // the vendor of the DS, like odbc+other
    private int maxPooledStatements = DEFAULT_MAX_STATEMENTS;

    private String database;
    private String host;
    /**
     * The map most recently given to init. get reads it only when allowedSQL is null.
     */
    private Map dsnMap;
    private String selectMethod = DEFAULT_SELECT_METHOD;
    /**
     * Stays false unless extraData has a sendStringParametersAsUnicode key; getJDBCUrl writes it
     * into the URL as the text true or false.
     */
    private boolean strPrmUni;

    private String ifxSrv;
    /**
     * Maps each operation keyword to a Boolean; any FALSE entry makes restrictedSQL true through
     * setRestrictedSQL.
     */
    private Struct allowedSQL = new Struct();
    /**
     * Derived from allowedSQL only when setRestrictedSQL runs, from init or setAllowedSQL.
     * Changing the Struct returned by getAllowedSQL in place does not update it.
     */
    private boolean restrictedSQL = false;
    public boolean isConnectionEnabled;
    public boolean isBlobEnabled;
    public boolean isClobEnabled;
    public boolean disableAutogenKeys = false;
    /**
     * Both default to 64000; init replaces them only when the top-level map has a blob_buffer or
     * buffer key.
     */
    public int maxBlobSize = 64000;
    public int maxClobSize = 64000;
    private boolean useSpyLog = false;
    /**
     * setSpyLogFile stores an empty string here, not null, when it rejects a file.
     */
    private String spyLogFile = null;
    private boolean supportLinks = true;
    private String validationQuery;
    private boolean validateConnection = false;
    private Struct clientInfoProperties = new Struct();

	private static final Boolean TRUE_VALUE = Boolean.valueOf(true);
    private static final Boolean FALSE_VALUE = Boolean.valueOf(false);
    /**
     * Driver option names that init checks and appends; the =true and =false forms are the exact
     * text added to the URL.
     */
    private static final String ALWAYS_SEND_SETTXN_ISOLEVEL = "alwaysSendSetTxnIsoLevel";
    private static final String SET_TXN_ISOLEVEL = ALWAYS_SEND_SETTXN_ISOLEVEL + "=true";
    private static final String USE_SYSTEM_PROXY_OPTIONS = "useSystemProxyOptions";
    private static final String DISABLE_PROXY_SETTINGS_FROM_SYSTEM_PROPERTIES = USE_SYSTEM_PROXY_OPTIONS + "=false";
    /**
     * Prefix that setServiceNameinJDBCURL looks for at the start of each URL segment; the match is
     * case-sensitive.
     */
    private static final String SERVICE_NAME_URL_KEY = "ServiceName=";

    /**
     * Leaves extraData null. setLoginTimeout, getJNDIName and validateBlockedProperties (once url
     * is set) then need setExtraData or setMap to run first.
     */
    public DataSourceDef() {
    }

    /**
     * Runs init, which reads the given map and also changes it.
     */
    public DataSourceDef(Map m) {
        init(m);
    }

    String setServiceNameinJDBCURL(String url) {
        if (url != null && !url.isEmpty()) {
            String serviceNameAttr = "ServiceName=" + this.serviceName;
            boolean serviceNameExists = false;
            ArrayList<String> urlAttributes = new ArrayList<String>();
            Collections.addAll(urlAttributes, url.split(SEMICOLON_SEP));
            // Finds if ServiceName already exists in url
            for (int i = 1; i < urlAttributes.size(); i++) {
                if (urlAttributes.get(i).startsWith(SERVICE_NAME_URL_KEY)) {
                    serviceNameExists = true;
                    break;
                }
            }
            // if ServiceName don't exist in url then add it to second position in url
            if (!serviceNameExists) {
                // With a single segment nothing is added, and the join below gives back the same
                // text.
                if (urlAttributes.size() > 1) {
                    if (urlAttributes.get(1).startsWith("SID")) {
                        // servicename replaces the SID in url
                        urlAttributes.set(1, serviceNameAttr);
                    } else {
                        // position of servicename is just after port in url
                        urlAttributes.add(1, serviceNameAttr);
                    }
                }
                return String.join(SEMICOLON_SEP, urlAttributes);
            }
            return url;
        }
        return url;
    }

	/**
	 * Splits the trimmed URL on semicolons and each segment on =, then reports whether any
	 * lowercased name starts with key. Callers pass the key already lowercased, so case is ignored
	 * only on the URL side. Because this is a prefix test, a longer name that begins with key also
	 * counts.
	 */
	private boolean keyExistsInURL(String url, String key) {
		String[] urlParams = url.trim().split(";");
		for (String keyVal : urlParams) {
			String[] splitKeyVal = keyVal.split("=");
			if(splitKeyVal[0].toLowerCase().startsWith(key))
				return true;
		}
		return false;		
	}    
    /**
     * Reads every setting from m in an order that later steps depend on. extraData must be set
     * before setPort, setMaxConnections, setLoginTimeout and the urlmap reads. The vendor must be
     * set before setClassName, which looks up a default class by vendor. m is changed in place:
     * url, validateConnection and clientinfo are rewritten, and extraData, which is the map's own
     * urlmap, gains _port, _logintimeout and a filtered spylogfile.
     */
    private void init(Map m) {
        this.dsnMap = m;
        LOG.debug("DatasourceDef before: " + m);
        setDsn((String) m.get(DSN));
        setDesc((String) m.get(DESC));
        setUsername((String) m.get(USER));
        setPassword((String) m.get(PASSWORD));

        // A missing pooling entry keeps pooling on. Only "true", in any case, turns it on.
        Object pool = m.get(POOLING);
        if (pool != null) {
            setPooling(Boolean.valueOf(pool.toString()).booleanValue());
        }
        // If timeout or interval is present but not a Number, this throws ClassCastException; a
        // key mapped to null throws NullPointerException when unboxed.
        if (m.containsKey(TIMEOUT)) {
            setTimeout(((Number) m.get(TIMEOUT)).intValue());
        }
        if (m.containsKey(INTERVAL)) {
            setInterval(((Number) m.get(INTERVAL)).intValue());
        }
        // extraData is the urlmap object from m itself, so every put into extraData below shows up
        // in m. If there is no urlmap entry, the next line throws NullPointerException.
        setExtraData((Map) m.get(URLMAP));
        // If the port is missing or cannot be converted, port keeps its current value, which is 0
        // on a new instance.
        setPort(extraData.get(PORT));

        // setting up JNDI obj.
        setJndienv((Hashtable) m.get("jndiEnv"));

        // setting up max. conn.
        setMaxConnections(extraData.get(MAXCONNECTIONS));
        // Also sets the type. For the odbc vendor, setType builds an ODBC URL and class name, but
        // the setClassName call below and the later setUrl in init replace both.
        setVendor((String) m.get(VENDOR));
        // Must follow setVendor: a null class is filled in from the driver table entry for the
        // vendor.
        setClassName((String) m.get(CLASS));
        // setLoginTimeout also copies the converted value into extraData as _logintimeout.
        setLoginTimeout(m.get(LOGINTIMEOUT));
        setHost((String) extraData.get(HOST));
        setDatabase((String) extraData.get(DATABASE));
        setSid((String) extraData.get(SID));
        // When a service name is given, the URL in m is rewritten first, so the URL handling
        // further down starts from the version that carries ServiceName.
        String serviceName = (String) extraData.get(SERVICENAME);
        if (serviceName != null && !serviceName.isEmpty()) {
            setServiceName(serviceName);            
            m.put(URL, setServiceNameinJDBCURL((String) m.get(URL)));
        }
        // A missing select_method sets null here and overrides the direct default; getJDBCUrl then
        // removes selectMethod= from the URL.
        setSelectMethod((String) extraData.get(SELECT_METHOD));
        if (extraData.containsKey(SEND_STRING_PARAM_AS_UNICODE)) {
            setStrPrmUni(Cast._boolean(extraData.get(SEND_STRING_PARAM_AS_UNICODE)));
        }

        setIfxSrv((String) extraData.get(INFORMIX_SERVER));
        // Used only when the vendor has made this the J2EE (jndi) type, so this step must come
        // after setVendor.
        Hashtable envString = (Hashtable) extraData.get("jndienv");
        if (getType() == J2EE && envString != null) {
            setJndienv(envString);
        }

        // set allowed/disallowed sql
        putAllowedSQL(m.get(ALTER), ALTER);
        putAllowedSQL(m.get(UPDATE), UPDATE);
        putAllowedSQL(m.get(DELETE), DELETE);
        putAllowedSQL(m.get(STOREDPROC), STOREDPROC);
        putAllowedSQL(m.get(INSERT), INSERT);
        putAllowedSQL(m.get(DROP), DROP);
        putAllowedSQL(m.get(CREATE), CREATE);
        putAllowedSQL(m.get(REVOKE), REVOKE);
        putAllowedSQL(m.get(SELECT), SELECT);
        putAllowedSQL(m.get(GRANT), GRANT);
        setRestrictedSQL();
        // Each enabled flag is the inverse of its disable key; how a missing value converts is
        // left to Cast._boolean.
        isConnectionEnabled = !Cast._boolean(m.get(CONNECTION_DISABLED));
        isBlobEnabled = !Cast._boolean(m.get(DISABLE_BLOB));
        isClobEnabled = !Cast._boolean(m.get(DISABLE_CLOB));
        if (m.containsKey(MAX_BLOB_SIZE)) {
            this.maxBlobSize = Cast._int(m.get(MAX_BLOB_SIZE));
        }
        if (m.containsKey(MAX_CLOB_SIZE)) {
            this.maxClobSize = Cast._int(m.get(MAX_CLOB_SIZE));
        }
        // Unlike the disable flags above, a missing key keeps the current value, which is false on
        // a new instance.
        Object disableKeys = m.get(DISABLE_AUTOGEN_KEYS);
        if (disableKeys != null) {
            this.disableAutogenKeys = Cast._boolean(disableKeys);
        }
        // Spy logging is first taken from usespylog, then turned off below if the file was
        // rejected or absent.
        setUseSpy(extraData.get(USE_SPY_LOG));

        // The raw value is kept so that the old file name can be found in the URL if filtering
        // changes it.
        Object origLogFile = extraData.get(SPY_LOG_FILE);

        // keep the log file only if its extension is allowed
        String setSpyLogFile = setSpyLogFile(origLogFile);
        // In init the urlmap always ends up with a string here, empty when the file was rejected.
        extraData.put(SPY_LOG_FILE, setSpyLogFile);

        if (setSpyLogFile.isEmpty()) {
            // we don't want to build up an empty log file line in the URL
            extraData.put(USE_SPY_LOG, Boolean.FALSE);

            // call setter to sync up useSpyLog
            setUseSpy(extraData.get(USE_SPY_LOG));
        }

        String origUrl = (String) m.get(URL);
        // If the file name was rejected, every occurrence of the old name in the URL is replaced
        // with an empty string. Example: trace.dat yields an empty filtered name, so
        // (file)trace.dat in the URL becomes (file).
        if (origLogFile != null && origLogFile instanceof String) {
            String o1 = (String) origLogFile;
            if (o1.equals(setSpyLogFile)) {
                // use original url
            } else if (origUrl != null) {
                // the log file was changed, update it in the url
                origUrl = origUrl.replace(o1, setSpyLogFile);
            }
        }
        // Applies only to this driver class with a non-empty URL. Each option is appended only
        // when neither the connection property map nor the URL already has it, so a value set by
        // the user is kept. vendor must be non-null here, or equalsIgnoreCase throws.
        if ("macromedia.jdbc.MacromediaDriver".equalsIgnoreCase(getClassName()) && origUrl != null && !origUrl.isEmpty()) {
            Object o1 = new CaseInsensitiveMap();
            if (extraData.containsKey(CONNECTION_STRING)) {
                o1 = (Map) extraData.get(CONNECTION_STRING);
            }
            // set alwaysSendSetTxnIsoLevel=true for oracle by default
            if (this.vendor.equalsIgnoreCase("oracle")) {
                // keyExistsInURL gets the key in lower case because it lowercases the URL's names
                // before comparing.
                if (!((Map) o1).containsKey(ALWAYS_SEND_SETTXN_ISOLEVEL) && !keyExistsInURL(origUrl,
                        ALWAYS_SEND_SETTXN_ISOLEVEL.toLowerCase())) {
                    origUrl += ";" + SET_TXN_ISOLEVEL;
                }
                // set useSystemProxyOptions=false for oracle by default
                if (!((Map) o1).containsKey(USE_SYSTEM_PROXY_OPTIONS) && !keyExistsInURL(origUrl,
                        USE_SYSTEM_PROXY_OPTIONS.toLowerCase())) {
                    origUrl += ";" + DISABLE_PROXY_SETTINGS_FROM_SYSTEM_PROPERTIES;
                }
            } else if (this.vendor.equalsIgnoreCase("mssqlserver")) {
                // set useSystemProxyOptions=false for mssqlserver by default
                if (!((Map) o1).containsKey(USE_SYSTEM_PROXY_OPTIONS) && !keyExistsInURL(origUrl,
                        USE_SYSTEM_PROXY_OPTIONS.toLowerCase())) {
                    origUrl += ";" + DISABLE_PROXY_SETTINGS_FROM_SYSTEM_PROPERTIES;
                }
            }
            if (origUrl.toLowerCase().indexOf(JDBCBehavior) == -1) {
                origUrl += ";jdbcbehavior=0";
            }
        }
        // Written to both the field and m, so the map holds the same URL this definition uses.
        setUrl(origUrl);
        m.put(URL, origUrl); // update url.
        setSupportLinks(extraData.get(SUPPORT_LINKS));

        setValidationQuery((String) m.get(VALIDATION_QUERY));
        // A missing validateConnection is stored back into m as FALSE, so the map always has the
        // key after init.
        Object val = m.get(VALIDATE_CONNECTION);
        if (val != null) {
            setValidateConnection(Cast._boolean(val));
        } else {
            m.put(VALIDATE_CONNECTION, Boolean.FALSE);
            setValidateConnection(Boolean.FALSE);
        }
        // Missing client info entries become FALSE, or an empty string for the prefix. m's
        // clientinfo is then set to this object's own clientInfoProperties Struct, so a later
        // change through either is seen by both.
        Map clientinfoMap = (Map) m.get(CLIENTINFO);
        if(clientinfoMap != null) {
            clientInfoProperties.put(CI_CLIENTHOSTNAME, (clientinfoMap.get(CI_CLIENTHOSTNAME) != null ? Cast._boolean(clientinfoMap.get(CI_CLIENTHOSTNAME)):Boolean.FALSE));
            clientInfoProperties.put(CI_CLIENTUSERNAME, (clientinfoMap.get(CI_CLIENTUSERNAME) != null ? Cast._boolean(clientinfoMap.get(CI_CLIENTUSERNAME)):Boolean.FALSE));
            clientInfoProperties.put(CI_APPLICATIONNAME, (clientinfoMap.get(CI_APPLICATIONNAME) != null ? Cast._boolean(clientinfoMap.get(CI_APPLICATIONNAME)):Boolean.FALSE));
            clientInfoProperties.put(CI_APPLICATIONNAME_PREFIX, (clientinfoMap.get(CI_APPLICATIONNAME_PREFIX) != null ? clientinfoMap.get(CI_APPLICATIONNAME_PREFIX):""));                        
            m.put(CLIENTINFO, clientInfoProperties); 
        } else {
            clientInfoProperties.put(CI_CLIENTHOSTNAME, Boolean.FALSE);
            clientInfoProperties.put(CI_CLIENTUSERNAME, Boolean.FALSE);
            clientInfoProperties.put(CI_APPLICATIONNAME, Boolean.FALSE);
            clientInfoProperties.put(CI_APPLICATIONNAME_PREFIX,"");            
            m.put(CLIENTINFO, clientInfoProperties);
        }
        LOG.debug("DatasourceDef after: " + m);
    }

    public void validateBlockedProperties() {
        if (url == null) return;
        String args = null;
        if (extraData.containsKey(ARGUMENTS)) {
            args = (String) extraData.get(ARGUMENTS);
        }
        // This local shadows the vendor field, so the switch goes by the URL text and not by the
        // configured vendor.
        String vendor = "";
        try {
            vendor = url.split("\\:")[1];
        } catch (ArrayIndexOutOfBoundsException e) {
            CFLogs.SERVER_LOG.debug(url + " is an invalid connection string");
            throw new UnsupportedOperationException(RB.getString(DataSourceDef.class, "Blocked.Db.Url", url));
        }

        switch (vendor) {
        case "mysql":
            // Fall through
        case "mariadb":
            // check for blocked properties
            DataSourceDefBlockedProperty.containsBlockedProperties(vendor, url, args);
            break;
        default:
            // do nothing
        }
    }

    public String getDriver() {
        return driver;
    }

    /**
     * In this class the driver name is read only by getJadoZoomUrl, and init does not set it.
     */
    public void setDriver(String d) {
        this.driver = d;
    }

    /**
     * Stores TRUE only when the value's text is true in any case, as Boolean.valueOf decides.
     * Null, yes, 1 or anything else stores FALSE. Example: "TRUE" allows the operation and "1"
     * does not.
     */
    private void putAllowedSQL(Object opAllowed, String sqlOpKeyword) {
        if (opAllowed == null) {
            allowedSQL.put(sqlOpKeyword, FALSE_VALUE);
        } else {
            String sqlOp = opAllowed.toString();
            if (Boolean.valueOf(sqlOp).booleanValue()) {
                allowedSQL.put(sqlOpKeyword, TRUE_VALUE);
            } else {
                allowedSQL.put(sqlOpKeyword, FALSE_VALUE);
            }
        }
    }

    public Struct getAllowedSQL() {
        return allowedSQL;
    }

    /**
     * Recomputes restrictedSQL from the new Struct; a null Struct means no restriction.
     */
    public void setAllowedSQL(Struct allowedSQL) {
        this.allowedSQL = allowedSQL;
        setRestrictedSQL();
    }

    /**
     * restrictedSQL becomes true as soon as any entry is Boolean FALSE. Entries that are not
     * Booleans are skipped, so a Struct holding the string false counts as unrestricted.
     */
    private void setRestrictedSQL() {
        if (allowedSQL == null) {
            restrictedSQL = false;
            return;
        }
        Enumeration keys = allowedSQL.keys();
        while (keys.hasMoreElements()) {
            Object sqlAllowed = allowedSQL.get(keys.nextElement());
            if (sqlAllowed != null && sqlAllowed instanceof Boolean) {
                if (!(Boolean) sqlAllowed) {
                    restrictedSQL = true;
                    return;
                }
            }
        }
        restrictedSQL = false;
    }

    public boolean isSQLRestricted() {
        return restrictedSQL;
    }

    /**
     * Runs init again on this object. Fields that init does not touch, such as isDynamic,
     * removeOnPageEnd, jndiName and seed, keep their values.
     */
    public void setMap(Map m) {
        init(m);
    }

    public boolean isRemoveOnPageEnd() {
        return removeOnPageEnd;
    }

    public void setRemoveOnPageEnd(boolean removeOnPageEnd) {
        this.removeOnPageEnd = removeOnPageEnd;
    }

    /**
     * Looks up the key's lowercased text in allowedSQL, so get("Select") returns the select flag;
     * dsnMap is searched only when allowedSQL is null.
     */
    public Object get(Object key) {
        if (key == null)
            return null;

        if (this.allowedSQL != null) {
            return this.allowedSQL.get(key.toString().toLowerCase());
        } else {
            return this.dsnMap.get(key.toString().toLowerCase());
        }

    }

    public boolean isDynamic() {
        return isDynamic;
    }

    public void setDynamic(boolean dynamic) {
        isDynamic = dynamic;
    }

    public String getIfxSrv() {
        return ifxSrv;
    }

    public void setIfxSrv(String ifxSrv) {
        this.ifxSrv = ifxSrv;
    }

    public boolean getStrPrmUni() {
        return strPrmUni;
    }

    /**
     * The text form is converted with Cast._boolean; the boolean overload below stores its
     * argument directly.
     */
    public void setStrPrmUni(String strPrmUni) {
        this.strPrmUni = Cast._boolean(strPrmUni);
    }

    public void setStrPrmUni(boolean bl) {
        this.strPrmUni = bl;
    }

    public String getSelectMethod() {
        return selectMethod;
    }

    /**
     * Accepts null, which replaces the direct default; getJDBCUrl then drops the selectMethod
     * attribute.
     */
    public void setSelectMethod(String selectMethod) {
        this.selectMethod = selectMethod;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getServicename() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getJndiName() {
        return jndiName;
    }

    public void setJndiName(String jndiName) {
        this.jndiName = jndiName;
    }

    public int getMaxClobSize() {
        return maxClobSize;
    }

    public void setMaxClobSize(int maxClobSize) {
        this.maxClobSize = maxClobSize;
    }

    public int getMaxBlobSize() {
        return maxBlobSize;
    }

    public void setMaxBlobSize(int maxBlobSize) {
        this.maxBlobSize = maxBlobSize;
    }

    public boolean isClobEnabled() {
        return isClobEnabled;
    }

    public void setClobEnabled(boolean clobEnabled) {
        isClobEnabled = clobEnabled;
    }

    public boolean isBlobEnabled() {
        return isBlobEnabled;
    }

    public void setBlobEnabled(boolean blobEnabled) {
        isBlobEnabled = blobEnabled;
    }

    public boolean isConnectionEnabled() {
        return isConnectionEnabled;
    }

    public void setConnectionEnabled(boolean connectionEnabled) {
        isConnectionEnabled = connectionEnabled;
    }

    /**
     * Reads the same field as getLoginTimeout.
     */
    public int getLogintimeout() {
        return logintimeout;
    }

    public void setLogintimeout(int logintimeout) {
        this.logintimeout = logintimeout;
    }

    /**
     * Reads the same field as getMaxConnections; the value is -1 when none was given.
     */
    public int getMaxconnections() {
        return maxconnections;
    }

    public void setMaxConnections(int maxconnections) {
        this.maxconnections = maxconnections;
    }

    public void setDatabase(String db) {
        this.database = db;
    }

    public String getDatabase() {
        return this.database;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    /**
     * Also sets the type from the vendor name. A null vendor leaves the type unchanged, and odbc
     * leads to the URL and class rewrite in setType(int).
     */
    public void setVendor(String vendor) {
        this.vendor = vendor;
        setType(vendor);
    }

    public String getVendor() {
        return vendor;
    }

    public Hashtable getJndienv() {
        return jndienv;
    }

    /**
     * Converts the value to Integer with Cast._cast. If the result is null, the timeout keeps its
     * value, but _logintimeout is still written as null. extraData must already be set.
     */
    public void setLoginTimeout(Object to) {
        Integer i = (Integer) Cast._cast(to, Integer.class);
        if (i != null) {
            logintimeout = i.intValue();
        }
        extraData.put("_logintimeout", i);
    }

    /**
     * Returns the loginTimeout value
     * 
     * @return the login timeout
     */
    public int getLoginTimeout() {
        return logintimeout;
    }

    /**
     * Puts the converted Integer into extraData as _port before unboxing it. Any exception,
     * including a null result or a null extraData, is swallowed and port keeps its old value.
     */
    public void setPort(Object port) {
        try {
            Integer i = (Integer) Cast._cast(port, Integer.class);
            this.extraData.put("_port", i);
            this.port = i.intValue();
        } catch (Exception e) {
        }
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    /**
     * A null argument keeps the current value; a non-null value that converts to null fails with
     * NullPointerException when unboxed.
     */
    public void setMaxConnections(Object maxcon) {
        if (maxcon != null) {
            Integer i = (Integer) Cast._cast(maxcon, Integer.class);
            this.maxconnections = i.intValue();
        }
        return;
    }

    public int getMaxConnections() {
        return maxconnections;
    }

    public void setJndienv(Hashtable jndienv) {
        this.jndienv = jndienv;
    }

    /**
     * Parses comma-separated name=value pairs into a new Hashtable, splitting each pair at its
     * first =, so a value may itself contain =. Example: a=1,b=x=y gives a→1 and b→x=y. A token
     * without = makes substring throw StringIndexOutOfBoundsException, and a repeated name
     * overwrites the earlier one.
     */
    public static final Hashtable parseJndiEnv(String envString) {
        Hashtable jenv = new Hashtable();
        StringTokenizer stok = new StringTokenizer(envString, ",");
        while (stok.hasMoreElements()) {
            String token = stok.nextToken();
            int idx = token.indexOf("=");
            String name = token.substring(0, idx);
            String value = token.substring(idx + 1, token.length());
            jenv.put(name, value);
        }
        return jenv;
    }

    /**
     * Sets the JNDI name
     * 
     * @param jndiName the jndi name
     */
    public void setJNDIName(String jndiName) {
        this.jndiName = jndiName;
    }

    /**
     * Gets the jNDI name
     * 
     * @return JNDI name if valid else returns null
     */
    public String getJNDIName() {
        // Reads the jndiname entry of extraData, not the jndiName field written by setJNDIName and
        // setJndiName.
        return (String) extraData.get("jndiname");
    }

    /**
     * Looks the name up in VENDORS. Null leaves the type unchanged and an unknown name gives OTHR;
     * for example, Oracle gives ORA (2).
     */
    public void setType(String type) {
        if (type == null) {
            return;
        }

        Integer ty = (Integer) VENDORS.get(type);
        if (ty == null) {
            setType(OTHR);
            return;
        }
        setType(ty.intValue());
    }

    /**
     * Only MSDAO has a side effect: the URL and class name become the ODBC ones. The URL is built
     * from the current driver, host, username and decrypted password, so those must be set first.
     */
    public void setType(int type) {
        this.type = type;
        if (type == MSDAO) {
            setUrl(getJadoZoomUrl(this));
            setClassName(ODBC_CLASS);
        }
    }

    public int getType() {
        return this.type;
    }

    public String getDsn() {
        return dsn;
    }

    public void setDsn(String dsn) {
        this.dsn = dsn;
    }

    public String getClassName() {
        return className;
    }

    public TwoFishCryptor getCryptor() {
        return cryptor;
    }

    public void setCryptor(TwoFishCryptor cryptor) {
        this.cryptor = cryptor;
    }

    /**
     * When className is null and a vendor is set, takes the trimmed class entry from the driver
     * table for that vendor. Otherwise it stores the given value, null included.
     */
    public void setClassName(String className) {
        // the incoming className is null, lets see if the vendor has this
        // className
        if (className == null && getVendor() != null) {
            Object driverConfig = Executive.getInstance().getDrivers().get(getVendor());
            if (driverConfig != null) {
                if (((Map) driverConfig).containsKey("class")) {
                    className = ((Map) driverConfig).get("class").toString().trim();
                }
            }
        }
        this.className = className;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns null and empty values as they are. Anything else goes to
     * PasswordUtils.decryptPassword with this seed or, while that is null, the Executive seed.
     * Because the field is decrypted on every read, setPassword without encryption must be given
     * text that is already encrypted.
     */
    protected String getPassword() {
        if (password == null) {
            return null;
        }
        if (password.equals("")) {
            return "";
        }
        Executive executive = Executive.getInstance();
        return PasswordUtils.decryptPassword(password, this.seed != null ? this.seed : executive.getSeed());
    }
    
    public void setPassword(String password) {
        setPassword(password, false);
    }

    /**
     * With encrypt true, the text is encrypted with the instance seed or, while that is null, the
     * Executive seed; otherwise it is stored as given.
     */
    public void setPassword(String password, boolean encrypt) {
        if (encrypt == true) {
            Executive executive = Executive.getInstance();
            this.password = PasswordUtils.encryptPassword(password,this.seed != null ? this.seed : executive.getSeed());
        } else {
            this.password = password;
        }

    }

    /**
     * Encrypts the stored value in place. Calling it twice encrypts twice, and getPassword then
     * returns the once-encrypted text.
     */
    public void encryptPassword() {
        setPassword(this.password, true);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isPooling() {
        return pooling;
    }

    public void setPooling(boolean pooling) {
        this.pooling = pooling;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public boolean getUseSpyLog() {
        return useSpyLog;
    }

    /**
     * If Cast._boolean fails to convert the value, spy logging is turned off instead of an
     * exception being thrown.
     */
    public void setUseSpy(Object useSpy) {
        try {
            this.useSpyLog = Cast._boolean(useSpy);
        } catch (Exception e) {
            this.useSpyLog = false;
        }
    }

    public String getSpyLogFile() {
        return spyLogFile;
    }

    /**
     * First resets spyLogFile to empty. It then keeps the file only if it is a non-empty String
     * whose extension passes checkAllowedFileExtensions, and returns the stored value. Example:
     * trace.log is kept, while trace.dat or trace gives an empty string.
     */
    public String setSpyLogFile(Object logFile) {
        spyLogFile = "";
        if (logFile != null && logFile instanceof String) {
            String file = (String) logFile;
            // check spylogfile type
            if (file != null && !file.isEmpty()) {
                if (checkAllowedFileExtensions(file).equals("true")) {
                    spyLogFile = file;
                }
            }
        }

        return spyLogFile;
    }

    /**
     * Returns the string true when the file is null or empty, or when the text after its last dot
     * matches an entry of EXTENSIONS in any case. Otherwise it returns the EXTENSIONS list itself.
     * A name whose only dot is at index 0, such as .log, counts as having no extension.
     */
    protected static String checkAllowedFileExtensions(String file) {
        if (file == null || (file != null && file.isEmpty())) {
            return "true";
        }
        String extensions = EXTENSIONS;
        String[] ext;
        String extension;
        int index = file.lastIndexOf(".");
        if (index > 0) {
            extension = file.substring(index + 1, file.length());
            ext = extensions.split(",");
            for (String item : ext) {
                if (item.equalsIgnoreCase(extension)) {
                    return "true";
                }
            }
        }

        return extensions;
    }

    public boolean getSupportLinks() {
        return this.supportLinks;
    }

    /**
     * A value that Cast._boolean cannot convert falls back to true, the field's default.
     */
    public void setSupportLinks(Object supportLinks) {
        try {
            this.supportLinks = Cast._boolean(supportLinks);
        } catch (Exception e) {
            this.supportLinks = true;
        }
    }

    public String getValidationQuery() {
        return validationQuery;
    }

    public void setValidationQuery(String validationQuery) {
        this.validationQuery = validationQuery;
    }

    public boolean isValidateConnection() {
        return validateConnection;
    }

    public void setValidateConnection(boolean validateConnection) {
        this.validateConnection = validateConnection;
    }

    public Struct getClientInfoProperties() {
        return clientInfoProperties;
    }

    public void setClientInfoProperties(Struct clientInfoProperties) {
        this.clientInfoProperties = clientInfoProperties;
    }
    
    public Map getExtraData() {
        return extraData;
    }

    public void setExtraData(Map extraData) {
        this.extraData = extraData;
    }

    public void setMaxPooledStatements(int stmts) {
        this.maxPooledStatements = stmts;
    }

    /**
     * A MaxPooledStatements entry in extraData overrides the field. It is cast to String and
     * parsed, so non-numeric text throws NumberFormatException and a non-String value throws
     * ClassCastException.
     */
    public int getMaxPooledStatements() {
        if (this.extraData != null) {
            Object mxp = this.extraData.get(MAXPOOLEDSTATEMENTS);
            if (mxp != null) {
                return Integer.parseInt((String) this.extraData.get(MAXPOOLEDSTATEMENTS));
            }
        }

        return this.maxPooledStatements;
    }

    public boolean isDisableAutogenKeys() {
        return disableAutogenKeys;
    }

    public void setDisableAutogenKeys(boolean disable) {
        this.disableAutogenKeys = Cast._boolean(Boolean.valueOf(disable));
    }

    /*
     * JadoZoom ODBC Support (odbc type datasource's)
     */
    public static String ODBC_CLASS = "com.inzoom.jdbcado.Driver";
    /**
     * Prefix of every URL built by getJadoZoomUrl. Both constants are public and not final, so
     * their values can be changed at runtime.
     */
    public static String ODBC_URL = "jdbc:izmado:Provider=MSDASQL;";

    /**
     * Appends Driver={driver} and Server=host to ODBC_URL, then USER ID only when a username is
     * set, and Password only when a password is also set. Example: driver D, host h, user u and
     * password p give ODBC_URL followed by Driver={D};Server=h;USER ID=u;Password=p;. A null
     * driver or host is written as the text null.
     */
    protected static String getJadoZoomUrl(DataSourceDef def) {
        String username = def.getUsername();
        String pwd = def.getPassword();
        StringBuffer url = new StringBuffer(70); // initial 70
        url.append(ODBC_URL);
        url.append("Driver={");
        url.append(def.getDriver());
        url.append("};Server=");
        url.append(def.getHost());
        url.append(";");
        if (username != null) {
            url.append("USER ID=");
            url.append(username);
            url.append(";");
            if (pwd != null) {
                url.append("Password=");
                url.append(pwd);
                url.append(";");
            }
        }

        return url.toString();
    }

    /**
     * Generates a JDBC URL for a data source definition.
     * 
     * @param def data source definition
     * @return the URL
     */
    public static String getJDBCUrl(DataSourceDef def) {
        String url;

        // Returns null when the vendor has no driver table entry, or when that entry has no url
        // template. Each placeholder is searched for without regard to case and filled from the
        // definition. Blank values are removed or replaced with a default, and MaxPooledStatements
        // is always appended.
        Object driverConfig = Executive.getInstance().getDrivers().get(def.getVendor());

        if (driverConfig == null) {
            return null;
        }
        if (!((Map) driverConfig).containsKey("url")) {
            return null;
        }
        url = ((Map) driverConfig).get("url").toString();
        String host = def.getHost();
        // The JDBC URL has a variable named [host]
        if (StringFunc.FindNoCase("[host]", url, 1) != 0) {
            // The DS has a 'host'
            if (host == null || host.trim().length() == 0) {
                // With no host, the first [host] becomes localhost.
                url = StringFunc.ReplaceNoCase(url, "[host]", "localhost", "ONE");
            } else {
                String hostVal = "";
                // An IPv6 host that contains a colon is wrapped in brackets, so ::1 becomes [::1].
                // Any other host loses everything from its first colon on, so h:1433 gives h.
                if (IPAddressUtils.isIPV6(def.getHost()) && StringFunc.FindNoCase(":", host, 1) != 0) {
                    hostVal = "[" + host + "]"; // wrap IPv6 addresses in brackets
                } else {
                    hostVal = host.split(":")[0];
                }
                url = StringFunc.ReplaceNoCase(url, "[host]", hostVal, "ONE");
            }
        }

        // Port order: the definition's nonzero port first. If there is none, :[port] is removed
        // together with its colon when the driver table has no port or the host contains a
        // backslash. Otherwise the driver table port is used, and an empty one also removes
        // :[port].
        int port = def.getPort();
        // JDBC URL has a variable named [port]
        if (StringFunc.FindNoCase("[port]", url, 1) != 0) {
            // This data source has a port.
            if (port != 0) {
                url = StringFunc.ReplaceNoCase(url, "[port]", Integer.toString(port), "ONE");
            }
            // do the driver definition of the vendor have a port defined?
            else if (((Map) driverConfig).get("port") == null || (host != null && host.indexOf("\\") != -1)) {
                url = StringFunc.ReplaceNoCase(url, ":[port]", "", "ONE");
            } else {
                String driverPort = ((Map) driverConfig).get("port").toString().trim();
                if (driverPort.length() != 0) {
                    url = StringFunc.ReplaceNoCase(url, "[port]", driverPort, "ONE");
                } else {
                    url = StringFunc.ReplaceNoCase(url, ":[port]", "", "ONE");
                }
            }
        }

        // A blank database removes the placeholder and then the first databaseName= text, so
        // databaseName=[database] disappears as a pair.
        String database = def.getDatabase();
        if (StringFunc.FindNoCase("[database]", url, 1) != 0) {
            if (database == null || database.trim().length() == 0) {
                url = StringFunc.ReplaceNoCase(url, "[database]", "", "ONE");
                url = StringFunc.ReplaceNoCase(url, "databaseName=", "", "ONE");
            } else {
                url = StringFunc.ReplaceNoCase(url, "[database]", database.trim(), "ONE");
            }
        }

        String datasource = def.getDsn();
        // A blank name removes the placeholder and the first serverDatasource= text in the same
        // way as for the database.
        if (StringFunc.FindNoCase("[datasource]", url, 1) != 0) {
            if (datasource == null || datasource.trim().length() == 0) {
                url = StringFunc.ReplaceNoCase(url, "[datasource]", "", "ONE");
                url = StringFunc.ReplaceNoCase(url, "serverDatasource=", "", "ONE");
            } else {
                url = StringFunc.ReplaceNoCase(url, "[datasource]", datasource.trim(), "ONE");
            }
        }
        // [args] is always removed; no arguments are inserted at this point.
        url = StringFunc.ReplaceNoCase(url, "[args]", "", "ALL");

        // A missing extraData is replaced with an empty map, so the lookups below give their
        // defaults.
        Map urlMap = def.getExtraData();
        if (urlMap == null) {
            urlMap = new HashMap();
        }

        // Informix related
        if (StringFunc.FindNoCase("[isnewdb]", url, 1) != 0) {
            // A missing isnewdb becomes false.
            Object isNewDB = urlMap.get("isnewdb");
            if (isNewDB != null) {
                url = StringFunc.ReplaceNoCase(url, "[isnewdb]", isNewDB.toString().trim(), "ALL");
            } else {
                url = StringFunc.ReplaceNoCase(url, "[isnewdb]", "false", "ALL");
            }
        }

        if (StringFunc.FindNoCase("[qTimeout]", url, 1) != 0) {
            // A missing qTimeout becomes 0.
            Object qTimeout = urlMap.get("qTimeout");
            if (qTimeout != null) {
                url = StringFunc.ReplaceNoCase(url, "[qTimeout]", qTimeout.toString().trim(), "ALL");
            } else {
                url = StringFunc.ReplaceNoCase(url, "[qTimeout]", "0", "ALL");
            }
        }
        if (StringFunc.FindNoCase("[informix_server]", url, 1) != 0) {
            String informixServer = def.getIfxSrv();
            if (informixServer == null || informixServer.trim().length() == 0) {
                url = StringFunc.ReplaceNoCase(url, "[informix_server]", "", "ALL");
                url = StringFunc.ReplaceNoCase(url, "informixServer=", "", "ALL");
            } else {
                url = StringFunc.ReplaceNoCase(url, "[informix_server]", informixServer.trim(), "ALL");
            }
        }

        // Unlike the other blank cases, a blank SID or service name removes only the placeholder
        // and leaves any attribute name before it.
        if (StringFunc.FindNoCase("[SID]", url, 1) != 0) {
            String SID = def.getSid();
            if (SID == null || SID.trim().length() == 0) {
                url = StringFunc.ReplaceNoCase(url, "[SID]", "", "ALL");
            } else {
                url = StringFunc.ReplaceNoCase(url, "[SID]", SID.trim(), "ALL");
            }
        }
        if (StringFunc.FindNoCase("[ServiceName]", url, 1) != 0) {
            String serviceName = def.getServicename();
            if (serviceName == null || serviceName.trim().length() == 0) {
                url = StringFunc.ReplaceNoCase(url, "[ServiceName]", "", "ALL");
            } else {
                url = StringFunc.ReplaceNoCase(url, "[ServiceName]", serviceName.trim(), "ALL");
            }
        }

        // SQLServer related
        if (StringFunc.FindNoCase("[applicationintent]", url, 1) != 0) {
            // A missing applicationintent removes both the placeholder and applicationintent=.
            Object applicationIntent = urlMap.get("applicationintent");
            if (applicationIntent != null) {
                url = StringFunc.ReplaceNoCase(url, "[applicationintent]", applicationIntent.toString().trim(), "ALL");
            } else {
                url = StringFunc.ReplaceNoCase(url, "[applicationintent]", "", "ALL");
                url = StringFunc.ReplaceNoCase(url, "applicationintent=", "", "ALL");
            }
        }

        if (StringFunc.FindNoCase("[selectMethod]", url, 1) != 0) {
            String selectMethod = def.getSelectMethod();
            if (selectMethod == null || selectMethod.trim().length() == 0) {
                url = StringFunc.ReplaceNoCase(url, "[selectMethod]", "", "ALL");
                url = StringFunc.ReplaceNoCase(url, "selectMethod=", "", "ALL");
            } else {
                url = StringFunc.ReplaceNoCase(url, "[selectMethod]", selectMethod.trim(), "ALL");
            }
        }

        if (StringFunc.FindNoCase("[sendStringParametersAsUnicode]", url, 1) != 0) {
            // String.valueOf of a boolean is never null or blank, so this always writes true or
            // false.
            String strPrmUni = String.valueOf(def.getStrPrmUni());
            if (strPrmUni == null || strPrmUni.trim().length() == 0) {
                url = StringFunc.ReplaceNoCase(url, "[sendStringParametersAsUnicode]", "false", "ALL");
            } else {
                url = StringFunc.ReplaceNoCase(url, "[sendStringParametersAsUnicode]", strPrmUni.trim(), "ALL");
            }
        }

        // file based databases: escape backslashes in the database file path
        if (StringFunc.FindNoCase("[databaseFile]", url, 1) != 0) {
            // Each backslash in the file path is doubled before the path is inserted, so a\b goes
            // into the URL as a\\b.
            Object databaseFile = urlMap.get("databaseFile");
            if (databaseFile != null) {
                url = StringFunc.ReplaceNoCase(url, "[databaseFile]", StringFunc.Replace(databaseFile.toString().trim(),
                        "\\", "\\\\", "ALL"), "ALL");
            } else {
                url = StringFunc.ReplaceNoCase(url, "[databaseFile]", "", "ALL");
            }
        }

        // pooled stmts
        url = url + ";MaxPooledStatements=" + def.getMaxPooledStatements();
        // SupportLinks is added only when a SID is set and the urlmap has a key spelled
        // supportLinks.
        if ((def.getSid() != null) && urlMap.containsKey("supportLinks")) {
            url = url + ";SupportLinks=" + def.getSupportLinks();
        }

        // Spy Log
        if (def.getUseSpyLog() && def.getSpyLogFile() != null) {
            // The spy clause is appended only when logging is on and the file is not null; init
            // turns logging off when the filtered file name is empty.
            url = url + ";SpyAttributes=(log=(file)" + def.getSpyLogFile() + "; linelimit=80;logTName=yes;timestamp=yes)";
        }

        return url.toString();
    }
    /**
     * Package-private. Must be set before setPassword with encryption and before getPassword,
     * since both fall back to the Executive seed only while it is null.
     */
    void setSeed(String seed) {
        this.seed = seed;
    }
}
