package com.zerog.ia.installer.rules;

import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.util.VariableManager;

import java.util.Hashtable;

/**
 * A rule that compares two texts after variable substitution: "equals", "equals ignore case",
 * "does not equal", "begins with", "ends with", "contains" or "does not contain" (the operations
 * VariableManager offers).
 */
public class CompareVariable extends Rule {
    private String operandOne = "";
    private String operandTwo = "";
    private String operation = VariableManager.V_EQUALS;

    public CompareVariable() {
        generateAndSetRuleId();
    }

    public static String[] getSerializableProperties() {
        return new String[] {"operandOne", "operandTwo", "operation", "ruleId"};
    }

    public void setOperands(String one, String two) {
        setOperandOne(one);
        setOperandTwo(two);
    }

    public String getOperandOne() {
        return operandOne;
    }

    public void setOperandOne(String operandOne) {
        this.operandOne = operandOne == null ? "" : operandOne;
    }

    public String getOperandTwo() {
        return operandTwo;
    }

    public void setOperandTwo(String operandTwo) {
        this.operandTwo = operandTwo == null ? "" : operandTwo;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    @Override
    public String getVisualNameSelf() {
        return "Compare Variables";
    }

    @Override
    public boolean checkSelf(Hashtable variableValues) {
        VariableManager vm = VariableManager.getInstance();
        String left = vm.substitute(operandOne);
        String right = vm.substitute(operandTwo);
        if (VariableManager.V_EQUALS.equals(operation)) {
            return vm.areEqual(left, right);
        } else if (VariableManager.V_EQUALS_IGNORE_CASE.equals(operation)) {
            return vm.areEqualIgnoresCase(left, right);
        } else if (VariableManager.V_NOT_EQUALS.equals(operation)) {
            return vm.areNotEqual(left, right);
        } else if (VariableManager.V_BEGINS_WITH.equals(operation)) {
            return vm.beginsWith(left, right);
        } else if (VariableManager.V_ENDS_WITH.equals(operation)) {
            return vm.endsWith(left, right);
        } else if (VariableManager.V_CONTAINS.equals(operation)) {
            return vm.subString(left, right);
        } else if (VariableManager.V_DOES_NOT_CONTAIN.equals(operation)) {
            return !vm.subString(left, right);
        }
        return false;
    }
}
