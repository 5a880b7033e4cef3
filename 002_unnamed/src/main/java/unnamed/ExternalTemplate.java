package unnamed;

import java.io.File;

/**
 * A template archive (.iam.zip) the user picked outside the template folders. It is read-only
 * when the archive cannot be written.
 */
public class ExternalTemplate extends Template {

    public ExternalTemplate(String path) {
        super(path);
        setReadOnly(Boolean.valueOf(getFile().exists() && !getFile().canWrite()));
    }

    public boolean isValidTemplate() {
        return isValid();
    }

    /** Adds the template to the template cache, so that it is offered again next time. */
    public void load() {
        TemplateCache cache = TemplateCache.getInstance();
        if (cache.addTemplate(this)) {
            cache.save();
        }
    }
}
