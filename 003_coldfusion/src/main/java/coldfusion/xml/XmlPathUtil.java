package coldfusion.xml;

import coldfusion.filter.FusionContext;

import java.io.File;

/** Where relative XML file names are looked up: the folder of the page being run. */
final class XmlPathUtil {
    private XmlPathUtil() {
    }

    /** The folder of the running page; null when no page runs on this thread. */
    static String getTemplatePathBaseDir() {
        FusionContext context = FusionContext.getCurrent();
        if (context == null || context.getPagePath() == null) {
            return null;
        }
        return new File(context.getPagePath()).getAbsoluteFile().getParent();
    }
}
