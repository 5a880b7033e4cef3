package com.zerog.ia.installer.resources;

import com.zerog.ia.installer.InstallComponent;

/**
 * What a custom-code action records when it has installed, for the uninstaller: the action type
 * ("customcode" runs before the file deletes, "customcode_post" after them) and the text handed
 * back to CustomAction.uninstall (the class name, a space, the action's log).
 */
public class CustomActionResource {

	private final String uniqueName;
	private final String type;
	private final InstallComponent component;
	private final String arguments;
	private final boolean uninstall;
	private final boolean rollbackEnabledCancel;
	private final boolean rollbackEnabledError;

	public CustomActionResource(String uniqueName, String type, InstallComponent component, String arguments, boolean uninstall, boolean rollbackEnabledCancel, boolean rollbackEnabledError) {
		this.uniqueName = uniqueName;
		this.type = type;
		this.component = component;
		this.arguments = arguments;
		this.uninstall = uninstall;
		this.rollbackEnabledCancel = rollbackEnabledCancel;
		this.rollbackEnabledError = rollbackEnabledError;
	}

	public String getType() {
		return type;
	}

	public String getArguments() {
		return arguments;
	}
}
