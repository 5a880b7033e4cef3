package unnamed;

import java.awt.Image;
import java.awt.image.ImageObserver;

/** Follows the loading of an image: whether it has fully loaded, or loading was aborted. */
public class ImageLoadObserver implements ImageObserver {
    private volatile boolean loaded;
    private volatile boolean aborted;

    @Override
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
        if ((infoflags & (ALLBITS | FRAMEBITS)) != 0) {
            loaded = true;
        }
        if ((infoflags & (ABORT | ERROR)) != 0) {
            aborted = true;
        }
        return !loaded && !aborted;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isAborted() {
        return aborted;
    }
}
