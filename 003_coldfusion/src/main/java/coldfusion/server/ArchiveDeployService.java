/*
 * Service contract for handling archives: reading archive maps and settings, keeping a working
 * directory, and creating, retrieving, archiving and deploying Archive objects.
 */
package coldfusion.server;

import coldfusion.archivedeploy.Archive;

import java.util.Map;

public interface ArchiveDeployService extends Service {
    public static final String CAR_WORKING_DIR = "car.variable.workingdirectory";

    public Map getArchives();

    public Map getSettings();

    public Map getArchive(String name);

    public String getWorkingDirectory();

    public void setWorkingDirectory(String workingDirectory);

    /**
     * Only archive and deploy declare ServiceException, so callers must handle failure there.
     */
    public void archive(String name, String path) throws ServiceException;

    public boolean deploy(Archive archive) throws ServiceException;

    public Archive createArchive(String name);

    public Archive retrieveArchive(String name);

    public String getArchivePath();
}
