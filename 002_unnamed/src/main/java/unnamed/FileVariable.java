package unnamed;

/** IA_RESPONSEFILE_PATH: the response file of this run. */
public class FileVariable extends PathVariable {
    public FileVariable() {
        super();
    }

    public FileVariable(Object initialValue) {
        super(initialValue);
    }
}
