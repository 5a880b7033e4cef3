package com.zerog.ia.designer.gui;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Asked when a project's input language differs from the designer's: keep the project's language
 * or switch the project to the designer's. Modal; read useDesignerLang() afterwards.
 */
public class DialogChooseInputLanguage extends JDialog {
    private final String designerLanguage;
    private final String installerLanguage;
    private boolean useDesignerLang;

    public DialogChooseInputLanguage(Frame owner, String designerLanguage, String installerLanguage) {
        super(owner, true);
        this.designerLanguage = designerLanguage;
        this.installerLanguage = installerLanguage;
    }

    /** Asks the question (blocks until answered). */
    @Override
    @Deprecated
    public void show() {
        Object[] options = {designerLanguage, installerLanguage};
        int choice = JOptionPane.showOptionDialog(getOwner(),
                "This project is written in " + installerLanguage + ", the designer runs in " + designerLanguage
                        + ".\nWhich language shall the project's texts be entered in?",
                "Input language", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
        useDesignerLang = choice == 0;
    }

    public boolean useDesignerLang() {
        return useDesignerLang;
    }
}
