package coldfusion.runtime;

/** An array that grows to an index on demand. */
public class FastArray extends Array {
    public void setSize(int size) {
        while (size() < size) {
            add(null);
        }
        while (size() > size) {
            remove(size() - 1);
        }
    }
}
