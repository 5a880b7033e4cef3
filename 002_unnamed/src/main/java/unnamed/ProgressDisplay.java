package unnamed;

/** Something that shows the progress (0 to 100) of the designer's start-up. */
public interface ProgressDisplay {

    void setValue(int progress);
}
