/*
 * Turns CFML pages into compiled Java class bytes and tracks, for each canonical page path,
 * whether the stored classes are still current. Callers use needsTranslating and translateJava,
 * which share a map of PageState records. Each record's dependency info holds the source
 * timestamps seen at the last translation. Source pages are parsed, validated, run through three
 * post-order tree passes and assembled, then written to outputDir on a shared thread pool; pages
 * that already contain class bytes are split into their classes instead. The pool, the tag library
 * info and the per-thread check set are static and shared by every instance.
 */
package coldfusion.compiler;

import coldfusion.compiler.validation.CFMLCodeValidator;
import coldfusion.compiler.validation.CFMLCompileError;
import coldfusion.compiler.validation.CfBytecodePathFilter;
import coldfusion.jsp.JRunTagLibraryInfo;
import coldfusion.log.CFLogs;
import coldfusion.runtime.CompilationEventListener;
import coldfusion.runtime.EventListeners;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.tools.CFMLCodeAnalyzer;
import coldfusion.util.RB;
import coldfusion.util.Utils;
import coldfusion.vfs.VFSFileFactory;

import jakarta.servlet.ServletContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This class controls the various phases of translation from
 * CFML source code to java.
 */
public final class NeoTranslator {

    /**
     * Tag library roots, filled by scanTags with at most one element built from the "cftags" init
     * parameter.
     */
    private Vector cftags;

    /**
     * Read once at class load; unless the system property holds something other than "true", pages
     * holding bytecode must pass PATH_VALIDATOR before their classes are accepted.
     */
    private static final boolean BLOCK_JAVA_BYTE_COMPILATION = Boolean.valueOf(System.getProperty("coldfusion.compiler.block.bytecode", "true"));		
	
	private static final CfBytecodePathFilter PATH_VALIDATOR = new CfBytecodePathFilter();
	
	/**
	 * Shared by all instances; created in the static block or the constructor and used to write
	 * compiled classes to disk off the request thread.
	 */
	static ExecutorService executorService = null;
	
  public static ExecutorService initializeExecutorService()
  {
  	   int threads = 1;
  	
  	   // Twice the processor count, capped at 10: with 8 processors 16 becomes 10, with 2
  	   // processors the pool gets 4 threads.
  	   threads = Runtime.getRuntime().availableProcessors() *2;
  	   if (threads > 10)
  	   {
  		    threads = 10;
  	   }
  	

  	   return Executors.newFixedThreadPool(threads);
   }


	/**
	 * Shuts down the executor used to save compiled classes.
	 */
	public static void shutDownExecutorService() {
		// Already queued save tasks still run after shutdown; a call while the field is still null
		// does nothing.
		if (executorService != null) {
			executorService.shutdown();
		}
	}


    /**
     * When false, translateJava still returns the classes but queues no write to outputDir.
     */
    private boolean saveClasses = true;
    /**
     * Compiler setup and web.xml parsing run before scanTags, and outputDir is read from a servlet
     * context attribute that has to be set before construction. The loop keeps the library info
     * for the element whose uri equals the "cftags" parameter; since scanTags builds that element
     * from the same parameter, it matches whenever the parameter exists.
     */
    public NeoTranslator(ServletContext application) throws IOException
    {
		Utils.setupCompiler(application);
		Utils.parseWebXml(application);

    	this.application = application;
    	outputDir = (String)application.getAttribute("coldfusion.compiler.outputDir");
    	scanTags();
    	for (int i=0; i<cftags.size(); i++)
    	{
    		CfTagsElement el = (CfTagsElement)cftags.elementAt(i);
    		if (el.uri.equalsIgnoreCase(application.getInitParameter("cftags")))
    		{
    			cftaglibInfo = JRunTagLibraryInfo.lookupTLI(el.tagFile, this.application, el.uri);
    		}
    	}

		// The static block normally creates the pool already; this covers only a null field.
		if ( executorService == null ) {
			executorService = initializeExecutorService();
		}
    }
    
    private void scanTags()
    {
      cftags = new Vector();
      String tagroot = application.getInitParameter("cftags");
      // Without the init parameter the list stays empty and the constructor leaves cftaglibInfo
      // unchanged.
      if (tagroot != null)
      {
        cftags.addElement(new CfTagsElement(new File(
          application.getRealPath(tagroot)), tagroot));
      }
    } // scanTags

    /** Typically, the cftags attribute. */
    class CfTagsElement
    {
      CfTagsElement(File f, String s) {tagFile = f; uri = s;}
      File tagFile;
      String uri;
    }


    /**
     * Keyed by canonical page path; entries are created lazily by _getPageState or
     * setSourceLastModified and removed by deletePageState after a failed translation or save,
     * which makes the next lookup rebuild them from disk.
     */
    private ConcurrentHashMap<String, PageState> pages = new ConcurrentHashMap<String, PageState>();
    /**
     * Holds the Class object when OEMUtils loads, else null; translateJava translates source pages
     * only while it is null.
     */
    private static Object oemUtils;
    
    public static boolean verbose = false; //!!! only for debugging


	private ServletContext application;

    /**
     * Directory for saved .class files; getBasePath joins it with a class name.
     */
    final public String outputDir;
    
    /**
     * Translates the given page if forced or out of date and returns
     * the generated class bytes keyed by class name, or null.
     */
    public Map translateJava(String pageCanonicalPath, boolean force) throws IOException
    {
    	// Creates and caches the page state on first use.
    	PageState ps = getPageState(pageCanonicalPath);

    	// Unforced calls return null when every recorded timestamp still matches.
    	if (!force && !needsTranslating(ps))
    	{
    		return null;
    	}

    	// Listeners hear about every translation that gets this far, even when the result is null.
    	Map result = translateJava(ps);
        
        // Fire Compilation Event
        fireCompilationEvent(ps.canonicalFile);

    	return result;
    }

    public ASTstart translateToASTNode(String pageCanonicalPath) throws IOException
    {    	


    	// Parses only: no validation or tree passes run, nothing is assembled and pages is not
    	// touched.
    	NeoTranslationContext tc = new NeoTranslationContext(cftags, this.application, new File(pageCanonicalPath), "dummy");
    	return this.parsePage(tc);
    }

    public boolean needsTranslating(String pageCanonicalPath)
    {
        
        RuntimeService runtimeService = null;
        
        try{
            runtimeService = ServiceFactory.getRuntimeService();  
        }
        catch(Exception e){
            //if service factory is not initialized, just ignore and process normally
        }

        // If the runtime service could not be obtained, the check goes straight to timestamps.
        if(runtimeService != null)
        {

            // With the in-request template cache on, each path is checked at most once per thread:
            // a second call for the same path returns false without reading timestamps until
            // removeFileCheckThreadLocal clears the set.
            if(runtimeService.isInRequestTemplateCacheEnabled())
            {

                HashSet fileCheckset = fileCheckThreadLocal.get();

                if(fileCheckset == null)
                {
                    fileCheckset = new HashSet();
                    fileCheckThreadLocal.set(fileCheckset);
                }
                else if(fileCheckset.contains(pageCanonicalPath))
                {
                    //don't proceed as we have already performed check for the file in transaction
                    return false;
                }
                
                //add the name of file
                fileCheckset.add(pageCanonicalPath);        
            }
        }
    	return needsTranslating(getPageState(pageCanonicalPath));
    }
    
    
    
    /**
     * Per-thread set of already checked paths; it lives until removeFileCheckThreadLocal is
     * called, so a reused thread keeps treating those paths as checked.
     */
    private static ThreadLocal<HashSet> fileCheckThreadLocal = new ThreadLocal<HashSet>();
    
    public static void removeFileCheckThreadLocal()
    {
        fileCheckThreadLocal.remove();
    }

    /**
     * Prefixes "cf", keeps Java identifier characters, replaces '/' with "__" and any other
     * character with its lowercase hex code, then appends the file's hash code made non-negative.
     * For "index.cfm" the '.' (0x2E) becomes "2e", giving "cfindex2ecfm" followed by the hash
     * digits. Only the file name is spelled out; the rest of the path enters through hashCode.
     */
    public static String getClassName(File pageFile)
    {
    	String fileName = pageFile.getName();
    	StringBuffer buf = new StringBuffer(fileName.length()+20);
    	char[] rep = new char[4];

    	buf.append("cf");

    	for (int i=0; i<fileName.length(); i++)
    	{
    		char c = fileName.charAt(i);

    		if (!Character.isJavaIdentifierPart(c))
    		{
    			if (c == '/')
    			{
    				buf.append('_');
    				buf.append('_');
    			}
    			else
    			{
    				int len = getCharAsChars(c, rep);
    				buf.append(rep, 0, len);
    			}
    		}
    		else buf.append(c);
      	}
      	int hc = pageFile.hashCode();
      	if (hc < 0)
      	{
        	// XOR with all ones is bitwise NOT, mapping a negative hash h to -h-1, e.g. -5 becomes
        	// 4, so no minus sign reaches the class name.
        	hc ^= 0xffffffff;
      	}
      	buf.append(hc);

      	return buf.toString();
    }
    
    /**
     * True until the path has a state entry, which getPageState and setSourceLastModified create.
     */
    public boolean isNewPage(String pageCanonicalPath)
    {
    	return !pages.containsKey(pageCanonicalPath);
    }
    
    /**
     * Replaces any existing state with one that treats the page as compiled at the given time, so
     * needsTranslating compares the source file against lastModified.
     */
    public void setSourceLastModified(String pageCanonicalPath, long lastModified) {
    	PageState ps = new PageState(pageCanonicalPath);
    	ps.pdi = new PageDependencyInfo(ps.canonicalFile, lastModified);
    	pages.put(pageCanonicalPath, ps);
    }
    
    
    private PageState getPageState(final String pageCanonicalPath)
    {
		PageState result = null;
		// Under a security manager the lookup, which reads file timestamps, runs privileged; if it
		// throws, null is returned.
		if(System.getSecurityManager() == null)
		{
		    return _getPageState(pageCanonicalPath);
		}
		else
		{
		    try{
		        result = (PageState)AccessController.doPrivileged(
        		    new PrivilegedExceptionAction() {
        			    public Object run() throws Exception
        			{
        			    return _getPageState(pageCanonicalPath);
        			}
        		    });
		    }catch (PrivilegedActionException e) {}
		}
		return result;
    }
    
    /**
     * A class file in outputDir at least as new as the source counts as already translated. An
     * older or absent class file leaves pdi null, so the page is translated on first request. The
     * new state is cached either way.
     */
    private PageState _getPageState(String pageCanonicalPath)
    {
    	PageState ps;

    	if ((ps = pages.get(pageCanonicalPath)) == null)
    	{
    		ps = new PageState(pageCanonicalPath);
    		File classFile = new File(getBasePath(ps.className) + ".class");
    		if (classFile.isFile())
    		{
        		//Get Last modified time of file
        		long lastModified = ps.canonicalFile.lastModified();

        		if (classFile.lastModified() >= lastModified)
    			{
    				ps.pdi = new PageDependencyInfo(ps.canonicalFile, lastModified);
    			}
    			else ps.pdi = null; //simulate never saved.
    		}
			pages.put(pageCanonicalPath, ps);
        }
    	return ps;
    }
    
    private Map translateJava(PageState pageState) throws IOException
    {
    	long before = System.currentTimeMillis();

    	NeoTranslationContext tc = new NeoTranslationContext(this.cftags, this.application, pageState.canonicalFile, pageState.className);
    	TemplateReader in = tc.getPageReader();

    	try {
    		// A page whose reader reports class bytes is split into its classes instead of being
    		// parsed.
    		if (in.isClasses())
    		{
                                        
                // With blocking on, which is the default, bytecode pages are accepted only from
                // paths the validator allows; others are logged and rejected with an IOException.
                if(BLOCK_JAVA_BYTE_COMPILATION)
      		      {
      		      	String filePAth = pageState.canonicalFile.getPath();
      		      	
      		      	if( ! PATH_VALIDATOR.validatePath( filePAth ,true) ) 
      		      	{
      		      		CFLogs.SERVER_LOG.info("ColdFusion, by default, disables the execution of bytecode in .cfm and .cfc files:" + filePAth );
    					throw new IOException(RB.getString(this, "TemplateReader.Block.ByteCode.Compilation","coldfusion.compiler.block.bytecode", filePAth));
                    }
                }

    			Map classes = parseClasses(tc);
    			// Set dependency info
    			File pageFile = tc.getPageFile();
    			// Only the page file's own timestamp is recorded, so needsTranslating rechecks
    			// just this file.
    			pageState.pdi = new PageDependencyInfo(
				    pageFile, pageFile.lastModified());
    			return classes;
    		}
    		else
    			if (oemUtils == null)
    		{
    			// Reached only when oemUtils is null; otherwise the method falls through to return
    			// null.
    			ASTstart startNode = parseAndTransform(tc, in);

    			// Dependency info is then taken from tc: with one dependency it stores
    			// tc.lastModified for that file, otherwise the whole dependency list.
    			Map classes = new TemplateAssembler().assemble(startNode, tc);
    			if (verbose)
        		{
        			System.out.print("assembled "+tc.getPageFile().getName());
        		}

    			// Set dependency info
   				pageState.pdi = (tc.dependency.size() == 1)
   					? new PageDependencyInfo((File) tc.dependency.get(0), tc.lastModified)
   					: new PageDependencyInfo(tc.dependency);

				// Saving is asynchronous, so the classes are returned before the files exist. If
				// the write fails, the page state is dropped and the next lookup checks the class
				// file on disk again.
				if (saveClasses)
				{	
				   // Final copy so the anonymous Runnable can capture the map.
				   final Map classes1 = classes;
				   executorService.execute(new Runnable() {
					   public void run() {
				         try
				   		 {
				   			 saveClasses(classes1);
				   		 }
				   		 catch (IOException ioe)
				   		 {
				   			 deletePageState(pageState.canonicalFile);  // invalidate pagestate
				   			 CFLogs.SERVER_LOG.error(ioe);
				   		 }
					   }
				   });
				}

    			if (verbose)
    			{
					printInfo(classes);
    				System.out.println((System.currentTimeMillis() - before)+" millis");
				}

    			return classes;
    		}
    	} catch(RuntimeException re) {
    		// Dropping the state on any runtime failure, including validation errors thrown by
    		// validate, makes the next request retry translation.
    		deletePageState(pageState.canonicalFile);
    		throw re;
        } finally {
        	try {
        		// Closing errors are ignored so they cannot replace the translation result or its
        		// exception.
        		in.close();
        	} catch (IOException e) {}
		}
		return null;
    }

    /**
     * Parses the page, turns on static support when the parser reports it, records the page file
     * as a dependency and validates the whole tree before any pass runs. Three post-order walks
     * then follow, each over the entire tree before the next starts: semantic analysis, expression
     * handling and optimization, all sharing tc.
     */
    private ASTstart parseAndTransform(NeoTranslationContext tc, TemplateReader in)
    {
      ASTstart startNode = parsePage(tc, in);

      if(startNode.parser.supportStatic())
      {
        tc.setStaticSupport(true);
      }
		tc.setPageDependency(tc.getPageFile());
      if (verbose) System.out.print(countNodes(startNode)+" nodes ");

      validate(startNode);

      Treewalker.postorder(startNode, new SemanticAnalyzer(tc));
      Treewalker.postorder(startNode, new ExprVisitor(tc));
      Treewalker.postorder(startNode, new TemplateOptimizer());
      Iterator<Map.Entry> itr = tc.getClosureTable().entrySet().iterator();

      while(itr.hasNext())
      {
        Map.Entry entry = itr.next();
        String key = (String)entry.getKey();
      }

      return startNode;
    }
    
    /**
     * Reads the whole page file into memory, looping because one read may return fewer bytes; a
     * read of less than one byte before the expected length throws. The buffer holds class files
     * back to back: each is cut at the end ClassReader finds, reparsed for its name and stored
     * under that name. A name without '$' is also stored as the value of the "MainClassName" key,
     * so the map holds that one String beside the byte arrays.
     */
    private Map parseClasses(NeoTranslationContext tc) throws IOException
    {
        File classFile = tc.getPageFile();
        FileInputStream fin = null;
        byte[] bytes = null;
        try {
            // This class files are small
            // Reading in the input in a single shot.
            fin = new FileInputStream(classFile);
            int len = (int) classFile.length();
            bytes = new byte[len];
            for (int off=0; len > 0;)
            {
                int n = fin.read(bytes, off, len);
                if (n < 1) {
                    System.out.println("early eof "+n+" "+classFile);
                    throw new IOException("Error reading file");
                }
                off += n;
                len -= n;
            }
        } finally {
            if(fin != null)
                fin.close();
        }

        Map classes = new Hashtable();
        ClassReader reader = new ClassReader(bytes);
        for (int pos=0; pos < bytes.length;)
        {
            int end_of_class = reader.findEndOfClass(pos);
            int len = end_of_class - pos;
            byte[] newClass = new byte[len];
            System.arraycopy(bytes, pos, newClass, 0, len);
            String className = new ClassReader(newClass).getClassName(); // reparse
            classes.put(className, newClass);
            if (className.indexOf("$") == -1)
            {
                classes.put("MainClassName", className);
            }
            pos = end_of_class;
        }
        return classes;
    }

    /**
     * Used only for verbose output; the counter goes up once per node visited in the post-order
     * walk.
     */
    private int countNodes(ASTstart startNode)
    {
	  class NodeCounter implements TreeTransformer
	  {
		int count = 0;
		public Node preTransform(Node n) {return n;}
		public Node transform(Node n)
		{
			count++;
			return n;
		}
	  }
	  NodeCounter counter = new NodeCounter();
	  Treewalker.postorder(startNode, counter);
	  return counter.count;
    }

    /**
     * Walk the tree to collect any parse errors now that the
     * entire tree is available.
     * Throw ParseException if validation fails.
     * @param root is the root node of the tree of CF nodes
     */
    void validate(ASTstart root) throws ParseException
    {
        JJTreeVisitor visitor;
        CFMLCompileError errors = null;
        try 
        {            
            // When the "coldfusion.compiler.errorAggregate" init parameter is "true", errors
            // collect in one CFMLCompileError during the full walk and are thrown at the end if
            // any were found.
            String aggregateError = application.getInitParameter("coldfusion.compiler.errorAggregate");
            if(aggregateError != null && aggregateError.equalsIgnoreCase("true"))
            {
                visitor = new CFMLCodeValidator(errors = new CFMLCompileError());
            }
            else
            {
                visitor = new CFMLCodeValidator();
            }
        }
        catch (RuntimeException ex)
        {
            // If building the validator fails at runtime, a plain JJTreeVisitor walks the tree
            // instead and no aggregated errors are thrown.
            visitor = new JJTreeVisitor();
        }
        root.accept(visitor);
        
        if ( errors != null && !errors.getValidationResult().isEmpty() )
        {
            throw errors;
        } 
    }
  
    /**
     * Opens a fresh reader from tc and closes it even when parsing throws.
     */
    private ASTstart parsePage(NeoTranslationContext tc) throws IOException
    {
    	TemplateReader in = tc.getPageReader();
    	ASTstart startNode = null;

    	try {
    		startNode = parsePage(tc, in);
    	} finally {
    		in.close();
   		}

    	return startNode;
    }

    ASTstart parsePage(NeoTranslationContext tc, TemplateReader in)
    {
   		return parsePage(tc, in, false);
    }
    
    /**
     * script starts the lexer in component script state. An encoding conflict with no explicit
     * encoding resets the reader and property table and reparses from the start; with an explicit
     * encoding the conflict is rethrown.
     */
    private ASTstart parsePage(NeoTranslationContext tc, TemplateReader in, boolean script)
    {
    	ASTstart result;

		ASCII_CharStream charStream = new ASCII_CharStream(in);
		cfml40 parser = new cfml40(charStream);
      if(script) {
        parser.token_source.SwitchTo(4); // lex the page in component script state
      }
    	parser.setTranslationContext(tc);
      	parser.setInputEncoding(in.getEncoding());
      	tc.setPageEncoding(in.getEncoding());

      	try {		
			result = parser.start();
		} catch (ConflictingEncodingSpecificationException cex) {
			if (in.explicitEncodingSet())
			{
				throw cex;
			}
			else
			{
				in.resetEncoding(cex.desiredEncoding, tc);
				tc.setPageEncoding(cex.desiredEncoding);
				tc.resetPropertyTable();
				// Retries through the two-argument overload, so script is false on this retry.
				result = parsePage(tc, in);
			}
		} catch (ChangeToComponentStateException ex) {
        // We will create a new lexer and parser for this case. We cannot just use the existing one
        // as we dont know how many tokens the old parser has already received from the lexer.
        TemplateReader pageReader;
        try {
          pageReader = tc.getPageReader();
        } catch (IOException e) {
          pageReader = in;  // We tried to reopen, if it fails then we use the same reader which might have already read some data.
        }
        charStream = new ASCII_CharStream(pageReader);
        parser = new cfml40(charStream);
        parser.token_source.SwitchTo(4); // lex the page in component script state
        parser.setTranslationContext(tc);
        parser.setInputEncoding(pageReader.getEncoding());
        tc.setPageEncoding(pageReader.getEncoding());
        try {
          result = parser.start();
        } catch (ConflictingEncodingSpecificationException cex) {
          if (!pageReader.explicitEncodingSet())
          {
            pageReader.resetEncoding(cex.desiredEncoding);
            tc.setPageEncoding(cex.desiredEncoding);
            tc.resetPropertyTable();
            // Passing true keeps the retry in component script state.
            result = parsePage(tc, pageReader, true);
          }
          else
          {
            throw cex;
          }
        } finally {
          // Both readers are closed here, including the one the first parse used; closing errors
          // are ignored.
          try {
            pageReader.close();
            in.close();
          } catch (IOException e) {}
        }
      }

			if (verbose) System.out.print(charStream.getEndLine()+" lines ");
      return result;
    }

	/**
	 * Null gives null; each element must be a Long for the cast to succeed.
	 */
	private long [] toLongArray(Vector v)
	{
		if (v == null) return null;
		long[] longs = new long[v.size()];
		for (int i=0; i<longs.length; i++)
			longs[i] = ((Long)v.elementAt(i)).longValue();
		return longs;
	}

	/**
	 * Null gives null; each element must be a File for the cast to succeed.
	 */
	private File[] toFileArray(Vector v)
	{
		if (v == null) return null;
		File[] files = new File[v.size()];
		for (int i=0; i<files.length; i++)
			files[i] = (File)v.elementAt(i);
		return files;
	}

	/**
	 * Sums the lengths of the non-null values and prints the total byte count.
	 */
	private void printInfo(Map bytes)
	{
		if (bytes != null)
		{
			Iterator i = bytes.keySet().iterator();
			int total = 0;
			while (i.hasNext())
			{
				String classname = (String)i.next();
				byte[] b = (byte[])bytes.get(classname);
				if (b != null) total += b.length;
			}
			System.out.print(" "+total+" bytes ");
		}
	}
	
	/**
	 * A page with null pdi always needs work. With a dependency list, each file's current
	 * timestamp is compared to the one saved at the same index, so any change, newer or older,
	 * triggers translation; otherwise the single page file is compared with pageLastModified.
	 */
	private boolean needsTranslating(PageState ps){
    	if (ps.pdi == null) return true;
    	File[] dependency = ps.pdi.dependency;
		if (dependency != null)
		{
			for (int i=0; i<dependency.length; i++)
			{
				if (dependency[i].lastModified() != ps.pdi.lastModified[i])
				{
					return true;
				}
			}
		}
		else if (ps.pdi.page != null)
		{
		    long last_modified = ps.pdi.page.lastModified();
		    if (last_modified != ps.pdi.pageLastModified) {
			    return true;
		    }
		}
		return false;
	}

    /**
     * Removing the entry makes the next _getPageState rebuild it from disk.
     */
    protected void deletePageState(File canonicalFile)
    {
    	pages.remove(canonicalFile.getPath());
    }
	
    /**
     * For outputDir "/out" and class name "cfindex2ecfm123" this gives "/out/cfindex2ecfm123" on
     * Unix; callers add ".class".
     */
    protected String getBasePath(String className)
    {
    	return outputDir+File.separatorChar+className;
    }

    /**
     * Takes effect for translations that start after the call.
     */
    public synchronized void setSaveClasses(boolean b)
    {
      saveClasses = b;
    }

	/**
	 * Writes each entry to outputDir as name plus ".class", overwriting any existing file; each
	 * stream is closed even when its write fails, and the first failure ends the loop.
	 */
	public void _saveClasses(Map classBytes) throws IOException
	{
    	 
	   	Iterator i = classBytes.keySet().iterator();
	   	while (i.hasNext()) {
	   	    String name = (String) i.next();
	       	String file = getBasePath(name) + ".class";
	       	FileOutputStream out = new FileOutputStream(file);
	   	    try {
	   	    	out.write((byte[]) classBytes.get(name));
	    	} finally {
	       	    out.close();
	       	}
	    }
	}
	
	/**
	 * Under a security manager the writes run privileged; a wrapped IOException is unwrapped and
	 * rethrown to the caller.
	 */
	public void saveClasses(final Map classBytes) throws IOException
	{
		if(System.getSecurityManager() == null)
		{
		    _saveClasses(classBytes);
		}
		else
		{
	    		try{
	        		AccessController.doPrivileged(
				    new PrivilegedExceptionAction() {
					    public Object run() throws Exception
						{
						    _saveClasses(classBytes);
						    return null;
						}
				    });
	    		}catch (PrivilegedActionException e) {
        			 if (e.getException() instanceof IOException) {
            				throw (IOException)e.getException();
        		}
    	    }
    	}
   	}

	/**
	 * Writes every class into one file back to back in map iteration order, the layout that
	 * parseClasses splits apart with findEndOfClass.
	 */
	public void saveClasses(Map classBytes, File saveFile) throws IOException
	{
		Iterator i = classBytes.keySet().iterator();
		FileOutputStream out = new FileOutputStream(saveFile);
		try {
			while (i.hasNext()) {
				String name = (String)i.next();
				out.write((byte[])classBytes.get(name));
			}
		} finally {
			out.close();
		}
    	return;
   	}

	private static final char[] hexDigits = {
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
	};
	/**
	 * First counts hex digits by shifting right four bits until zero, then writes them most
	 * significant first. For '.' (46): 46>>4 is 2 and 2>>4 is 0, so len is 2 and the digits are 2
	 * and 14, giving "2e". A char needs at most four digits, which fits the 4-element buffer from
	 * getClassName.
	 */
	private static int getCharAsChars(char c, char[] chars)
	{
		char tmp = c;
		int len = 0;
		while (tmp > 0)
		{ // Find the number of hexadecimal digits
			tmp = (char)(tmp >> 4); // to represent the char linearly
			len++;
		}
		for (int i=0; i<len; i++)
		{
			chars[i] = hexDigits[(c >> ((len-1-i) * 4)) & 0xF];
		}
		return len;
	}

    /**
     * Parses without validation or tree passes and hands the tree to the analyzer in the
     * "CodeAnalyzer" context attribute, which has to be set before this is called.
     */
    public void analyzePage(File canonicalPageFile) throws IOException
    {
		NeoTranslationContext tc = new NeoTranslationContext(cftags, this.application, canonicalPageFile, "dummy");
    	ASTstart startNode = this.parsePage(tc);
    	CFMLCodeAnalyzer analyzer = (CFMLCodeAnalyzer)application.getAttribute("CodeAnalyzer");
    	analyzer.analyze(startNode, canonicalPageFile.getAbsolutePath());
    }

	/**
	 * 0 for a page with no state; otherwise the source file's timestamp as read now.
	 */
	public long getLastModifiedTime(String canonicalPagePath) {
		Object psObj = pages.get(canonicalPagePath);
		if (psObj == null)	return 0;
		PageState ps = (PageState)psObj;
		return ps.canonicalFile.lastModified();
	}
	
	/**
	 * 0 for a page with no state; otherwise the source timestamp recorded at the last translation
	 * or given to setSourceLastModified.
	 */
	public long getLastCompiledTime(String canonicalPagePath) {
		Object psObj = pages.get(canonicalPagePath);
		if (psObj == null)	return 0;
		PageState ps = (PageState)psObj;
		return ps.pdi.pageLastModified;
	}
	
	/**
	 * Static, so getCftaglibInfo returns what the most recently constructed instance with a
	 * matching tag root stored.
	 */
	static private JRunTagLibraryInfo cftaglibInfo = null;

    /**
     * Runs once at class load, before any constructor, so the pool normally exists already.
     */
    static
    {
		if ( executorService == null ) 
		{
			executorService = initializeExecutorService();
		}
		// OEM builds translate pages elsewhere
		try {
			oemUtils = Class.forName("coldfusion.runtime.OEMUtils");
		} catch (Exception ex) {
			oemUtils = null;
		}
	}
		
    /**
     * Cache entry per page: the source file, the class name derived from it and the dependency
     * info, which stays null until the page is known to be translated.
     */
    static class PageState
    {
    	PageDependencyInfo pdi;

		final File canonicalFile;
    	final String className;

    	PageState(String pageCanonicalPath)
    	{
    		// The file's name and hash code feed getClassName.
    		canonicalFile = VFSFileFactory.getFileObject(pageCanonicalPath);
    		className = getClassName(canonicalFile);
    	}
    }

  public static JRunTagLibraryInfo getCftaglibInfo()
  {
    return cftaglibInfo;
  }
	
	/**
	 * A listener's runtime exception propagates and skips the remaining listeners; checked
	 * exceptions are ignored and the loop goes on.
	 */
	private void fireCompilationEvent(File file) {
		List<CompilationEventListener> listeners = EventListeners.getCompilationEventListeners();
		if ( listeners != null ) {
			for ( CompilationEventListener listener : listeners ) {
				try {
                    listener.afterCompilation(file);
                }
				catch ( RuntimeException rte ) {
					throw rte;
				}
				catch (Exception ex) {
                    // ignore
				}
            }
        }
    }
}
