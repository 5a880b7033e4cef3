package coldfusion.runtime;

/** The attributes of a tag or of a function's metadata, by case-insensitive name. */
public class AttributeCollection extends Struct {
    public AttributeCollection() {
    }

    public AttributeCollection(Object[] namesAndValues) {
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            put(namesAndValues[i], namesAndValues[i + 1]);
        }
    }
}
