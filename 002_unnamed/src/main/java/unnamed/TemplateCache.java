/*
 * Holds the known templates in memory keyed by Template.getKey and persists them to
 * template_cache.xml in the hidden info directory. The single instance reads that file on first
 * use through the inner SAX handler, which feeds each entry back through addTemplate. getTemplates
 * then drops entries whose file is gone or was modified after the cache timestamp. save rewrites
 * the whole file when entries changed, keeping a .bak copy to restore if writing fails. Map access
 * synchronizes on entries, and a separate lock object is held while the file is read or written.
 */
package unnamed;

import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * keeps the known templates and stores them in a cache file on disk.
 */
public class TemplateCache
{
    /**
     * Maps template key to Template; Hashtable rejects null keys and values.
     */
    private Map entries = new Hashtable();

    /**
     * Set once parsing has run, even when the file was missing or failed to parse, so load never
     * retries.
     */
    private boolean loaded;

    /**
     * Set after the first staleness pass; getTemplates runs removeChangedEntries only while this
     * is false.
     */
    private boolean checked;

    /**
     * True when entries may differ from the file on disk; save returns at once while it is false.
     */
    private boolean dirty;

    /**
     * Time of the last save, replaced by the timestamp attribute when the cache file is read;
     * templates whose file changed after it count as stale.
     */
    private Date timestamp = new Date();

    /**
     * Guards file access in load and save, apart from the monitor on entries.
     */
    private Object lock;

    private static TemplateCache instance = null;

    private static String cacheFilePath = null;

    /**
     * The first call creates the instance and reads the cache file into it.
     */
    public static TemplateCache getInstance()
    {
        if (TemplateCache.instance == null)
        {
            TemplateCache.instance = new TemplateCache();

            TemplateCache.instance.load();
        }

        return TemplateCache.instance;
    }

    private TemplateCache()
    {
        this.loaded = false;
        this.checked = false;
        this.dirty = false;
        this.lock = new Object();
    }

    /**
     * loads the cache from disk. does not reload once loaded.
     */
    public void load()
    {
        // A second call returns at once without touching the file.
        if (this.loaded)
        {
            return;
        }

        synchronized (this.lock)
        {

            // Both monitors are held while parsing because the parser calls addTemplate and
            // setTimestamp on this cache for each element.
            synchronized (this.entries)
            {
                new CacheParser(this).parseCacheFile();

                this.loaded = true;
                // Entries added while parsing marked the cache dirty, but they match the file just
                // read, so the flag is cleared.
                this.dirty = false;
            }
        }
    }

    /**
     * used to remove items from the cache that may have changed since they were
     * cached the last time
     */
    public void removeChangedEntries()
    {
        synchronized (this.entries)
        {
            List removedItems = new LinkedList();
            Iterator i = this.entries.values().iterator();
            while (i.hasNext())
            {
                Template t = (Template) i.next();
                // Example: a template file last modified at 2000 ms against a cache timestamp of
                // 1500 ms is newer than the cache and is dropped; a deleted file is dropped too.
                if (!t.getFile().exists() || t.getFile().lastModified() > this.timestamp.getTime())
                {
                    System.out.println("cache item changed: " + t.getFile());
                    removedItems.add(t);
                }
            }

            // remove stale templates
            for (int j = 0; j < removedItems.size(); j++)
            {
                // Removal runs after the scan so the values view is not changed while it is being
                // iterated.
                Template t = (Template) removedItems.get(j);
                this.entries.remove(t.getKey());
            }

            if (removedItems.size() > 0)
            {
                // Only an actual removal makes the file need rewriting.
                this.dirty = true;
            }

            this.checked = true;
        }
    }

    /**
     * writes out the cache to disk if the cache file is dirty.
     * 
     * if any errors occur during a save, the disk file will not be changed.
     * 
     */
    public synchronized void save()
    {
        // Nothing changed since load or the last save, so the file on disk is left untouched.
        if (!this.dirty)
        {
            return;
        }

        synchronized (this.entries)
        {
            File cacheFile = new File(TemplateCache.getCacheFilePath());
            // The backup sits next to the cache file with a .bak suffix.
            File backup = new File(TemplateCache.getCacheFilePath() + ".bak");

            // The timestamp is advanced before writing, so templates modified after this save
            // count as changed on the next check.
            this.timestamp.setTime(System.currentTimeMillis());

            synchronized (this.lock)
            {
                FileWriter fout = null;
                try
                {
                    if (cacheFile.exists())
                    {
                        // The old file is moved aside so a failed write can be rolled back to it.
                        cacheFile.renameTo(backup);
                    }

                    fout = new FileWriter(TemplateCache.getCacheFilePath());
                    fout.write("<template_cache timestamp=\"");
                    // Example output: <template_cache timestamp="12345" > followed by one
                    // self-closing entry element per template and the closing tag.
                    fout.write(new Long(this.timestamp.getTime()).toString());
                    fout.write("\" >\n");

                    Iterator i = this.entries.keySet().iterator();
                    while (i.hasNext())
                    {
                        Template t = (Template) this.entries.get(i.next());

                        fout.write("  <entry name=\"");
                        // Path and description are escaped because either may contain quotes,
                        // ampersands or angle brackets.
                        fout.write(escapeAttribute(t.getFile().getAbsolutePath()));
                        fout.write("\" description=\"");
                        fout.write(escapeAttribute(t.getDescription()));
                        fout.write("\" readonly=\"");
                        fout.write(t.isReadOnly() ? "true" : "false");
                        fout.write("\" />\n");
                    }

                    fout.write("</template_cache>\n");
                    fout.close();
                } catch (Exception ex)
                {
                    // Any failure deletes the partial file and moves the backup back, leaving the
                    // previous cache file in place.
                    System.err.println("Encountered an error (" + ex.getMessage() + ") while writing the template cache... rolling back!");

                    if (fout != null)
                    {
                        try
                        {
                            fout.close();
                        } catch (Exception closeEx)
                        {
                            // the partial file is removed below
                        }
                    }

                    if (cacheFile.exists())
                    {
                        cacheFile.delete();
                    }

                    if (backup.exists())
                    {
                        backup.renameTo(cacheFile);
                    }
                }

                // After a successful write the backup is no longer needed; after a rollback it has
                // already been renamed back, so usually nothing is found here.
                if (backup.exists())
                {
                    backup.delete();
                }
            }
        }
    }

    /**
     * escapes a value for use inside a double quoted XML attribute.
     */
    private static String escapeAttribute(String value)
    {
        // Null passes through unchanged.
        if (value == null)
        {
            return null;
        }

        // Example: a"b&c becomes a&quot;b&amp;c. Apostrophes are left as they are, since values
        // are always written inside double quotes.
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
            case '&':
                b.append("&amp;");
                break;
            case '<':
                b.append("&lt;");
                break;
            case '>':
                b.append("&gt;");
                break;
            case '"':
                b.append("&quot;");
                break;
            default:
                b.append(c);
            }
        }
        return b.toString();
    }

    public boolean addTemplate(Template t)
    {
        synchronized (this.entries)
        {
            boolean result = false;

            // A template is refused when it fails isAcceptable or isValid, or is marked read-only,
            // and every refusal is logged with the same message. Example: a valid template already
            // cached and lying outside the install directory is refused, while one in the install
            // directory replaces its entry.
            if (!this.isAcceptable(t) || !t.isValid() || t.isReadOnly())
            {
                FlexeraLog.infoOut("Duplicate or invalid template: " + t.getFile().getAbsolutePath());
            } else
            {
                FlexeraLog.infoOut("Adding new template to cache: " + t.getFile().getAbsolutePath());
                // An entry with the same key is replaced.
                this.entries.put(t.getKey(), t);
                this.dirty = true;
                result = true;
            }

            return result;
        }
    }

    /**
     * accepts a template unless it is already cached and not located in the
     * install templates directory.
     */
    private boolean isAcceptable(Template t)
    {
        boolean result = true;
        // A template that is not cached yet is always acceptable.
        if (this.contains(t))
        {
            result = this.isInTemplateDir(t);
        }
        return result;
    }

    /**
     * returns true if this template is located in the template directory.
     * returns false if not.
     */
    private boolean isInTemplateDir(Template t)
    {
        File tdir = t.getFile().getParentFile();
        // File.equals compares path names, so an equivalent path spelled differently does not
        // match.
        if (tdir != null && tdir.equals(new File(TemplateFinder.installTemplatesDir)))
        {
            return true;
        } else
        {
            return false;
        }
    }

    public boolean contains(Template t)
    {
        synchronized (this.entries)
        {
            return this.entries.containsKey(t.getKey());
        }
    }

    /**
     * returns all the cached templates
     */
    public Collection getTemplates()
    {
        synchronized (this.entries)
        {
            // Loads the file and drops stale entries lazily on first request. The returned
            // collection is a live view of the map, so removals through its iterator change the
            // cache.
            if (!this.loaded)
            {
                this.load();
            }

            if (!this.checked)
            {
                this.removeChangedEntries();
            }

            return this.entries.values();
        }
    }

    public void setTimestamp(Date timestamp)
    {
        this.timestamp = timestamp;
    }

    /**
     * parses the cache file into the cache. cache access and updates are to be
     * synchronized outside this class.
     * 
     */
    private class CacheParser extends DefaultHandler
    {
        /**
         * The cache that receives each parsed entry and the timestamp.
         */
        private TemplateCache cache;

        public CacheParser(TemplateCache cache)
        {
            this.cache = cache;
        }

        public void parseCacheFile()
        {
            FileInputStream in = null;
            try
            {
                File iaTemplateXmlFile = new File(TemplateCache.getCacheFilePath());
                // A missing file leaves the cache empty and is not an error.
                if (!iaTemplateXmlFile.exists())
                {
                    return;
                }

                in = new FileInputStream(TemplateCache.getCacheFilePath());
                InputSource s = new InputSource(in);
                SAXParserFactory factory = SAXParserFactory.newInstance();
                try
                {
                    // External entities are turned off where the parser supports it, so reading
                    // the cache file does not fetch outside resources.
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (Exception e)
                {
                    // the parser does not support these features; keep its defaults
                }
                SAXParser parser = factory.newSAXParser();
                parser.parse(s, this);
            } catch (Throwable t)
            {
                StringBuffer b = new StringBuffer();
                b.append("Failed to parse the template cache file '");
                b.append(TemplateCache.getCacheFilePath());
                b.append("' because of error '");
                b.append(t.getMessage());
                b.append(" from ");
                b.append(t.getClass().getName());
                System.err.println(b.toString());
            } finally
            {
                if (in != null)
                {
                    try
                    {
                        in.close();
                    } catch (Exception e)
                    {
                        // nothing more to do
                    }
                }
            }
        }

        public void startElement(String namespaceURI, String name, String qualifiedName, Attributes atts) throws SAXException
        {
            // Without namespace awareness the local name may be empty, so the qualified name is
            // used instead.
            if (name == null || name.length() == 0)
            {
                name = qualifiedName;
            }

            // Matched regardless of case, unlike template_cache below, which must be lower case.
            if ("entry".equals(name.toLowerCase()))
            {
                Template t = new Template(atts.getValue("name"));
                t.setDescription(atts.getValue("description"));

                // Only a non-empty readonly attribute is applied, and Boolean.valueOf yields true
                // only for "true" in any case; entries marked read-only are then refused by
                // addTemplate.
                if (atts.getValue("readonly") != null && atts.getValue("readonly").length() > 0)
                {
                    t.setReadOnly(Boolean.valueOf(atts.getValue("readonly")));
                }

                this.cache.addTemplate(t);
            }

            if ("template_cache".equals(name))
            {
                // A missing or non-numeric timestamp throws NumberFormatException here, which ends
                // the parse through the catch in parseCacheFile.
                this.cache.setTimestamp(new Date(Long.parseLong(atts.getValue("timestamp"))));
            }
        }
    }

    /**
     * returns the full path to the cache file
     * 
     * @return path to the cache file
     */
    public static String getCacheFilePath()
    {
        final String sep = File.separator;
        // Computed once and kept; if mkdirs fails the path is still returned after logging, so
        // later file operations on it fail instead.
        if (TemplateCache.cacheFilePath == null)
        {
            File infoDir = new File(ZGUtil.getHiddenIADirectory().getPath() + sep + "info" + sep);
            if (!infoDir.exists() && !infoDir.mkdirs())
            {
                FlexeraLog.errorOut("could not create '" + infoDir.getPath() + "' where the template cache is stored");
            }
            // infoDir is a File, so its path string is what gets concatenated.
            TemplateCache.cacheFilePath = infoDir + sep + "template_cache.xml";
        }
        return TemplateCache.cacheFilePath;
    }
}
