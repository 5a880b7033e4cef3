package coldfusion.tagext.validation;

import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.UDFMethod;

/** Checks that a value is an instance of a component type, by the component's dotted name or its last part. */
public final class CFCTypeValidator {
    private CFCTypeValidator() {
    }

    public static void validate(String type, Object value, String refPath, UDFMethod udf) throws CFCTypeValidationException {
        if (value instanceof TemplateProxy) {
            String name = ((TemplateProxy) value).getName();
            if (name != null && (name.equalsIgnoreCase(type) || name.toLowerCase().endsWith("." + type.toLowerCase()))) {
                return;
            }
        }
        throw new CFCTypeValidationException("The value is not of the component type " + type + ".");
    }
}
