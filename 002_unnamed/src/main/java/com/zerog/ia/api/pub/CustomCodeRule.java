package com.zerog.ia.api.pub;

/**
 * Base of the rules a project's custom-code jar holds. The installer loads a subclass by name,
 * sets the static proxy, and takes the piece the rule is on only when evaluateRule is true.
 */
public abstract class CustomCodeRule {

	protected static CustomCodeRuleProxy ruleProxy;

	public static void setCustomCodeRuleProxy(CustomCodeRuleProxy proxy) {
		ruleProxy = proxy;
	}

	public abstract boolean evaluateRule();
}
