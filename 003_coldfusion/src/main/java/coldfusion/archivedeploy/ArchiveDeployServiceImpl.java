/*
 * Keeps a map of named archive definitions that is saved to and loaded from a watched settings
 * file, and creates or opens .car archive files. The constructor records the backing file and
 * turns on watching of it. load() deserializes a map holding the archives and two logging flags,
 * and wraps each entry in an Archive that reports its changes back to this service, while store()
 * and listModified() write the whole state back. archive() and retrieveArchive() check file names
 * before handing the work to Archive. start() subscribes to PasswordUtils, whose non-empty String
 * notifications replace the seed that getSeed exposes within the package.
 */
package coldfusion.archivedeploy;

import coldfusion.runtime.ApplicationException;
import coldfusion.server.ArchiveDeployService;
import coldfusion.server.CFService;
import coldfusion.server.ConfigList;
import coldfusion.server.ConfigListListener;
import coldfusion.server.ConfigMap;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceRuntimeException;
import coldfusion.util.PasswordUtils;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.regex.Pattern;

public class ArchiveDeployServiceImpl extends ServiceBase implements ArchiveDeployService, Observer, ConfigListListener {
    private static final String ARCHIVE_KEY = "archives";
    private static final String LOG_ARCHIVE_KEY = "log_archive";
    private static final String LOG_DEPLOY_KEY = "log_deploy";
    private static final String PACKAGES_PATH = "packages";    
    
    /**
     * Watching is enabled on the same file that load and store use, and rootDir is static, so each
     * new instance overwrites the value that every instance shares.
     */
    public ArchiveDeployServiceImpl(File file, String rootDir){
        this.file = file;
        this.rootDir = rootDir;
        setEnableWatch(true);
        setWatchFile(file);
    }
    
    /**
     * Set only by start(); load() checks it to choose between adding into the existing archive map
     * and starting from an empty one.
     */
    private boolean isStarted = false;
    private String seed ;
    private File file ;
    /**
     * Returns an empty string rather than null while no working directory has been accepted.
     */
    public String getWorkingDirectory() {
        if(m_sWorkingDir!=null) {
            return this.m_sWorkingDir;
        } else {
            return "";
        }            
    }
    
    static String rootDir = null;
    
    /**
     * Fired when an archive's list changes, and saves the whole state at once; the checked
     * ServiceException is wrapped because this listener method cannot declare it.
     */
    public void listModified(ConfigList list) {
        try {
            store();
        } catch (ServiceException ex) {
            throw new ServiceRuntimeException(ex);
        }
    }

    /**
     * A blank or whitespace-only value such as "  " is rejected, as is any path that is not an
     * existing directory, and in both cases the previous value is kept.
     */
    public void setWorkingDirectory(String dir) {
        if(dir.trim().length() > 0) {
            File workingDir = new File(dir);
            if(workingDir.isDirectory()) {
                this.m_sWorkingDir = dir;
            }            
            else {
                throw new InvalidWorkingDirException(dir);
            }
        }
        else {
            throw new InvalidWorkingDirException(dir);
        }        
    }
    
    public Map getArchives() {
        return m_Archives;
    }
    
    public Map getSettings() {
        return null;
    }
    
    public Map getArchive(String name) {
        return (ConfigMap) m_Archives.get(name);        
    }

    public boolean getLogArchive() {
        return (m_bLogArchive);
    }

    public void setLogArchive(boolean bLog) {
        m_bLogArchive = bLog;
    }
    
    public boolean getLogDeploy() {
        return (m_bLogDeploy);
    }
    
    public void setLogDeploy(Boolean bLog) {
        m_bLogDeploy = bLog.booleanValue();
    }    
    
    /**
     * Registers this service for both map and list changes so later edits to the archive reach it,
     * and replaces any archive already stored under the same name.
     */
    public Archive createArchive(String name) {
        Archive arc = new Archive(name, this);
        arc.addConfigMapListener(this);
        arc.addConfigListListener(this);
        m_Archives.put(name, arc);
        return arc;
    }    
    
    public void start() throws ServiceException {
        super.start();
        // From here on, seed values published by PasswordUtils arrive through update().
        PasswordUtils.getInstance().addObserver(this);
        isStarted = true;
    }

    /**
     * Both flags are overwritten only when the stored value is a Boolean; otherwise they keep
     * their current values. Any failure, including a file with no "archives" entry, is rethrown as
     * a ServiceException.
     */
    public void load() throws ServiceException {
        try {            
            Map m = (Map) deserialize(file);            
            ConfigMap tempArchives = (ConfigMap) m.get(ARCHIVE_KEY);
            Object logFlag = m.get(LOG_ARCHIVE_KEY);
            if (logFlag instanceof Boolean) {
                m_bLogArchive = ((Boolean) logFlag).booleanValue();
            }
            logFlag = m.get(LOG_DEPLOY_KEY);
            if (logFlag instanceof Boolean) {
                m_bLogDeploy = ((Boolean) logFlag).booleanValue();
            }
            // After start, a reload begins with an empty map, so archives that are no longer in
            // the file disappear. A load before start adds into the map created with the field.
            if (isStarted) {
                m_Archives = new ConfigMap();
            }
            
            Set arcSet = tempArchives.entrySet();
            Iterator it = arcSet.iterator();                       
            Archive arc = null;
            Map.Entry entry = null;
            while(it.hasNext()) {               
                entry = (Map.Entry) it.next();
                arc = new Archive((String)entry.getKey(), (Map)entry.getValue(), this);
                arc.addConfigMapListener(this);
                arc.addConfigListListener(this);
                m_Archives.put((String)entry.getKey(), arc);
            }                                                                             
            // The map is tied to this service under the same key it is stored under only after
            // every entry is in place.
            m_Archives.init(this, ARCHIVE_KEY);
            m_Archives.setConfigMapListener(this);
        } catch (Exception ex) {
            throw new ServiceException(ex);
        }
    }
        
    /**
     * The same three keys that load() reads are written into a new map, so a file written here can
     * be read back by load().
     */
    public void store() throws ServiceException {            
        ConfigMap m = new ConfigMap();
        m.put(ARCHIVE_KEY, m_Archives);
        m.put(LOG_ARCHIVE_KEY, new Boolean(this.m_bLogArchive));
        m.put(LOG_DEPLOY_KEY, new Boolean(this.m_bLogDeploy));
        serialize(m, file);
    }
    
    /**
     * With validatePath, both paths are made canonical so that ".." segments are resolved before
     * the prefix test. Adding the separator stops a sibling such as ".../packages2/a.car" from
     * matching ".../packages". The final regex needs at least one character before a
     * case-sensitive ".car" ending: "a.car" passes, while ".car" and "a.CAR" fail.
     */
    private boolean isValidArchiveFileName(String fileName, boolean validatePath){
        if (validatePath){
            String expectedPath = getArchivePath();
            if (expectedPath == null){
                //default path is not available
                return false;
            }
            
            try {
                String expectedFile = new File(expectedPath).getCanonicalPath();
                String actualFile = new File(fileName).getCanonicalPath();
                
                if (!actualFile.startsWith(expectedFile + File.separator)){
                    //outside archive path
                    return false;
                }
            } catch (IOException e) {
                //IO Errror
                return false;
            }
        }
        return Pattern.matches("(.+)[.]car$", fileName);
    }
    
    /**
     * Synchronized along with deploy, so archive and deploy calls on one service never overlap.
     * The name must map to an Archive, otherwise InvalidArchiveNameException is thrown. The file
     * name is joined onto the packages path before validation, so "../x.car" resolves outside that
     * path and is rejected.
     */
    public synchronized void  archive(String name, String archiveFile) throws ServiceException {
        Object result = this.m_Archives.get(name);
        if(result != null && result instanceof Archive) {
            Archive archive = (Archive) result;
            String archiveFilePath = getArchivePath() + File.separator + archiveFile;
            if(!isValidArchiveFileName(archiveFilePath, true)){
                throw new Archive.InvalidArchiveFileException(archiveFile, "create");
            }
            archive.createArchive(archiveFilePath, this.m_bLogArchive);
        }
        else {
            throw new InvalidArchiveNameException(name);
        }
    }
            
    /**
     * Hands the current deploy logging flag to the archive.
     */
    public synchronized boolean deploy(Archive arc) {        
        return arc.deploy(this.m_bLogDeploy);        
    }    
    
    /**
     * Only the ".car" ending is checked here, not the file's location.
     */
    public Archive retrieveArchive(String carFileName) {
        if(!isValidArchiveFileName(carFileName, false)){
            throw new Archive.InvalidArchiveFileException(carFileName, "deploy");
        }
        File carFile = new File(carFileName);
        return new Archive(carFile, this);
    }    

    private ConfigMap m_Archives = new ConfigMap();
    private String m_sWorkingDir;
    private boolean m_bLogArchive;
    private boolean m_bLogDeploy;
    
    public static class InvalidArchiveNameException extends ApplicationException {		
		private static final long serialVersionUID = 1L;
		private String name;
        public InvalidArchiveNameException(String name) {
            this.name = name;
        }
        public String getName() {
            return this.name;
        }
    }
    
    public static class InvalidWorkingDirException extends ApplicationException {		
		private static final long serialVersionUID = 1L;
		private String dir;
        public InvalidWorkingDirException(String dir) {
            this.dir = dir;
        }
        public String getDir() {
            return this.dir;
        }
    }    
    
    /**
     * Only a non-empty String sent by PasswordUtils replaces the seed. Other observables, null,
     * and empty strings leave the previous seed unchanged.
     */
    public void update(Observable o, Object arg) {
                
        if((o instanceof PasswordUtils) && (arg != null) && (arg instanceof String)) {
            String seedVal = (String) arg;
            if(seedVal != null && seedVal.length() > 0) {
                seed = seedVal;
            }
        }    
    }
        
    String getSeed() {
        return this.seed;
    }
    /**
     * The packages directory name is appended directly to CFService.getPath() with no separator
     * added.
     */
    public String getArchivePath() {
        return CFService.getPath() + PACKAGES_PATH;
    }
}
