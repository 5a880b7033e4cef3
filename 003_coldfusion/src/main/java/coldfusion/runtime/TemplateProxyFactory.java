package coldfusion.runtime;

import java.io.File;

/** Finds a component's file from its dotted name. */
public final class TemplateProxyFactory {
    private TemplateProxyFactory() {
    }

    /**
     * The component file of a dotted name (a.b.c -> a/b/c.cfc) and its full name, looked up from
     * the current page's folder, then from the web root.
     *
     * @return {File, String}
     */
    public static Object[] getTemplateFileHelper(String name, NeoPageContext pageContext, String importList) {
        String rel = name.replace('.', File.separatorChar) + ".cfc";
        String pagePath = pageContext.getFusionContext().getPagePath();
        File f = new File(new File(pagePath).getParentFile(), rel);
        if (!f.isFile()) {
            f = new File(pageContext.getServletContext().getRealPath("/"), rel);
        }
        if (!f.isFile()) {
            throw new TemplateNotFoundException(name);
        }
        return new Object[] {f, name};
    }
}
