package coldfusion.tagext.validation;

import java.util.Locale;

/** The validator of a built-in type name; null for other names (component types). */
public final class CFTypeValidatorFactory {
    private CFTypeValidatorFactory() {
    }

    public static CFTypeValidator getValidator(String type) {
        if (type == null) {
            return null;
        }
        String t = type.toLowerCase(Locale.ENGLISH);
        switch (t) {
        case "string":
            return new CFStringValidator();
        case "typed_array":
            return new CFTypedArrayValidator();
        case "any":
        case "numeric":
        case "boolean":
        case "struct":
        case "array":
        case "function":
            return new CFTypeValidator(t);
        default:
            return t.endsWith("[]") ? new CFTypedArrayValidator() : null;
        }
    }

    public static CFTypeValidator getValidator(String type, Object value) {
        return getValidator(type);
    }
}
