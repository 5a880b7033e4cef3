package unnamed;

/** A progress display (a bar) that the installer moves between 0 and 100. */
public interface ProgressIndicator {
    void setValue(int value);

    int getCurrentValue();

    void setIndeterminate(boolean indeterminate);
}
