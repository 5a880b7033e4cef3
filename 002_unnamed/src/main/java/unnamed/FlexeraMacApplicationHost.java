/*
 * Bridges the MRJ about, open, print and quit callbacks to registered application listeners
 * through a single shared host. getInstance builds the host once, and registerHandlers installs it
 * with MRJApplicationUtils. Events then fan out to the listener list, and quit is handled on its
 * own thread.
 */
package unnamed;

import com.apple.mrj.MRJAboutHandler;
import com.apple.mrj.MRJApplicationUtils;
import com.apple.mrj.MRJOpenDocumentHandler;
import com.apple.mrj.MRJPrintDocumentHandler;
import com.apple.mrj.MRJQuitHandler;
import com.zerog.util.ObjectKeeper;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.util.Vector;

public class FlexeraMacApplicationHost implements FlexeraApplicationHost,
								MRJAboutHandler,
								MRJOpenDocumentHandler,
								MRJPrintDocumentHandler,
								MRJQuitHandler	{

	private static FlexeraApplicationHost instance = null;
	/**
	 * After the first addListener call, listeners and the three per-event vectors are one Vector,
	 * so every listener receives every event.
	 */
	private Vector aboutListeners, listeners;

	private Vector openDocumentListeners;
	private Vector printDocumentListeners;
	/**
	 * Static, so a second quit request that arrives while listeners are still running is ignored.
	 */
	private static boolean quitting = false; //true while a quit request is being handled
	
	private static boolean handlersRegistered = false;

	private FlexeraMacApplicationHost()	{}

	/**
	 * Returns the shared host: a Mac OS X host on Mac OS X, the generic host elsewhere.
	 * The MRJ handlers are registered when the host is first created.
	 */
	public synchronized static FlexeraApplicationHost getInstance()	{
		// On non-Mac systems the generic host is returned and registerHandlers does nothing.
		if (instance == null)	{
			if (ZGUtil.MACOSX)	{
				instance = new FlexeraMacApplicationHost();
			}	else	{
				instance = FlexeraGenericApplicationHost.getInstance();
			}
			
			ObjectKeeper.addObject(instance);
			
			// registerHandlers calls getInstance again; the class lock is reentrant and instance
			// is already set, so the call returns at once. If registerHandlers runs first, it sets
			// handlersRegistered before calling getInstance, so the nested call does not register
			// twice.
			registerHandlers();
		}

		return instance;
	}
	
	private void notifyOpenDocument(File file)	{
		if (openDocumentListeners!=null){
			for(int i=0;i<openDocumentListeners.size();i++){
				FlexeraApplicationListener listener=(FlexeraApplicationListener) openDocumentListeners.elementAt(i);
			listener.openDocumentRequested(file);
			}}
	}
	
	private void notifyAbout()	{
		if (aboutListeners!=null){
			for(int i=0;i<listeners.size();i++){
				FlexeraApplicationListener listener=(FlexeraApplicationListener) aboutListeners.elementAt(i);
				listener.aboutRequested();
			}}
	}
	
	@Override
	public synchronized void addListener(FlexeraApplicationListener listener)	{
		if ((listeners == null)){
			listeners = aboutListeners = openDocumentListeners = printDocumentListeners = new Vector();
		} 
		
		// Adding a listener that is already present is ignored.
		if (!listeners.contains(listener)){
			listeners.addElement(listener);
		}
	}
	
	@Override
	public void removeListener(final FlexeraApplicationListener listener)	{
		if (listeners != null){
			listeners.removeElement(listener);
		}
	}

	/**
	 * Notifies the registered listeners of the quit request on a separate thread.
	 * If no listeners are registered, the VM exits.
	 */
	private void notifyQuit()	{
		if (!quitting){
   		quitting=true;
		Thread quitThread=new Thread(){
			public void run(){
				// With no listeners the VM exits directly; otherwise each listener handles the
				// request, and quitting is cleared once they all return.
				if (listeners != null && listeners.size()!=0){
					for(int i=0;i<listeners.size();i++){
						FlexeraApplicationListener listener=(FlexeraApplicationListener) FlexeraMacApplicationHost.this.listeners.elementAt(i);

							listener.quitRequested();
							
					}}
					else{
						System.exit(0);
					}
			
		quitting=false;
			
				}};quitThread.start();}
	}
	
	private void notifyPrintDocument(File file)	{
		if (printDocumentListeners!=null){
			for(int i=0;i<printDocumentListeners.size();i++){
				FlexeraApplicationListener listener=(FlexeraApplicationListener) printDocumentListeners.elementAt(i);
				listener.printDocumentRequested(file);
			}}
	}

	/**
	 * MRJ Handlers
	 */
	public void handleAbout()	{
		notifyAbout();
	}

	public void handleQuit()	{
		notifyQuit();
	}

	public void handleOpenFile(File file)	{
		notifyOpenDocument(file);
	}
	
	public void handlePrintFile(File file)	{
		notifyPrintDocument(file);
	}
	
	/**
	 * This registers default MRJ handlers.
	 */
	public static synchronized void registerHandlers()	{
    	// Registers at most once per VM and only on Mac OS X; the same host object serves all four
    	// handler types.
    	if (!handlersRegistered && ZGUtil.MACOSX)	{
			handlersRegistered = true;

		    FlexeraMacApplicationHost newHost = (FlexeraMacApplicationHost) FlexeraMacApplicationHost.getInstance();
		    MRJApplicationUtils.registerOpenDocumentHandler(newHost);
		    MRJApplicationUtils.registerAboutHandler(newHost);
			MRJApplicationUtils.registerPrintDocumentHandler(newHost);
			MRJApplicationUtils.registerQuitHandler(newHost);
		}
	}
}
