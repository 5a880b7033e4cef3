package unnamed;

import java.util.List;

/** Accepts the entries a template lists. */
public class TemplateEntryFilter implements FlexeraEntryFilter {
    private final List entries;

    public TemplateEntryFilter(List entries) {
        this.entries = entries;
    }

    @Override
    public boolean accept(String entryPath) {
        return entries != null && entries.contains(entryPath);
    }
}
