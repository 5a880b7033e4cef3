package com.zerog.ia.installer;

import java.util.Hashtable;

/**
 * A condition attached to an install piece. The piece's rule expression combines its rules by
 * their ids; without one, all its rules must pass (or any, when the piece joins them by OR).
 */
public abstract class Rule extends InstallPiece {
    private static int lastId;

    private String ruleId;

    /** The piece the rule is attached to; null for a rule on the designer's clipboard. */
    private InstallPiece container;

    /**
     * @param variableValues values chosen for variables that are not set yet, or null
     */
    public abstract boolean checkSelf(Hashtable variableValues);

    /** How the designer names this kind of rule. */
    public String getGenericDisplayString() {
        return getVisualNameSelf();
    }

    public InstallPiece getContainer() {
        return container;
    }

    public void setContainer(InstallPiece container) {
        this.container = container;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    /** Gives the rule an id unique in this run, unless it has one. */
    public void generateAndSetRuleId() {
        synchronized (Rule.class) {
            if (ruleId == null || ruleId.length() == 0) {
                ruleId = "Rule" + (++lastId) + "_" + Long.toHexString(System.identityHashCode(this));
            }
        }
    }

    /** The saved rule expression this rule belongs to (a custom rule stores it with the project). */
    private String expressionID;

    public String getExpressionID() {
        return expressionID;
    }

    public void setExpressionID(String expressionID) {
        this.expressionID = expressionID;
    }
}
