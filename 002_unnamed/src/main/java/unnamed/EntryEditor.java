/*
 * Contract for putting a string value under a key, or removing it.
 */
package unnamed;

public interface EntryEditor {

    public void putEntry( String szKey, String szValue );

    public void removeEntry(String szKey);

}
