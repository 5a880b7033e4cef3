package coldfusion.tagext.validation;

import java.util.List;
import java.util.Map;

/** Accepts simple values (strings, numbers, booleans). */
public class CFStringValidator extends CFTypeValidator {
    public CFStringValidator() {
        super("string");
    }

    protected boolean accepts(Object value) {
        return value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character;
    }
}
