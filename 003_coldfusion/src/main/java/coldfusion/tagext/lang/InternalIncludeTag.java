package coldfusion.tagext.lang;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.TemplateClassLoader;
import coldfusion.runtime.TemplateNotFoundException;
import coldfusion.tagext.GenericTag;

import jakarta.servlet.jsp.JspException;

import java.io.File;
import java.io.IOException;

/**
 * Runs a template given by its file path in the current page context (sharing its variables),
 * as cfinclude does; the page path of the context is the template's while it runs.
 */
public class InternalIncludeTag extends GenericTag {
    private String templatePath;

    /** @throws TemplateNotFoundException when there is no such file */
    public void setTemplatePath(String path) throws IOException {
        File f = new File(path);
        if (!f.isFile()) {
            throw new TemplateNotFoundException(path);
        }
        this.templatePath = f.getCanonicalPath();
    }

    public int doStartTag() throws JspException {
        NeoPageContext pc = (NeoPageContext) pageContext;
        FusionContext fc = pc.getFusionContext();
        String oldPath = fc.getPagePath();
        try {
            Class c = TemplateClassLoader.findClass(pc.getServletContext(), templatePath);
            CFPage page = (CFPage) c.getDeclaredConstructor().newInstance();
            pc.addIncludedFile(templatePath);
            fc.setPagePath(templatePath);
            page.invoke(pc);
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new JspException(t.getMessage(), t);
        } finally {
            fc.setPagePath(oldPath);
        }
        return SKIP_BODY;
    }
}
