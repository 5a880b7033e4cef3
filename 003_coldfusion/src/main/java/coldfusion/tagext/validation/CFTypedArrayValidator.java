package coldfusion.tagext.validation;

import java.util.List;

/** Checks a typed array (type[]): an array whose every element is of the element type. */
public class CFTypedArrayValidator extends CFTypeValidator {
    public CFTypedArrayValidator() {
        super("typed_array");
    }

    protected boolean accepts(Object value) {
        return value instanceof List;
    }

    public void validateWithType(Object value, String type, String functionName, String paramName, boolean isArg)
            throws CFTypeValidationException {
        if (!(value instanceof List)) {
            throw new CFTypeValidationException("The value is not an array of " + type + ".");
        }
        String elementType = type.endsWith("[]") ? type.substring(0, type.length() - 2) : type;
        CFTypeValidator element = CFTypeValidatorFactory.getValidator(elementType);
        if (element != null) {
            for (Object e : (List) value) {
                element.validate(e);
            }
        }
    }
}
