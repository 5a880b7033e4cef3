package com.zerog.ia.designer.gui;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Rule;

/** The designer's rules: which may be attached where. */
public class DialogAddRules {

    /** A rule may be attached to any install piece that is not itself a rule. */
    public static boolean canAttach(Class ruleClass, InstallPiece piece) {
        return ruleClass != null && Rule.class.isAssignableFrom(ruleClass) && piece != null && !(piece instanceof Rule);
    }
}
