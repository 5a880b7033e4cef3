package unnamed;

import com.zerog.util.IAResourceBundle;

/** Asks the user for the location of an installer medium (a disk of a multi-disk installer). */
public interface MediaHandler {
    /** The question; #NAME# stands for the medium asked for. */
    String MESSAGE_TEMPLATE = IAResourceBundle.getValue("MediaHandler.message");
    String TITLE = IAResourceBundle.getValue("MediaHandler.title");
    String DETAIL_PREFIX = IAResourceBundle.getValue("MediaHandler.detailPrefix");
    String OK_LABEL = IAResourceBundle.getValue("MediaHandler.ok");
    String CANCEL_LABEL = IAResourceBundle.getValue("MediaHandler.cancel");
    String BROWSE_LABEL = IAResourceBundle.getValue("MediaHandler.browse");

    /**
     * Asks for the medium named queried (defValue: where it was expected, or null) and returns the
     * location the user gave, or null.
     */
    String showQuery(String queried, String defValue) throws IllegalStateException;
}
