package coldfusion.tagext.validation;

import coldfusion.runtime.Cast;
import coldfusion.runtime.UDFMethod;

import java.util.List;
import java.util.Map;

/** Checks that a value is of one of the template language's built-in types. */
public class CFTypeValidator {
    private final String type;

    public CFTypeValidator(String type) {
        this.type = type;
    }

    public void validate(Object value) throws CFTypeValidationException {
        if (!accepts(value)) {
            throw new CFTypeValidationException("The value is not of type " + type + ".");
        }
    }

    protected boolean accepts(Object value) {
        switch (type) {
        case "any":
            return true;
        case "numeric":
            try {
                Cast._double(value);
                return !(value instanceof Map || value instanceof List || value instanceof Boolean);
            } catch (RuntimeException e) {
                return false;
            }
        case "boolean":
            try {
                Cast._boolean(value);
                return !(value instanceof Map || value instanceof List);
            } catch (RuntimeException e) {
                return false;
            }
        case "struct":
            return value instanceof Map;
        case "array":
            return value instanceof List;
        case "function":
            return value instanceof UDFMethod;
        default:
            return false;
        }
    }
}
