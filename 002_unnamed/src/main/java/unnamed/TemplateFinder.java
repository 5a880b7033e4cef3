/*
 * Collects template archives for the designer. findTemplates first reports each valid template
 * already in the shared TemplateCache, then scans the user and install iatemplates directories for
 * .iam.zip files, adding new ones to the cache and reporting them as well. After saving the cache
 * it sends one search-complete event and returns the cache's template collection. Events are
 * delivered on the calling thread, in listener registration order.
 */
package unnamed;

import com.zerog.ia.designer.util.ZGDesignTimePathManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Collection;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * searches the installation and user templates directory for templates. maintains a
 * cache of templates for faster lookup inside the IDE.
 * 
 * as templates are found, it fires template events to any listeners registered
 * against it.
 */
public class TemplateFinder
{
    /**
     * Templates kept in the user's home directory.
     */
    public final static String userTemplatesDir = System.getProperty("user.home") + "/iatemplates";

    /**
     * Resolved from $IA_HOME$ when the class is initialized, so the design-time path manager must
     * be usable by then.
     */
    public final static String installTemplatesDir = TemplateFinder.getIaHome() + "/iatemplates";

    private final static TemplateFileFilter templateFilter = new TemplateFileFilter();

    final static class TemplateFileFilter implements FilenameFilter
    {
        public TemplateFileFilter()
        {
        }

        public boolean accept(File dir, String name)
        {
            // Matches by file name suffix only, for example demo.iam.zip.
            return name.endsWith(".iam.zip");
        }
    }

    private List listeners;

    private TemplateCache cache;

    public static interface TemplateListener extends EventListener
    {
        public void onTemplateFound(TemplateEvent evt);

        public void onSearchComplete(TemplateEvent evt);
    }

    public class TemplateEvent extends EventObject
    {

        public final static int FOUND_EVENT = 1;

        public final static int COMPLETE_EVENT = 2;

        public final int type;

        public final Template template;

        public TemplateEvent(Object source, int type, Template template)
        {
            super(source);
            this.type = type;
            this.template = template;
        }
    }

    public TemplateFinder()
    {
        this.listeners = new LinkedList();
        this.cache = TemplateCache.getInstance();
    }

    public synchronized void addTemplateListener(TemplateListener l)
    {
        this.listeners.add(l);
    }

    /**
     * Scanned in this order, user directory first.
     */
    private final static String[] templateDirs = { TemplateFinder.userTemplatesDir, TemplateFinder.installTemplatesDir };

    public Collection findTemplates()
    {
        Iterator ts = this.cache.getTemplates().iterator();
        Iterator ls = this.listeners.iterator();

        //try loading all templates in the cache
        while (ts.hasNext())
        {
            Template t = (Template) ts.next();
            // Invalid cached templates are removed from the cache through its live values view
            // instead of being reported.
            if (t.isValid())
            {
                this.fireTemplateFound(t);
            } else
            {
                ts.remove();
            }
        }

        for (int i = 0; i < TemplateFinder.templateDirs.length; i++)
        {
            File templateDir = new File(TemplateFinder.templateDirs[i]);

            // A missing directory, or a path that is a plain file, is logged and skipped.
            if (!templateDir.isDirectory())
            {
                FlexeraLog.warningOut("TemplateFinder::run()- " + templateDir + " is not a directory.");
                continue;
            }

            // Despite the isDirectory check above, list returns null on IO errors, e.g. a folder
            // that cannot be read; such a folder is skipped.
            String[] templates = templateDir.list(TemplateFinder.templateFilter);
            if (templates == null)
            {
                FlexeraLog.warningOut("TemplateFinder::run()- " + templateDir + " could not be read.");
                continue;
            }
            for (int j = 0; j < templates.length; j++)
            {
                Template t = new Template(new File(templateDir, templates[j]));
                // Only templates the cache accepts are reported, so one already reported from the
                // cache is reported again only when it lies in the install directory.
                if (this.cache.addTemplate(t))
                {
                    this.fireTemplateFound(t);
                }
            }
        }
        // Persists any templates added during the scan before listeners hear the search is done.
        this.cache.save();
        this.fireSearchComplete();

        return this.cache.getTemplates();
    }

    /**
     * Synchronized on the finder, the same monitor addTemplateListener uses, so the listener list
     * does not change during delivery.
     */
    private synchronized void fireEvent(int eventType, Template t)
    {
        Iterator i = this.listeners.iterator();
        TemplateEvent evt = new TemplateEvent(this, eventType, t);
        while (i.hasNext())
        {
            TemplateListener l = (TemplateListener) i.next();
            switch (eventType)
            {
            case TemplateEvent.FOUND_EVENT:
                l.onTemplateFound(evt);
                break;
            case TemplateEvent.COMPLETE_EVENT:
                l.onSearchComplete(evt);
                break;
            }
        }
    }

    private void fireTemplateFound(Template t)
    {
        this.fireEvent(TemplateEvent.FOUND_EVENT, t);
    }

    private void fireSearchComplete()
    {
        // A completion event carries no template.
        this.fireEvent(TemplateEvent.COMPLETE_EVENT, null);
    }

    private static String iaHome = null;

    public static String getIaHome()
    {
        if (iaHome == null)
        {
            // Resolved once through the path manager and reused afterwards.
            iaHome = ZGDesignTimePathManager.getInstance().getSubstitutedFilePath("$IA_HOME$");
        }
        return iaHome;
    }
}
