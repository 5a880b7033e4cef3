package com.zerog.ia.designer;

import java.util.Vector;

import com.zerog.ia.installer.InstallPiece;

/** The designer window as its views see it. */
public interface DesignerHost {

    /** Shows the project again after another project was merged into it. */
    void refreshAfterMerge();

    // The designer's clipboards of install pieces and rules, which the tasks' edit commands use.

    InstallPiece getClipboard();

    InstallPiece peekAtClipboard();

    void putClipboard(InstallPiece piece);

    Vector getRulesClipboard();

    Vector peekAtRulesClipboard();

    void putRuleClipboard(Vector rules);

    String getRuleExpression();

    void setRuleExpression(String expression);

    String getRuleId();

    void setRuleId(String id);

    boolean isOneRuleSelected();

    void setOneRuleSelected(boolean single);

    String getClipboardExpression();

    void setClipboardExpression(String expression);

    void showRuleWarnDialog(int state);

    /** Greys out the Edit menu (no task with something to edit is shown). */
    void disableEditMenu();
}
