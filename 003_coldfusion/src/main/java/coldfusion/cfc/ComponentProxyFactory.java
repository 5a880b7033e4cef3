package coldfusion.cfc;

import coldfusion.runtime.MetadataUtils;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.TemplateProxyFactory;

import java.io.File;
import java.util.Map;

/** Finds components by name and describes them. */
public final class ComponentProxyFactory {
    private ComponentProxyFactory() {
    }

    /** The component's full name and metadata, read from its file. */
    public static MetaInfo getMetaInfo(String name, NeoPageContext pageContext, String importList) throws Throwable {
        Object[] found = TemplateProxyFactory.getTemplateFileHelper(name, pageContext, importList);
        File f = (File) found[0];
        return new MetaInfo((String) found[1], MetadataUtils.getBasicComponentMetadata(f, pageContext, (String) found[1]));
    }

    public static class MetaInfo {
        private final String fullName;
        private final Map metadata;

        public MetaInfo(String fullName, Map metadata) {
            this.fullName = fullName;
            this.metadata = metadata;
        }

        public String getFullyClassifiedName() {
            return fullName;
        }

        public Map getMetadata() {
            return metadata;
        }
    }
}
