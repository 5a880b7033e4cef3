package unnamed;

/**
 * The kind of install frame the project's installer shows: 0 the standard frame, 1 the standard
 * frame with the project's progress image, 2 a frame drawn wholly from the project's images.
 * The designer sets it from the frame settings of the open project.
 */
public class FrameSettings {
    private static int frameType;

    public static int getFrameType() {
        return frameType;
    }

    public static void setFrameType(int type) {
        frameType = type;
    }
}
