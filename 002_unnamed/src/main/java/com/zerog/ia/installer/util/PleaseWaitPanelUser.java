package com.zerog.ia.installer.util;

/**
 * An action during which the installer may show its please-wait panel.
 */
public interface PleaseWaitPanelUser {

	boolean getShowPleaseWaitPanel();

	void setShowPleaseWaitPanel(boolean show);
}
