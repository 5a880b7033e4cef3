package unnamed;

import java.util.EventListener;

/** Told when the text of a text component is acted on. */
public interface TextActionListener extends EventListener {
    void textActionPerformed(TextActionEvent event);
}
