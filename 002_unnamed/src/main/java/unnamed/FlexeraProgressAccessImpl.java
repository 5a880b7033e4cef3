package unnamed;

import com.zerog.ia.installer.InstallPiece;

/**
 * Lets custom code report the progress of the piece that runs it.
 */
public class FlexeraProgressAccessImpl {

	private final InstallPiece piece;

	private int percent;

	public FlexeraProgressAccessImpl(InstallPiece piece) {
		this.piece = piece;
	}

	/** Sends the piece's listeners a progress event for the new percentage (0 to 100). */
	public void setProgressPercentage(int newPercent) {
		ProgressEvent event = new ProgressEvent(piece, percent / 100.0F);
		event.setProgress(newPercent / 100.0F);
		percent = newPercent;
		piece.processEvent(event);
	}
}
