package unnamed;

import java.util.List;

/** Accepts the entries of a list, such as the one FlexeraZipEntryFilterFactory reads. */
public class FlexeraEntryFilterImpl extends TemplateEntryFilter {

    public FlexeraEntryFilterImpl(List entries) {
        super(entries);
    }
}
