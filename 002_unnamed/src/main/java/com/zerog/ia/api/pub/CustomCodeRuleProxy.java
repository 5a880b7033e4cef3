package com.zerog.ia.api.pub;

import unnamed.RuleProxyResources;
import unnamed.RuleProxyServices;

/**
 * What the installer hands to custom-code rules.
 */
public class CustomCodeRuleProxy {

	private final RuleProxyServices services;
	private final RuleProxyResources resources;

	public CustomCodeRuleProxy(RuleProxyServices services, RuleProxyResources resources) {
		this.services = services;
		this.resources = resources;
	}
}
