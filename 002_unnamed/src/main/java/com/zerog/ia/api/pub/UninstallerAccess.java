package com.zerog.ia.api.pub;

import java.io.DataInput;

/**
 * What the uninstaller hands to custom code: the log the code wrote when it was installed.
 */
public interface UninstallerAccess {

	DataInput getLogInput();
}
