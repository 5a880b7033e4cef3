package unnamed;

/** Chooses the archive entries that are extracted. */
public interface FlexeraEntryFilter {

    boolean accept(String entryPath);
}
