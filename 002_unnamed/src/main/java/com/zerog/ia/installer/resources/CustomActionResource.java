package com.zerog.ia.installer.resources;

import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.actions.CustomAction;

import unnamed.UninstallRecorder;

/**
 * What a custom-code action records when it has installed, for the uninstaller: the action type
 * ("customcode" runs before the file deletes, "customcode_post" after them) and the text handed
 * back to CustomAction.uninstall (the class name, a space, the action's log).
 */
public class CustomActionResource extends UninstallRecorder.Record {
	private static final long serialVersionUID = 1L;

	private final String uniqueName;
	private final String type;
	private final String arguments;

	public CustomActionResource(String uniqueName, String type, InstallComponent component, String arguments, boolean uninstall, boolean rollbackEnabledCancel, boolean rollbackEnabledError) {
		super(component, arguments, uninstall, rollbackEnabledCancel, rollbackEnabledError);
		this.uniqueName = uniqueName;
		this.type = type;
		this.arguments = arguments;
	}

	public String getType() {
		return type;
	}

	public String getArguments() {
		return arguments;
	}

	public boolean runsAfterFileDeletes() {
		return "customcode_post".equals(type);
	}

	/** Runs the custom code's uninstall (the uninstaller loads the class from its jar). */
	@Override
	public boolean remove() {
		new CustomAction().uninstall(arguments);
		return true;
	}
}
