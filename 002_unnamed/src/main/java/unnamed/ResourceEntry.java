package unnamed;

import com.zerog.util.ZGUtil;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A resource file of a project object (an image, icon or source file) that the ResourceManager
 * could not find: the owner, the owner's path and name properties, the defaults to fall back to and
 * the other owners that share the same missing file.
 */
public class ResourceEntry {

    private final Object owner;
    private final String path;
    private final String pathProperty;
    private final String fileName;
    private final String nameProperty;
    private Class resourceType;
    private String defaultPath;
    private String defaultName;
    private Object parentAction;
    private final Vector shares = new Vector();
    private final Vector relatedResources = new Vector();

    public ResourceEntry(Object owner, String path, String pathProperty, String fileName, String nameProperty) {
        this.owner = owner;
        this.path = path;
        this.pathProperty = pathProperty;
        this.fileName = fileName;
        this.nameProperty = nameProperty;
    }

    /** Orders entries by their display path. */
    public static ObjectComparator getComparator() {
        return new ObjectComparator() {
            public int compare(Object a, Object b) {
                return ((ResourceEntry) a).getDisplayPath().compareTo(((ResourceEntry) b).getDisplayPath());
            }
        };
    }

    public Object getOwner() {
        return owner;
    }

    public String getOwnerTypeName() {
        return ZGUtil.getUnqualifiedClassName(owner);
    }

    public String getPath() {
        return path;
    }

    public String getPathProperty() {
        return pathProperty;
    }

    public String getFileName() {
        return fileName;
    }

    public String getNameProperty() {
        return nameProperty;
    }

    /** The path and, when the entry has one, the file name. */
    public String getDisplayPath() {
        if (fileName == null || fileName.length() == 0) {
            return path;
        }
        return path.endsWith(File.separator) || path.endsWith("/") ? path + fileName : path + File.separator + fileName;
    }

    public Class getResourceType() {
        return resourceType;
    }

    public void setResourceType(Class resourceType) {
        this.resourceType = resourceType;
    }

    public String getDefaultPath() {
        return defaultPath;
    }

    public void setDefaultPath(String defaultPath) {
        this.defaultPath = defaultPath;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public void setDefaultName(String defaultName) {
        this.defaultName = defaultName;
    }

    public Object getParentAction() {
        return parentAction;
    }

    public void setParentAction(Object parentAction) {
        this.parentAction = parentAction;
    }

    public void addShare(ResourceEntry entry) {
        shares.addElement(entry);
    }

    public boolean hasShares() {
        return !shares.isEmpty();
    }

    public Enumeration getShares() {
        return shares.elements();
    }

    /** Another file of the same owner (e.g. the per-platform sources of one action). */
    public void addRelatedResource(ResourceEntry entry) {
        relatedResources.addElement(entry);
    }

    public Enumeration getRelatedResources() {
        return relatedResources.elements();
    }

    /** Two entries are equal when they name the same missing file. */
    public boolean equals(Object o) {
        if (!(o instanceof ResourceEntry)) {
            return false;
        }
        return getDisplayPath().equals(((ResourceEntry) o).getDisplayPath());
    }

    public int hashCode() {
        return getDisplayPath().hashCode();
    }

    public String toString() {
        return getDisplayPath() + " (" + getOwnerTypeName() + ")";
    }
}
