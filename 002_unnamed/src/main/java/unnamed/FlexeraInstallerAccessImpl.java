package unnamed;

import com.zerog.ia.installer.Installer;

/**
 * The running installer as an installer proxy reaches it.
 */
public class FlexeraInstallerAccessImpl {

	private final Installer installer;

	public FlexeraInstallerAccessImpl(Installer installer) {
		this.installer = installer;
	}
}
