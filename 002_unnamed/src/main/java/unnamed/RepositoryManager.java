package unnamed;

import com.zerog.util.ZGUtil;
import com.zerog.xml.parser.ParseException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RepositoryManager extends AbstractRepositoryManager
{
  //***************************************************************************
  // Class Data
  //***************************************************************************
  public static final boolean DEBUG = FlexeraLog.isDebugEnabled();
  
  
  //***************************************************************************
  // Instance Data
  //***************************************************************************

  private RepositoryLocator locator = null;
  private Repository localRepository;


  //***************************************************************************
  // Main API
  //***************************************************************************
  /**
   * Returns the locator this manager uses to find the files of registry
   * repositories.
   * @return RepositoryLocator Locator that this manager uses.
   */
  @Override
  public RepositoryLocator getLocator()
  {
    if (locator == null) {
      locator = RepositoryLocator.getDefault();
    }
    return locator;
  }

  /**
   * Attempts to load an XML repository, given the passed in file location.
   * If the file exists and is not empty, the repository read from it is returned,
   * otherwise null.
   * @param fileToLoad File to load repository from, for use on this system.
   * @return Repository The loaded repository, or null if the file is missing or empty.
   */
  private Repository loadRepository(File fileToLoad) 
    throws IOException, RepositoryException
  {
    if (fileToLoad.exists() && fileToLoad.length() > 0) {
      XmlNode rootNode = parseXmlFile(fileToLoad);
      XmlRepositoryReader reader = new XmlRepositoryReader(rootNode);
      Repository repository = reader.read();
      getLocator().setRepositoryFile(repository, fileToLoad);
      return repository;
    } 
    else {
      return null;
    }
  }


  public Repository getLocalRepository()
  {
    return localRepository;
  }

  public void loadLocalRepository(File from) 
  {
   localRepository = null;
   try {
      localRepository = loadRepository(from);
    } 
    catch (IOException e) {
      e.printStackTrace();
    } catch (RepositoryException e) {
      e.printStackTrace();
    }
  }

  /**
   * Retrieves the global repository for this system.  If the repository cannot be found,
   * or is invalid, the repository is created and returned.
   * @return Repository The global repository.
   */
  @Override
  public Repository getGlobalRepository()
    throws IOException, RepositoryException
  {
    File fileToLoad = getLocator().getGlobalRepositoryFile();

    try {
      Repository globalRepo = loadRepository(fileToLoad);
      if (globalRepo != null) { return globalRepo; }
    } 
    catch (FileNotFoundException e) {
      System.err.println("RepositoryManager: Unable to locate global repository, creating new");
      e.printStackTrace();
    }
    catch (IOException e) {
      System.err.println("RepositoryManager: Error reading global registry, creating new");
      e.printStackTrace();
    }
    catch (Exception e) {
      System.err.println("RepositoryManager: Unable to parse global repository, creating new");
      e.printStackTrace();
    }

    // Create a new repository if the load fails.
    Repository repo = new XmlRepository();
    getLocator().setRepositoryFile(repo, fileToLoad);
    return repo;
  }

  @Override
  public Repository openLocalRepository(String fileName)
    throws IOException, RepositoryException
  {
    File fileToLoad = getLocator().getLocalRepositoryFile(new File(fileName));

    // Load up the repository found at the passed in location.
    try {
      Repository localRepo = loadRepository(fileToLoad);
      if (localRepo != null) { return localRepo; }
    } 
    catch (FileNotFoundException e) {
      System.err.println(e.getMessage());
      System.err.println("RepositoryManager: Unable to locate local repository, creating new");
    }
    catch (IOException e) {
      System.err.println(e.getMessage());
      System.err.println("RepositoryManager: Error reading local registry, creating new");
    }
    catch (Exception e) {
      System.err.println(e.getMessage());
      System.err.println("RepositoryManager: Unable to parse local repository, creating new");
    }

    // Create a new repository if the load fails.
    Repository repo = new XmlRepository();
    getLocator().setRepositoryFile(repo, fileToLoad);
    return repo;
  }

  //***************************************************************************
  // Helper methods
  //***************************************************************************
  private XmlNode parseXmlFile(File fromFile)
    throws IOException
  {
    XmlNode rootNode = null;
    InputStream fileInputStream = null;
    try {
      fileInputStream = new FileInputStream(fromFile);
      rootNode = new XmlParser(fileInputStream, true).parse();
    }
    catch (ParseException e) {
      System.err.println("RepositoryManager: XML Parsing Exception: " + e.getMessage());
      e.printStackTrace();
    } 
    catch (Exception e) {
      System.err.println("RepositoryManager: Unknown Exception Parsing XML: " + e.getMessage());
      e.printStackTrace();
    }
    finally {
      if (fileInputStream != null) {
	fileInputStream.close();
      }
    }
    return rootNode;
  }
  
  @Override
  public void saveRepository(Repository repository)
    throws IOException
  {
    saveRepositoryWithHiding(repository, true);
  }
  
  @Override
  public void saveRepositoryWithHiding(Repository repository, boolean ishidden)
    throws IOException
  {
    RepositoryLocator locator = getLocator();
    File fileToSaveTo = locator.getRepositoryFile(repository);
    writeRepository(repository, fileToSaveTo, ishidden);
  }
  
  private void writeRepository(Repository repository, File fileToSaveTo, boolean ishidden)
    throws IOException
  {
    try {
      // Write out the XML to the passed in file.
      XmlNode node = (XmlNode)repository.getDocument();

      new ComponentExtractor().extractComponents(node);
      writeXmlToFile(node, fileToSaveTo, ishidden);
    }
    catch (RegistryStoreException e) {
      FlexeraLog.logError("Error writing registry: " + e.getMessage());
    }
    catch (IOException e) {
      throw e;
    }
    catch (Exception e) {
      System.err.println("RepositoryManager: unable to store repository " + e.getMessage());
      e.printStackTrace();
    }
  }

  private void writeXmlToFile(XmlNode node, File toFile, boolean ishidden)
    throws IOException
  {
    OutputStream out = null;
    boolean wasParentDirectoryMade = false;
    boolean wasFileCreated = false;
    IOException exception = null;
    try {
      boolean opened = false;
      int tries = 0;
      int maxTries = 10;
      int sleepTime = 200;

      File parentDirectory = new File(toFile.getParent());
      if (!parentDirectory.exists()) {
	wasParentDirectoryMade = createDirectory(parentDirectory);
      }
      wasFileCreated = !toFile.exists();

      while(!opened && tries<maxTries) {
	try {
	  Thread.sleep(sleepTime);
	  out = new FileOutputStream(toFile);
	  opened = true;
	  exception = null;
	} catch(InterruptedException e) {
	} catch(IOException e) {
	  opened = false;
	  exception = e;
	}
	tries++;
      }
      if(exception != null) {
	throw exception;
      }
      out = new BufferedOutputStream(out);
      XmlWriter.writeDocument(node, out, true);      
    } 
    finally {
      if (out != null) { out.close(); }
      if (ZGUtil.WIN32) {
        if (wasParentDirectoryMade) {
          if (ishidden) {
            // Hide the newly created registry directory
            ZGUtil.execCommandLine(new String []{"attrib", "+h",  '"' + toFile.getParent() + '"'}, true, ">", true, true); //NOI18N
          }
        }
      } else if (ZGUtil.UNIX) {
        // Let all read a newly created directory or file; only its owner (and on Mac OS X the admin group) may write it
        if (ZGUtil.MACOSX && ZGUtil.isRunningAuthenticator()) {
          if (wasParentDirectoryMade) {
            FileCommandBatch.getInstance().addCommands(toFile.getParent(), new int[] {0, 1}, new String [] {"775", ZGUtil.getUnixAdminGroupName()});
          }
          if(wasFileCreated) {
            FileCommandBatch.getInstance().addCommands(toFile.getAbsolutePath(), new int[] {0, 1}, new String [] {"664", ZGUtil.getUnixAdminGroupName()});
          }
        } else {
          if (wasParentDirectoryMade) {
            FileCommandBatch.getInstance().addSingleRecursiveCommand(toFile.getParent (), "755", false);    //NOI18N
          } 
          if(wasFileCreated) {
            FileCommandBatch.getInstance().addSingleRecursiveCommand(toFile.getAbsolutePath(), "644", false);    //NOI18N
          }
        }
      }
    }
  }

  private boolean createDirectory(File theDirectory) {
    boolean successful = false;
    int mkdirTries=0;
		
    if(theDirectory == null) {
      System.err.println("RepositoryManager: The File for directory creation is not valid."); //NOI18N
      return false;
    }
		
    theDirectory.mkdirs();
    while (!theDirectory.exists()){
      if ( mkdirTries < 10 ){
	try { // retry after a short pause
	  Thread.sleep(10);
	  theDirectory.mkdirs();
	  mkdirTries++;
	} catch(InterruptedException ie2){
	  break;
	}
      }
      else
	break;
    }
    if (mkdirTries>=10){
      System.err.println("RepositoryManager: Unable to create " + theDirectory.getAbsolutePath()); //NOI18N
    }else{
      successful = true;
    }
    return successful;
  }
}
