package com.zerog.ia.designer.customizers;

import com.zerog.ia.designer.DesignerHost;
import com.zerog.ia.designer.TaskCustomizer;
import com.zerog.ia.designer.gui.zgbutton.ZGTaskButton;

/** The Project task: the project's information, its expressions and its advanced settings. */
public class TInstaller extends TaskGroupCustomizer {

    public TInstaller(ZGTaskButton taskButton, DesignerHost host) {
        super(taskButton, host);
    }

    public void createUI() {
        add(new TProjInfo(new ZGTaskButton("Info", null), host), "Info");
        add(new TManageExpressions(new ZGTaskButton("Expressions", null), host), "Expressions");
        add(new TAdvanced(new ZGTaskButton("Advanced", null), host), "Advanced");
    }

    private void add(TaskCustomizer task, String label) {
        task.createUI();
        addTask(task, label);
    }

    /** Shows the advanced settings as the project has them now. */
    public void setupAdvanced() {
        TaskCustomizer advanced = getTaskCustomizerOfType(TAdvanced.class);
        advanced.setObject(getInstaller());
        advanced.setup();
    }
}
