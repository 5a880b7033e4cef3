package unnamed;

import com.zerog.ia.installer.InstallPiece;

import java.awt.Frame;

/** With debug output on, reports each wizard step: the frame shown and the piece run. */
public class FrameTracker {
    private static final FrameTracker instance = new FrameTracker();

    public static FrameTracker getInstance() {
        return instance;
    }

    public void trackFrame(Frame frame) {
        if (frame != null) {
            FlexeraLog.debugOut("Wizard frame: \"" + frame.getTitle() + "\" " + frame.getWidth() + "x" + frame.getHeight());
        }
    }

    public void trackPiece(InstallPiece piece) {
        if (piece != null) {
            FlexeraLog.debugOut("Wizard step: " + piece.getClass().getName() + " (" + piece.getVisualName() + ")");
        }
    }
}
