package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import com.zerog.ia.designer.gui.zgbutton.ZGTaskButton;

/**
 * Keeps one task button of the designer's task bar active: the button pressed becomes active and
 * every other button this listener has seen goes inactive.
 */
public class TaskButtonListener implements ActionListener {
    private final List buttons = new ArrayList();

    public void actionPerformed(ActionEvent e) {
        if (!(e.getSource() instanceof ZGTaskButton)) {
            return;
        }
        ZGTaskButton pressed = (ZGTaskButton) e.getSource();
        if (!buttons.contains(pressed)) {
            buttons.add(pressed);
        }
        for (int i = 0; i < buttons.size(); i++) {
            ZGTaskButton b = (ZGTaskButton) buttons.get(i);
            b.setState(b == pressed);
        }
    }

    /** Makes the listener aware of a button before it is first pressed. */
    public void addButton(ZGTaskButton button) {
        if (!buttons.contains(button)) {
            buttons.add(button);
        }
    }
}
