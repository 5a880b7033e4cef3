package com.zerog.ia.designer.customizers;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.zerog.ia.designer.DesignerHost;
import com.zerog.ia.designer.TaskCustomizer;
import com.zerog.ia.designer.gui.zgbutton.ZGTaskButton;

/**
 * A task of the designer's task bar made of sub-tasks shown as tabs (Project: info, expressions,
 * advanced; Installer UI: look and feel; Build: build). The project given to the task goes to
 * every sub-task; the edit commands go to the sub-task on show.
 */
public abstract class TaskGroupCustomizer extends TaskCustomizer {
    private final Vector tasks = new Vector();
    private final JTabbedPane tabs = new JTabbedPane();

    public TaskGroupCustomizer(ZGTaskButton taskButton, DesignerHost host) {
        super(taskButton, host);
        setLayout(new BorderLayout());
        add(tabs, BorderLayout.CENTER);
        tabs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                setup();
            }
        });
    }

    /** Adds a sub-task (already built) as the next tab. */
    protected void addTask(TaskCustomizer task, String label) {
        tasks.addElement(task);
        tabs.addTab(label, task);
    }

    /** The sub-task of the given class, or null. */
    public TaskCustomizer getTaskCustomizerOfType(Class type) {
        for (int i = 0; i < tasks.size(); i++) {
            if (type.isInstance(tasks.elementAt(i))) {
                return (TaskCustomizer) tasks.elementAt(i);
            }
        }
        return null;
    }

    /** The sub-task on show, or null when the task has none. */
    public TaskCustomizer getCurrentTaskCustomizer() {
        int i = tabs.getSelectedIndex();
        return i < 0 || i >= tasks.size() ? null : (TaskCustomizer) tasks.elementAt(i);
    }

    /** Shows the first sub-task again. */
    public void resetTasks() {
        if (!tasks.isEmpty()) {
            tabs.setSelectedIndex(0);
        }
    }

    public void setObject(Object object) {
        super.setObject(object);
        for (int i = 0; i < tasks.size(); i++) {
            ((TaskCustomizer) tasks.elementAt(i)).setObject(object);
        }
    }

    public void setup() {
        TaskCustomizer current = getCurrentTaskCustomizer();
        if (current != null) {
            current.setup();
        }
    }
}
