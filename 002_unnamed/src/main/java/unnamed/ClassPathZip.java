package unnamed;

import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ClassPathZip
{
    /**
     * Shared by all callers and filled once from the class path when the class loads; Vector keeps
     * the additions synchronized.
     */
    private static final Vector zipFiles = new Vector();

    private final ZipFile zipFile;

    private final Hashtable entryIndex = new Hashtable();
    /**
     * Consumed lazily by indexUntil and set to null once it is exhausted.
     */
    private Enumeration pendingEntries;

    /**
     * Prepare the array of client files.
     */
    static
    {
        loadClassPath();
    }

    /**
     * Get the client libraries specified in the class path
     */
    private static void loadClassPath()
    {
        StringTokenizer tokenizer =
                new StringTokenizer(ZGUtil.CLASS_PATH, ZGUtil.PATH_SEPARATOR, false);

        while (tokenizer.hasMoreTokens())
        {
            String clientPath = tokenizer.nextToken();
            File clientFile = new File(clientPath);

            if (clientFile.exists())
            {
                String realName = FlexeraFile.getNormalizedPath(clientFile);

                //  turn "a/b/" into "a/b"
                realName = ZGUtil.removeTrailingSlashes(realName);

                // Only archive files are opened; directories on the class path are skipped.
                if (!clientFile.isDirectory())
                {
                    try
                    {
                        zipFiles.addElement(new ClassPathZip(realName));
                    }
                    catch (IOException e)
                    {
                        System.err.println("Unable to open zip file: " + realName);
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static ClassPathZip[] getZipFiles()
    {
        ClassPathZip[] result = new ClassPathZip[zipFiles.size()];
        zipFiles.copyInto(result);
        return result;
    }

    public static void addZipFile(File file)
    {
        try
        {
            ClassPathZip newZip = new ClassPathZip(file);
            // Duplicates are detected by zip file name through equals; the new ZipFile is opened
            // even when it is then discarded.
            if (!zipFiles.contains(newZip))
            {
                zipFiles.addElement(newZip);
            }
            else
            {
                newZip.zipFile.close();
            }
        }
        catch (IOException e)
        {
            System.err.println("Unable to add class path zip: " + file);
            e.printStackTrace();
        }
    }

    public static void prependZipFile(File file)
    {
        try
        {
            ClassPathZip newZip = new ClassPathZip(file);
            if (!zipFiles.contains(newZip))
            {
                zipFiles.add(0, newZip);
            }
            else
            {
                newZip.zipFile.close();
            }
        }
        catch (IOException e)
        {
            System.err.println("Unable to add class path zip: " + file);
            e.printStackTrace();
        }
    }


    /**
     * Open the zip file at the given path.
     *
     * @param fileName the full path of the file to be opened
     */
    public ClassPathZip(String fileName) throws IOException
    {
        this(new File(fileName));
    }


    public ClassPathZip(File file) throws IOException
    {
        // Prepare to iterate through the zip contents.
        zipFile = new ZipFile(file);
        pendingEntries = zipFile.entries();
    }


    /**
     * Indexes entries only until entryName is found, so a lookup of an early entry avoids reading
     * the whole directory; null forces the full index.
     */
    private void indexUntil(String entryName)
    {
        // Get out if there aren't any more entries to index.
        if (pendingEntries == null)
        {
            return;
        }

        // Get out if the requested entry has already been indexed.
        if (isIndexed(entryName))
        {
            return;
        }

        // Index the missing entries, but go slow.
        if (pendingEntries.hasMoreElements())
        {
            do
            {
                indexEntry((ZipEntry) pendingEntries.nextElement());
            }
            while (!isIndexed(entryName) && pendingEntries.hasMoreElements());
        }

        // If that was the last one, let go of the iterator to allow for gc.
        if (!pendingEntries.hasMoreElements())
        {
            pendingEntries = null;
        }
    }

    private boolean isIndexed(String entryName)
    {
        return (entryName != null) && (entryIndex.get(entryName) != null);
    }

    private void indexEntry(ZipEntry entry)
    {
        // Later entries with the same normalized key replace earlier ones.
        entryIndex.put(entryKey(entry), entry);
    }

    private String entryKey(ZipEntry entry)
    {
        String entryName = entry.getName();

        // Keys use '/' with no leading or trailing slash, so "\\a\\b\\" and "a/b/" both map to
        // "a/b".
        entryName = entryName.replace('\\', '/');

        entryName = ZGUtil.removeLeadingSlashes(entryName);

        entryName = ZGUtil.removeTrailingSlashes(entryName);

        return entryName;
    }


    /**
     * equals is overridden but hashCode is not, so instances must not be used as hash keys;
     * Vector.contains only needs equals.
     */
    @Override
    public boolean equals(Object other)
    {
        if (other == this)
        {
            return true;
        }
        if (other instanceof ClassPathZip)
        {
            ClassPathZip otherZip = (ClassPathZip) other;
            return zipFile.getName().equals(otherZip.zipFile.getName());
        }

        return false;
    }

    public String getName2()
    {
        return zipFile.getName();
    }

    public ZipEntry getEntry(String name)
    {
        //  Get rid of a trailing slash, if there is one.
        name = ZGUtil.removeTrailingSlashes(name);

        indexUntil(name);

        // The lookup name is only stripped of trailing slashes, so a name with a leading slash or
        // backslashes does not match the normalized keys.
        return (ZipEntry) entryIndex.get(name);
    }

    public boolean exists(String name)
    {
        boolean exists = getEntry(name) != null;
        if (!exists)
        {
            // A name with no entry of its own still exists if some entry lies below it as a
            // directory.
            String[] fileNames = list(name);
            exists = (fileNames.length > 0);
        }
        return exists;
    }

    public String[] list(String dirName)
    {
        return (listChildren(dirName, false, false));
    }

    public String[] listChildren(String dirName, boolean files, boolean fullPath)
    {
        // This method needs to work with a totally un-indexed zip file.
        indexUntil(null);

        // We can not compute the static size of an array, so use a vector.
        Vector childrenVector = new Vector();

        // We can know the correct offset to use from toplevel of the name
        int dnamelen = ZGUtil.removeTrailingSlashes(dirName).length();

        //  We expect a dirName to not have a trailing slash on it, and
        //  the zip entries to have a trailing slash before their child name.
        dirName = ZGUtil.removeTrailingSlashes(dirName) + "/";

        // Scan the indexed entries below the directory.
        Enumeration entries = entryIndex.elements();
        while (entries.hasMoreElements())
        {
            ZipEntry entry = (ZipEntry) entries.nextElement();

            // Matching uses the raw entry name, not the normalized key, so entries stored with
            // backslashes are not found here.
            String entryName = entry.getName();

            // Skips the directory's own entry and anything outside it; "a/b/" against "a" is
            // accepted, "a/" is not.
            if (entryName.length() <= (dnamelen + 1) ||
                    !entryName.startsWith(dirName))
            {
                continue;
            }

            // Strip the directory prefix.
            String subName = entryName.substring(dnamelen + 1);

            if (files)
            {
                // -----------------------------------------
                // Report every file below the directory, at any depth
                // -----------------------------------------

                if (!subName.endsWith("/"))
                {
                    childrenVector.addElement(
                            fullPath ? entryName : subName);
                }
                continue;
            }
            else
            {
                // --------------------------------------------
                // Report only the immediate children
                // --------------------------------------------

                int delPos = subName.length() - 1;
                if (subName.substring(0, delPos).indexOf('/') == -1)
                {
                    // No '/' apart from a possible one at the end of the string.
                    childrenVector.addElement(
                            fullPath ? entryName : subName);
                }
            }
        }

        String[] childNames = new String[childrenVector.size()];
        for (int i = 0; i < childrenVector.size(); i++)
        {
            childNames[i] = (String) childrenVector.elementAt(i);
        }

        return childNames;
    }

    @Override
    public void finalize()
    {
        try
        {
            // Closing here releases the zip file handle; errors are ignored because nothing can
            // act on them during finalization.
            zipFile.close();
        }
        catch (Exception e)
        {
        }
    }

}
