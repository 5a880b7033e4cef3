package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import com.zerog.ia.designer.gui.zgbutton.ZGTaskButton;

/**
 * Keeps one task button of the designer's task bar active: the button pressed becomes active and
 * every other task button of the same window that reports to this listener goes inactive.
 */
public class TaskButtonListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() instanceof ZGTaskButton) {
            ZGTaskButton pressed = (ZGTaskButton) e.getSource();
            Component root = SwingUtilities.getRoot(pressed);
            setStates(root instanceof Container ? (Container) root : pressed.getParent(), pressed);
            pressed.setState(true);
        }
    }

    private void setStates(Container c, ZGTaskButton pressed) {
        if (c == null) {
            return;
        }
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof ZGTaskButton
                    && Arrays.asList(((ZGTaskButton) children[i]).getActionListeners()).contains(this)) {
                ((ZGTaskButton) children[i]).setState(children[i] == pressed);
            } else if (children[i] instanceof Container) {
                setStates((Container) children[i], pressed);
            }
        }
    }
}
