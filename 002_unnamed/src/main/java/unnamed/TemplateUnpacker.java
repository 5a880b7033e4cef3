/*
 * Extracts a template archive into an unpack directory and returns a TemplateProjectFile for it.
 * unpack first unzips the archive through DesignerFileUtil, passing a merge-resource path pattern
 * and a resources target. It then runs an extractor limited to the template's entries to record
 * which files were written, exposed by getUnpackedFiles. Any failure becomes a
 * TemplateUnpackException.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

/**
 * <p>Use this class to unpack a template.</p>
 **/
public class TemplateUnpacker {

    private static final String separator = File.separator;

    

    private File unpackDir;

    private Template template;

    /**
     * Empty until unpack succeeds, then replaced by the extractor's list.
     */
    private List unpackedFiles;

    /**
     * Compiled on first use and shared by all unpackers.
     */
    private static RE mergeResourcePattern = null;

    public TemplateUnpacker(Template t, File unpackDir) {
        this.setUnpackDir(unpackDir);
        this.setTemplate(t);
        this.unpackedFiles = new ArrayList();
    }

    public File getUnpackDir() {
        return this.unpackDir;
    }

    public void setUnpackDir(File unpackDir) {
        System.out.println("setting unpack destination to: " + unpackDir.getAbsolutePath());
        this.unpackDir = unpackDir;
    }

    public Template getTemplate() {
        return this.template;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    public List getUnpackedFiles() {
        return this.unpackedFiles;
    }

    public static RE getMergeResourcePattern() {
        if (mergeResourcePattern == null) {
            try {
                // Matches $IA_MERGE_RESOURCES$, one slash or backslash and a path segment ending
                // in an underscore and digits, for example $IA_MERGE_RESOURCES$/module_12.
                mergeResourcePattern = new RE("\\$IA_MERGE_RESOURCES\\$[/\\\\][^/\\\\]+_[0-9]+");
            } catch (RESyntaxException e) {
                StringBuffer buf = new StringBuffer();
                buf.append("Regular Expression instantiation failed: ");
                buf.append(e.getMessage());
                FlexeraLog.errorOut(buf.toString());
                // the pattern is constant, so this should not happen
                throw new RuntimeException(buf.toString());
            }
        }
        return mergeResourcePattern;
    }

    public TemplateProjectFile unpack() throws TemplateUnpacker.TemplateUnpackException {
        FlexeraLog.infoOut("unzipping " + this.getTemplate().getFile().getPath() + " to " + this.getUnpackDir().getAbsolutePath());

        try {
            // ask for the template to be unpacked
            try {
                // The pattern is obtained through getMergeResourcePattern, which compiles it
                // on first use.
                DesignerFileUtil.unzip(this.getTemplate().getFile(), this.getUnpackDir().getAbsolutePath(), getMergeResourcePattern(), "resources");
            } catch (Exception ioe) {
                // The outer catch below wraps this exception again, so an unzip failure's message
                // carries the IOException: prefix twice.
                throw new TemplateUnpacker.TemplateUnpackException("IOException: " + ioe.getMessage());
            }

            // now ask the extractor what files it unpacked for us
            FlexeraExtractor extractor = FlexeraExtractorFactory.instance.createExtractor(this.getTemplate().getFile());
            FlexeraPathMapper rp = new FlexeraBasePathMapper(this.getUnpackDir());
            extractor.setOutputDir(this.getUnpackDir());
            extractor.setFilter(new TemplateEntryFilter(this.getTemplate().getEntries()));
            extractor.setMapper(rp);
            // The extractor's list of written files replaces the empty list from the constructor.
            this.unpackedFiles = extractor.extract();
        } catch (Exception ce) {
            ce.printStackTrace();
            throw new TemplateUnpacker.TemplateUnpackException("IOException: " + ce.getMessage());
        }

        TemplateProjectFile dfii = new TemplateProjectFile(this.getTemplate().getFile().getAbsolutePath());
        // The project file learns where its contents were unpacked.
        dfii.setUnpackDir(unpackDir);

        return dfii;
    }

    /**
     * An inner class, so each instance is tied to the unpacker that throws it.
     */
    public class TemplateUnpackException extends Exception
    {
        public TemplateUnpackException(String message)
        {
            super(message);
        }
    }
}
