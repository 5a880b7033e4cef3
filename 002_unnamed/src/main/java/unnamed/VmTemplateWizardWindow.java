package unnamed;

import java.awt.Frame;

/**
 * The VM template pack wizard (Tools > Wizards, offered only when the licence grants feature
 * level 20): the VM pack wizard for the runtime the template installers are built against.
 */
public class VmTemplateWizardWindow extends VmPackWizardWindow {

    public VmTemplateWizardWindow(Frame owner) {
        super(owner);
        setTitle("VM Template Pack Wizard");
    }
}
