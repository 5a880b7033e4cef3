package com.zerog.ia.installer.uninstall;

import unnamed.FlexeraSortComparison;

/**
 * Undoes at uninstall time what an action recorded when it installed. The argument of each
 * method is the text the action recorded.
 */
public interface UninstallService {

	int getUninstallSequenceNum();

	long getEstimatedTimeToUninstall(String recorded);

	String[] uninstall(String recorded);

	String getUninstallDisplayName(String recorded);

	String getUninstallFilePath(String recorded);

	int getUninstallSortType();

	FlexeraSortComparison createSortComparisonObject();

	/** The message shown when the recorded item could not be undone; null for the default one. */
	default String getUnableToUninstallMessage() {
		return null;
	}

	/** The installer being uninstalled, for services that need it. */
	default void setInstaller(com.zerog.ia.installer.Installer installer) {
	}
}
