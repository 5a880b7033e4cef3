package unnamed;

import java.util.EventObject;

/** The text of its source component was acted on. */
public class TextActionEvent extends EventObject {
    public TextActionEvent(Object source) {
        super(source);
    }
}
