package coldfusion.runtime;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of the errors that the server reports to a page. Subclasses carry their details in public
 * fields; a message that was not given is built from the class name and those fields.
 */
public class NeoException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public NeoException() {
    }

    public NeoException(String message) {
        super(message);
    }

    public NeoException(Throwable cause) {
        super(cause);
    }

    public String getMessage() {
        String message = super.getMessage();
        if (message != null) {
            return message;
        }
        StringBuilder b = new StringBuilder(getClass().getSimpleName());
        String sep = ": ";
        for (Field f : getClass().getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                try {
                    b.append(sep).append(f.getName()).append('=').append(f.get(this));
                    sep = ", ";
                } catch (IllegalAccessException e) {
                    // public fields are readable
                }
            }
        }
        return b.toString();
    }
}
