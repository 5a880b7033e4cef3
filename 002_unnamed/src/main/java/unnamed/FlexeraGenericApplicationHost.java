package unnamed;

/**
 * Fallback host. Its addListener and removeListener ignore their argument, so no listener is ever
 * called.
 */
public class FlexeraGenericApplicationHost implements FlexeraApplicationHost	{
	private static FlexeraApplicationHost instance = null;
	
	/**
	 * Read once, when the class loads.
	 */
	private static String osName = System.getProperty("os.name", "").toLowerCase();
	private static String macOsMarker = "mac os";

	private FlexeraGenericApplicationHost()	{}

	/**
	 * Creates a generic host implementation. In order to use enhanced features,
	 * like Mac OS X support, call getApplicationHandler.
	 */
	public synchronized static FlexeraApplicationHost getInstance()	{
		if (instance == null)	{
			instance = new FlexeraGenericApplicationHost();
		}

		return instance;
	}
	
	/**
	 * Returns an application host that supports enhanced functions, when possible.
	 * For example, on a Mac OS X install, this method will return a host that supports
	 * about, quit, open document, and print document handling.
	 */
	public static FlexeraApplicationHost getApplicationHandler()	{
		FlexeraApplicationHost handler = getInstance();
		
	    // Throwable is caught so that an Error, such as NoClassDefFoundError from the Mac host's
	    // MRJ classes, falls back to the generic host instead of propagating.
	    try	{
	    	if (isMacOsX())	{
	    		// return a clever Mac OS X host
	    		handler = FlexeraMacApplicationHost.getInstance();
	    	}
	    } catch (Throwable e)	{
	    	if (FlexeraLog.isDebugEnabled())	{
	    		e.printStackTrace();
	    	}

			handler = getInstance();	    	
	    }
	    
	    return handler;
	}
	
	public static void registerMacHandlers()	{
	    try	{
	    	if (isMacOsX())	{
	    		FlexeraMacApplicationHost.registerHandlers();
	    	}
	    } catch (Throwable e)	{
	    	if (FlexeraLog.isDebugEnabled())	{
	    		e.printStackTrace();
	    	}
	    }
	}

	private static boolean isMacOsX()	{
		boolean result=false;

	    if (osName.indexOf(macOsMarker) != -1)	{
	    	// mrj.version defaults to "2", so a missing property means not OS X; a leading digit
	    	// above '2', as in "3.3", means OS X. An empty value throws
	    	// StringIndexOutOfBoundsException, which both callers catch.
	    	if (System.getProperty("mrj.version", "2").charAt(0) > '2')	{
	    		// we're running OS X
	    		result=true;
    		}
		}
			    	
		return result;
	}
	
	@Override
	public synchronized void addListener(FlexeraApplicationListener listener)	{
	}
	
	@Override
	public synchronized void removeListener(FlexeraApplicationListener listener)	{
	}
}
