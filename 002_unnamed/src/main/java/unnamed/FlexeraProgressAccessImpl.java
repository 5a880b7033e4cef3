package unnamed;

import com.zerog.ia.installer.InstallPiece;

/**
 * Lets custom code report the progress of the piece that runs it.
 */
public class FlexeraProgressAccessImpl {

	private final InstallPiece piece;

	public FlexeraProgressAccessImpl(InstallPiece piece) {
		this.piece = piece;
	}
}
