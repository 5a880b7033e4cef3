package com.zerog.ia.installer.rules.operators;

/** Named by unnamed.ActionOptimizer, which keeps its class file in built installers; nothing here uses its members. */
public abstract class DoubleArguementRuleOperator extends RuleOperator {
}
