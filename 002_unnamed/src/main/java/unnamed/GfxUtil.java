/*
 * Loads, scales, caches and waits on AWT images for installer and designer screens, picks and
 * applies the Swing look and feel, and positions and guards top-level windows. Image requests
 * funnel into loadImageFull, which tries the shared cache, then a supplied stream, then the
 * archive media loaders, then files, zip or jar entries and directory lookups. Bytes are read
 * through readImage, each result is waited on with blockUntilImageLoaded, and small results go
 * into imageCache. The scaled loaders wrap loadImageFull with their own size-specific cache key.
 * Look-and-feel selection lives in initLookAndFeel, which the static initializer calls on macOS.
 * Most static methods synchronize on the class, so image loading and window helpers run one at a
 * time.
 */
package unnamed;

import com.zerog.ia.designer.gui.DesignerColorPalette;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.resources.ZGExternalMediaLoader;
import com.zerog.util.ZGUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.beans.Beans;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.zip.ZipFile;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

public class GfxUtil {
    /**
     * Shared by the plain and scaled loaders. Plain images are keyed by their normalized path;
     * scaled ones by path plus "(w,h)". Entries are never removed, and cacheImage admits only
     * images of at most 3025 pixels.
     */
    private static Hashtable imageCache = new Hashtable(163, 0.8f);
    public static boolean useDefaultFlag = true;
    public static boolean highDpiScaling = false;
    /**
     * One 128 KiB buffer that every readImage call copies through. Its own monitor is held while
     * it is filled and drained.
     */
    private static byte[] readBuffer = new byte[131072];
    private static String lookAndFeelName = null;
    /**
     * True only on macOS when the active look and feel's description contains "mac". It is also
     * true when querying it threw, so a failure still counts as a Mac look and feel.
     */
    public static final boolean isMacLookAndFeel;
    public static Toolkit toolkit;
    /**
     * Set before the first selection attempt. After that, initLookAndFeel does no further work and
     * only rethrows initError if one was stored.
     */
    private static boolean initialized;
    private static Throwable initError;
    /**
     * Static flag allowing only one window at a time to receive the listener from
     * attachWindowListenerFull. The listener clears it in windowClosing.
     */
    private static boolean windowLocked;
    /**
     * Anonymous empty Component used as the ImageObserver and MediaTracker owner whenever callers
     * pass null or no component.
     */
    private static final Component placeholderComponent;

    static {
        boolean isMac = false;
        // Only macOS picks its look and feel during class initialization. On other platforms
        // initLookAndFeel waits for an explicit call.
        if (ZGUtil.MACOSX) {
            try {
                initLookAndFeel();
                isMac = UIManager.getLookAndFeel().toString().toLowerCase().indexOf("mac") != -1;
            } catch (Throwable error) {
                System.err.println("ZGGfxUtil: exception determining L&F: " + error);
                isMac = true;
            }
        }
        isMacLookAndFeel = isMac;
        // these are (re)initialized only after the look and feel has been set up above
        toolkit = Toolkit.getDefaultToolkit();
        // Assigned after initLookAndFeel may already have set it. So on macOS a later explicit
        // initLookAndFeel call runs the selection again.
        initialized = false;
        initError = null;
        windowLocked = false;
        placeholderComponent = new Component() {
        };
    }

    /**
     * Selection order: the swing.defaultlaf property, then the lax.easteregg.lookandfeel property
     * (the value "random" picks an installed one), then a platform rule keyed on Java version, OS
     * and design time. A Motif choice is never applied. A failed custom choice falls through to
     * the platform rule. A failed platform choice is printed and swallowed. The exception is the
     * substituted Mac class, whose failure retries the system look and feel. Only Throwables
     * escaping those inner catches are stored and rethrown.
     */
    public static synchronized void initLookAndFeel() throws Throwable {
        if (!initialized) {
            initialized = true;
            try {
                String name = null;
                String laf = System.getProperty("swing.defaultlaf");
                if (laf == null) {
                    laf = System.getProperty("lax.easteregg.lookandfeel");
                }
                if (laf != null) {
                    if (laf.toLowerCase().equals("random")) {
                        UIManager.LookAndFeelInfo[] lookAndFeelInfo = UIManager.getInstalledLookAndFeels();
                        // Math.random() is below 1.0, so idx lies in 0..length-1. For example,
                        // with 4 installed looks a draw of 0.99 gives index 3.
                        int idx = (int) (Math.random() * (double) lookAndFeelInfo.length);
                        laf = lookAndFeelInfo[idx].getClassName();
                        System.err.println("Using Random Look and Feel: " + lookAndFeelInfo[idx].getName() + " (" + laf + ")");
                    }
                    if (laf.toLowerCase().indexOf("motif") == -1) {
                        try {
                            applyLookAndFeel(laf);
                            return;
                        } catch (Exception e) {
                            System.err.println("Couldn't set the custom look and feel: " + laf);
                        }
                    } else {
                        System.err.println("Ignoring custom look and feel because Motif is unsupported in this release.");
                    }
                }
                String jver = System.getProperty("java.version");
                // Takes the leading digits of java.version. "17.0.2" gives 17; "1.8.0_301" gives
                // 1, so Java 8 and older never reach the vernum >= 10 branch.
                String regex = "^(\\d+)(.*)$";
                int vernum = 0;
                if (jver.matches(regex)) {
                    vernum = Integer.parseInt(jver.replaceAll(regex, "$1"));
                }
                // Java 5 or 6 on Windows at design time uses the Windows Classic look.
                if ((jver.startsWith("1.5") || jver.startsWith("1.6")) && ZGUtil.WIN32 && Beans.isDesignTime()) {
                    name = "com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel";
                } else if ((jver.startsWith("1.5") || jver.startsWith("1.6") || ((jver.startsWith("1.7") && Beans.isDesignTime()) || ((jver.startsWith("1.8") && Beans.isDesignTime()) || (jver.startsWith("9") && Beans.isDesignTime())))) && ZGUtil.UNIX && !ZGUtil.MACOSX) {
                    name = "javax.swing.plaf.metal.MetalLookAndFeel";
                } else if (vernum >= 10 && ZGUtil.UNIX && !ZGUtil.MACOSX) {
                    name = "javax.swing.plaf.metal.MetalLookAndFeel";
                } else {
                    name = UIManager.getSystemLookAndFeelClassName();
                }
                // Guards against the system look being Motif, which would otherwise be applied
                // here.
                if (name.toLowerCase().indexOf("motif") != -1) {
                    name = "javax.swing.plaf.metal.MetalLookAndFeel";
                } else if (name.toLowerCase().indexOf("maclook") != -1) {
                    name = "it.unitn.ing.swing.plaf.macos.MacOSLookAndFeel";
                }
                try {
                    applyLookAndFeel(name);
                    return;
                } catch (Exception lafError) {
                    // Only the Mac substitution gets a second try with the system class. Any other
                    // failure is just printed.
                    if (name.equals("it.unitn.ing.swing.plaf.macos.MacOSLookAndFeel")) {
                        try {
                            applyLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                            return;
                        } catch (Exception e2) {
                            System.err.println(e2);
                            return;
                        }
                    }
                    System.err.println(lafError);
                    return;
                }
            } catch (Throwable lafError2) {
                initError = lafError2;
                throw initError;
            }
        }
        if (initError != null) {
            throw initError;
        }
    }

    /**
     * Remembers the current look and feel so a failed switch restores it and reapplies its icons
     * before rethrowing. lookAndFeelName changes only on success.
     */
    private static synchronized void applyLookAndFeel(String name) throws Throwable {
        LookAndFeel currentLAF = UIManager.getLookAndFeel();
        try {
            UIManager.setLookAndFeel(name);
            lookAndFeelName = name;
            applyHighDpiIcons(name);
        } catch (Throwable lafError) {
            UIManager.setLookAndFeel(currentLAF);
            if (currentLAF != null) {
                applyHighDpiIcons(currentLAF.toString());
            }
            throw lafError;
        }
    }

    /**
     * Replaces the four option-pane icons with 32x32 icons from user32.dll through reflective
     * calls into the JDK shell-folder class. This happens only on Windows, below Java 9, with
     * high-DPI settings active, and when laf contains the system look-and-feel class name. Keys
     * whose current value is not an ImageIcon are left alone. Any failure is logged at debug level
     * and ignored.
     */
    public static void applyHighDpiIcons(String laf) {
        String methodName = "makeIcon";
        String methodGetIcon = "getIconResource";
        boolean useHighDpi = false;
        if (laf != null && laf.contains(UIManager.getSystemLookAndFeelClassName())) {
            useHighDpi = true;
        }
        if (ZGUtil.WIN32 && !ZGUtil.isJava9AndAbove() && useHighDpi && ZGUtil.hasHighDPISettings()) {
            try {
                Method mtdGetIconResource = Class.forName("sun.awt.shell.Win32ShellFolder2").getDeclaredMethod(methodGetIcon, String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Boolean.TYPE);
                mtdGetIconResource.setAccessible(true);
                Method mtdMakeIcon = Class.forName("sun.awt.shell.Win32ShellFolder2").getDeclaredMethod(methodName, Long.TYPE, Boolean.TYPE);
                mtdMakeIcon.setAccessible(true);
                // Each pair is a UIManager key and the resource number passed to getIconResource
                // for that icon.
                for (String[] key : new String[][]{{"OptionPane.warningIcon", "101"}, {"OptionPane.questionIcon", "102"}, {"OptionPane.errorIcon", "103"}, {"OptionPane.informationIcon", "104"}}) {
                    if (UIManager.get(key[0]) instanceof ImageIcon) {
                        long icoImage = ((Long) mtdGetIconResource.invoke(null, "user32.dll", Integer.valueOf(key[1]), 32, 32, true)).longValue();
                        Image img = (Image) mtdMakeIcon.invoke(null, Long.valueOf(icoImage), true);
                        ImageIcon icon = new ImageIcon(img);
                        UIManager.put(key[0], icon);
                    }
                }
            } catch (Throwable error) {
                FlexeraLog.logDebug("ZGGfxUtil.renderOSIcons : Error occured while rendering HiDPI OS icons for java 8 or earlier version");
            }
        }
    }

    public static void centerOnParent(Window window) {
        synchronized (window) {
            // getParentWindow starts from the window's parent, so for an owned window this centers
            // it on its owner, and a window with no parent window is centered on the screen.
            centerWindowOn(window, getParentWindow(window));
        }
    }

    public static synchronized Window getParentWindow(Component c) {
        Component parent;
        // Walks up the parent chain, stopping at the first Window or at null. The argument itself
        // is never returned.
        for (parent = c.getParent(); !(parent == null || (parent instanceof Window)); parent = parent.getParent()) {
        }
        return (Window) parent;
    }

    public static void centerWindowOn(Window window, Component parent) {
        synchronized (window) {
            // A non-window parent is replaced by its enclosing window. When there is none, or it
            // is hidden, centering falls back to the whole screen.
            if (parent != null && !(parent instanceof Window)) {
                parent = getParentWindow(parent);
            }
            if (parent == null || !parent.isVisible()) {
                centerOnScreen(window);
            } else {
                Point parentLoc = parent.getLocationOnScreen();
                Dimension parentSize = parent.getSize();
                Dimension windowSize = window.getSize();
                Dimension screenSize = toolkit.getScreenSize();
                // Centers on the parent but keeps the window at least 10 pixels from the screen's
                // right and bottom edges before clamping. Example: parent at (100,100) size
                // 800x600, window 400x300, screen 1920x1080 gives x = min(300, 1510) = 300 and y =
                // min(250, 770) = 250.
                window.setLocation(clampToScreen(window, Math.min(parentLoc.x + ((parentSize.width - windowSize.width) / 2), (screenSize.width - windowSize.width) - 10), Math.min(parentLoc.y + ((parentSize.height - windowSize.height) / 2), (screenSize.height - windowSize.height) - 10)));
            }
        }
    }

    public static synchronized Point clampLocation(Window w, Point p) {
        return clampToScreen(w, p.x, p.y);
    }

    /**
     * Negative coordinates become 20. A position that would push the window past the screen edge
     * becomes maxX - 20 or maxY - 20. On Windows and macOS a further 35 pixels is reserved at the
     * bottom. Example: screen 1920x1080, window 400x300, x = 1700 gives maxX = 1520, so newx =
     * 1500; on Windows maxY = 745.
     */
    public static synchronized Point clampToScreen(Window w, int x, int y) {
        Dimension screenSize = toolkit.getScreenSize();
        Dimension dialogSize = w.getSize();
        int maxX = screenSize.width - dialogSize.width;
        int newx = x < 0 ? 20 : x;
        // When the window is wider than the screen maxX is not positive, and only the
        // negative-to-20 rule applies.
        if (maxX > 0) {
            newx = maxX - newx < 0 ? maxX - 20 : newx;
        }
        int maxY = (screenSize.height - dialogSize.height) - (ZGUtil.WIN32 || ZGUtil.MACOSX ? 35 : 0);
        int newy = y < 0 ? 20 : y;
        if (maxY > 0) {
            newy = maxY - newy < 0 ? maxY - 20 : newy;
        }
        return new Point(newx, newy);
    }

    public static void centerOnScreen(Window window) {
        synchronized (window) {
            Dimension screenSize = toolkit.getScreenSize();
            Rectangle windowRect = window.getBounds();
            // Uses the full screen size with no inset allowance. A window larger than the screen
            // gets a negative coordinate.
            window.setLocation((screenSize.width - windowRect.width) / 2, (screenSize.height - windowRect.height) / 2);
        }
    }

    public static void styleWindow(Window window) {
        synchronized (window) {
            window.setForeground(Color.black);
            // Keeps the headline font's face but forces plain style and the shared installer font
            // size.
            window.setFont(new Font(InstallerFonts.headlineFont.getFontName(), Font.PLAIN, InstallerFonts.fontSize));
        }
    }

    public static synchronized void attachWindowListener(Window window) {
        attachWindowListenerFull(window, false, null);
    }

    public static synchronized void attachWindowListenerFlag(Window window, boolean iconifyCloseFlag) {
        attachWindowListenerFull(window, iconifyCloseFlag, null);
    }

    /**
     * Makes the window close itself when closed, hidden or, if iconifyCloseFlag is set outside
     * classic Mac OS, iconified. While the window is open, the given windows are disabled, and the
     * window keeps pulling itself to the front. If another window already holds the listener, the
     * call does nothing until that window closes.
     */
    public static synchronized void attachWindowListenerFull(Window window, final boolean iconifyCloseFlag, final Window[] windowsToDisableArray) {
        if (!windowLocked) {
            windowLocked = true;
            window.addWindowListener(new WindowAdapter() {
                private final boolean closeOnIconify = iconifyCloseFlag;
                private final Window[] windowsToDisable = windowsToDisableArray;

                public void windowClosing(WindowEvent ev) {
                    Window window = (Window) ev.getSource();
                    // windowClosed calls this again after dispose. The visibility check keeps the
                    // second pass from disposing twice, but it still re-enables the other windows.
                    if (window.isVisible()) {
                        window.setVisible(false);
                        window.dispose();
                    }
                    GfxUtil.windowLocked = false;
                    int i = -1;
                    // Dialogs leave the listed windows untouched both on open and on close. Only
                    // non-dialog windows disable and later re-enable them.
                    if (!(window instanceof Dialog) && this.windowsToDisable != null) {
                        i = this.windowsToDisable.length - 1;
                    }
                    // Re-enables in reverse order, so the first listed window is brought to front
                    // last and ends up on top.
                    while (i >= 0) {
                        if (this.windowsToDisable[i] != null) {
                            this.windowsToDisable[i].setEnabled(true);
                            this.windowsToDisable[i].toFront();
                        }
                        i--;
                    }
                }

                public void windowClosed(WindowEvent ev) {
                    windowClosing(ev);
                }

                public void windowIconified(WindowEvent ev) {
                    if (!ZGUtil.MACOS && this.closeOnIconify) {
                        windowClosing(ev);
                    }
                }

                public void windowOpened(WindowEvent ev) {
                    int i = -1;
                    if (!(ev.getSource() instanceof Dialog) && this.windowsToDisable != null) {
                        while (true) {
                            i++;
                            if (i >= this.windowsToDisable.length) {
                                break;
                            } else if (this.windowsToDisable[i] != null) {
                                this.windowsToDisable[i].setEnabled(false);
                            }
                        }
                    }
                    try {
                        // toFront runs on a fresh thread started by startFor, which sets the
                        // target before start(). A window hidden by then is skipped.
                        new Thread() {
                            private Window target = null;

                            public void startFor(Window t) {
                                this.target = t;
                                start();
                            }

                            public void run() {
                                if (this.target != null && this.target.isVisible()) {
                                    this.target.toFront();
                                }
                            }
                        }.startFor((Window) ev.getSource());
                    } catch (Exception e) {
                    }
                }

                // A still-visible window that loses focus is raised again on a separate thread.
                // One that has become invisible is handled as a close, which also frees
                // windowLocked.
                public void windowDeactivated(WindowEvent ev) {
                    if (((Window) ev.getSource()).isVisible()) {
                        try {
                            new Thread() {
                                private Window target = null;

                                public void startFor(Window t) {
                                    this.target = t;
                                    start();
                                }

                                public void run() {
                                    if (this.target != null) {
                                        this.target.toFront();
                                    }
                                }
                            }.startFor((Window) ev.getSource());
                        } catch (Exception e) {
                        }
                    } else {
                        windowClosing(ev);
                    }
                }
            });
        }
    }

    /**
     * The image must already know its size. With an unknown width or height of -1, the array
     * length and grab region are wrong. Pixels come back in the default RGB model, row by row with
     * scan width w.
     */
    public static synchronized int[] getPixels(Image img) throws Exception {
        int w = img.getWidth(null);
        int h = img.getHeight(null);
        int[] pixels = new int[(w * h)];
        PixelGrabber pg = new PixelGrabber(img, 0, 0, w, h, pixels, 0, w);
        try {
            pg.grabPixels();
        } catch (InterruptedException e) {
            throw new Exception("PixelGrabber interrupted while getting pixels for Image");
        }
        // 128 is the ImageObserver.ABORT bit. Any other status returns the filled array.
        if ((pg.getStatus() & 128) == 0) {
            return pixels;
        }
        throw new Exception("PixelGrabber aborted while getting pixels for Image");
    }

    /**
     * Like getParentWindow, but stops only at a Frame. It skips over dialogs and returns null when
     * no frame encloses the component.
     */
    public static synchronized Frame getParentFrame(Component child) {
        Component parent;
        for (parent = child.getParent(); !((parent instanceof Frame) || parent == null); parent = parent.getParent()) {
        }
        return (Frame) parent;
    }

    public static Font scaleFont(Font f) {
        if (f == null) {
            return f;
        }
        int size = f.getSize();
        // Keeps name and style; only the point size goes through the DPI scaling rule.
        return new Font(f.getName(), f.getStyle(), ZGUtil.getDPIScaleSize(size));
    }

    /**
     * Reads up to imageSize bytes, which must fit in an int, into a fresh array, and hands it to
     * the toolkit decoder. The stream is always closed, even if a read throws. A stream shorter
     * than imageSize stops at end of stream and leaves the rest of the array unfilled.
     */
    public static synchronized Image readImage(InputStream is, long imageSize) throws IOException {
        if (ZGUtil.isDesignerConsoleMode()) {
            return null;
        }
        BufferedInputStream bis = new BufferedInputStream(is, 65536);
        byte[] bytes = new byte[((int) imageSize)];
        int bytesRead = 0;
        boolean eof = false;
        try {
        synchronized (readBuffer) {
            while (!eof) {
                int leftToRead = ((int) imageSize) - bytesRead;
                if (leftToRead <= 0) {
                    break;
                }
                // Reads at most one buffer's worth per pass. For imageSize 300000 the chunks are
                // 131072, 131072 and 37856.
                int read = bis.read(readBuffer, 0, leftToRead > readBuffer.length ? readBuffer.length : leftToRead);
                if (read == -1) {
                    eof = true;
                } else {
                    System.arraycopy(readBuffer, 0, bytes, bytesRead, read);
                    bytesRead += read;
                }
            }
        }
        } finally {
            bis.close();
        }
        return toolkit.createImage(bytes);
    }

    /**
     * The zip is closed whether or not loading succeeds. An exception from the entry read
     * propagates after close.
     */
    private static synchronized Image loadImageFromZip(String zipName, String imagePathInZip) throws IOException {
        if (ZGUtil.isDesignerConsoleMode()) {
            return null;
        }
        Image image = null;
        ZipFile zip = ZGUtil.openZipFile(zipName);
        try {
            image = loadImageFromZipEntry(zip, imagePathInZip);
        } finally {
            zip.close();
        }
        return image;
    }

    /**
     * The entry size drives readImage, so the whole entry is read in one pass into an array of
     * that length.
     */
    private static synchronized Image loadImageFromZipEntry(ZipFile zip, String imagePathInZip) throws IOException {
        if (ZGUtil.isDesignerConsoleMode()) {
            return null;
        }
        Image image = null;
        long imageSize = ZGUtil.getSizeOfZipEntry(zip, imagePathInZip);
        image = readImage(ZGUtil.getInputStreamFromZipEntry(zip, imagePathInZip), imageSize);
        return image;
    }

    public static synchronized Image loadImageScaled(String name, int w, int h) {
        return loadImageScaledComponent(name, placeholderComponent, w, h);
    }

    /** loadImageScaledFlag under the name the launcher actions call. */
    public static Image createImage(String name, int w, int h, boolean padWithLastPixel) {
        return loadImageScaledFlag(name, w, h, padWithLastPixel);
    }

    /** loadImageScaledFull under the name the launcher actions call. */
    public static Image loadScaledImage(String name, Component c, int w, int h, InputStream is, long imageSize, boolean padWithLastPixel) {
        return loadImageScaledFull(name, c, w, h, is, imageSize, padWithLastPixel);
    }

    /** loadImage under the name the launcher actions call. */
    public static Image loadIcon(String name) {
        return loadImage(name);
    }

    public static synchronized Image loadImageScaledFlag(String name, int w, int h, boolean padWithLastPixel) {
        return loadImageScaledFull(name, placeholderComponent, w, h, null, -1, padWithLastPixel);
    }

    public static synchronized Image loadImageScaledComponent(String name, Component c, int w, int h) {
        return loadImageScaledFull(name, c, w, h, null, -1, false);
    }

    /**
     * Caches under name plus "(w,h)", for example "logo.png(32,32)". The unscaled source is loaded
     * with caching off, so only the scaled result is stored. An image already w by h is returned
     * as is. Any exception is printed and yields null.
     */
    public static synchronized Image loadImageScaledFull(String name, Component c, int w, int h, InputStream is, long imageSize, boolean padWithLastPixel) {
        if (ZGUtil.isDesignerConsoleMode()) {
            return null;
        }
        Image cachedImage = (Image) imageCache.get(String.valueOf(name) + "(" + w + "," + h + ")");
        if (cachedImage != null) {
            return cachedImage;
        }
        Component comp = c == null ? placeholderComponent : c;
        try {
            Image image = loadImageFull(name, comp, false, is, imageSize, padWithLastPixel);
            if (image == null) {
                return null;
            }
            int orgWidth = image.getWidth(comp);
            int orgHeight = image.getHeight(comp);
            // Before the source is fully loaded its width and height can be -1, so this match
            // fails and the image is scaled to the same size instead.
            if (orgWidth == w && orgHeight == h) {
                blockUntilImageLoaded(image, w, h, comp);
                cacheImage(String.valueOf(name) + "(" + w + "," + h + ")", image, comp);
                return image;
            }
            boolean fShouldScale = false;
            // Above 175% display scaling, with highDpiScaling on, the image is redrawn with
            // bicubic quality hints. If that throws, it falls back to getScaledInstance.
            if (highDpiScaling && ZGUtil.getDPIScalePercentage() > 175) {
                try {
                    blockUntilImageLoaded(image, w, h, comp);
                    BufferedImage tmpBImage = scaleImage(image, w, h);
                    image = toolkit.createImage(tmpBImage.getSource());
                    fShouldScale = true;
                } catch (Throwable error) {
                    System.err.println("Error Scaling Image: ZGGfxUtil.loadImageScaled(): " + error.getMessage());
                    fShouldScale = false;
                }
            }
            if (!fShouldScale) {
                // 4 is Image.SCALE_SMOOTH.
                image = image.getScaledInstance(w, h, 4);
                blockUntilImageLoaded(image, w, h, comp);
            }
            cacheImage(String.valueOf(name) + "(" + w + "," + h + ")", image, comp);
            return image;
        } catch (Exception e) {
            System.err.println("ZGGfxUtil.loadImageScaled(): " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    public static synchronized BufferedImage scaleImage(Image orgImg, int w, int h) {
        // Type 2 is TYPE_INT_ARGB, so transparency in the source survives scaling.
        BufferedImage image = new BufferedImage(w, h, 2);
        Graphics2D g2d = image.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        g2d.drawImage(orgImg, 0, 0, w, h, null);
        // Waits on the drawn result before disposing the graphics, so the returned buffer holds
        // the finished drawing.
        blockUntilImageLoaded(image, w, h, null);
        g2d.dispose();
        return image;
    }

    public static synchronized Image loadImage(String name) {
        if (ZGUtil.isDesignerConsoleMode()) {
            return null;
        }
        return loadImageFlag(name, placeholderComponent, true);
    }

    /** loadImageComponent under the name the progress panel uses. */
    public static Image loadImage(String name, Component c) {
        return loadImageComponent(name, c);
    }

    public static synchronized Image loadImageComponent(String name, Component c) {
        return loadImageFlag(name, c, true);
    }

    /**
     * fCached decides both whether a freshly loaded image is waited on and whether it is stored. A
     * cached copy is still returned when fCached is false.
     */
    public static synchronized Image loadImageFlag(String name, Component c, boolean fCached) {
        return loadImageFull(name, c, fCached, null, -1, false);
    }

    /**
     * Tries sources in order and returns the first non-null image. The order is the cache, then a
     * supplied design-time stream, then the archive media loaders when not at design time, then a
     * design-time file at the substituted path, then a zip or jar named inside the path, then the
     * directory found by findDirectory, then the substituted path. Failures along the way are
     * mostly swallowed, and null means nothing matched.
     */
    public static synchronized Image loadImageFull(String name, Component c, boolean fCached, InputStream is, long imageSize, boolean padWithLastPixel) {
        if (ZGUtil.isDesignerConsoleMode()) {
            return null;
        }
        if (name == null || name.length() == 0) {
            FlexeraLog.debugOut("Error loading image. The image path should be provided.");
            return null;
        }
        // Normalizes the key so equivalent spellings share one cache entry. For example, "
        // images\\logo.gif" becomes "images/logo.gif" before doubled slashes are collapsed.
        String imageName = ZGUtil.removeDoubleSlashes(name.trim().replace('\\', '/'));
        Image image = (Image) imageCache.get(imageName);
        if (image != null) {
            return image;
        }
        Component c2 = c == null ? placeholderComponent : c;
        // A caller-supplied stream is used only at design time, only for .gif, .jpg or .png names,
        // and only with a known size. Otherwise the stream is ignored.
        if (Beans.isDesignTime() && is != null && (imageName.toLowerCase(Locale.ENGLISH).endsWith(".gif") || imageName.toLowerCase(Locale.ENGLISH).endsWith(".jpg") || imageName.toLowerCase(Locale.ENGLISH).endsWith(".png")) && imageSize != -1) {
            try {
                image = readImage(is, imageSize);
            } catch (Exception ex) {
                FlexeraLog.logDebug(ex.toString());
            }
            if (image != null) {
                if (fCached) {
                    waitForImageLoad(image, c2);
                    cacheImage(imageName, image, c2);
                }
                return image;
            }
        }
        if (!Beans.isDesignTime() && !ArchiveSettings.isArchiveLoadingDisabled()) {
            try {
                long size = 0;
                InputStream in = null;
                // padWithLastPixel selects the external media loader. Otherwise the internal
                // loader is used. Any failure, including a missing entry, just moves on to the
                // file-based sources.
                if (padWithLastPixel) {
                    ZGExternalMediaLoader mediaLoader = ZGExternalMediaLoader.getInstance();
                    size = mediaLoader.getEntry(imageName).getSize();
                    in = mediaLoader.getInputStream(imageName);
                } else {
                    InternalMediaLoader internalLoader = InternalMediaLoader.getInstance();
                    size = internalLoader.getEntry(imageName).getSize();
                    in = internalLoader.getInputStream(imageName);
                }
                image = readImage(in, size);
            } catch (Throwable th) {
                image = null;
            }
            if (image != null) {
                if (fCached) {
                    waitForImageLoad(image, c2);
                    cacheImage(imageName, image, c2);
                }
                return image;
            }
        }
        String substitutedPath = ZGPathManager.getInstance().getSubstitutedFilePath(imageName);
        // On Mac and Unix a relative name replaces the path manager's result with the name
        // prefixed by the file separator. So "images/a.gif" becomes "/images/a.gif".
        if ((ZGUtil.MACOS || ZGUtil.MACOSX || ZGUtil.UNIX) && imageName.charAt(0) != ZGUtil.FILE_SEPARATOR) {
            substitutedPath = String.valueOf(ZGUtil.FILE_SEPARATOR) + imageName;
        }
        if (Beans.isDesignTime() && new File(substitutedPath).exists()) {
            try {
                image = toolkit.getImage(substitutedPath);
            } catch (Exception e) {
            }
            if (image != null) {
                if (fCached) {
                    waitForImageLoad(image, c2);
                    cacheImage(imageName, image, c2);
                }
                return image;
            }
        }
        try {
            String lcImageName = imageName.toLowerCase();
            try {
                // Splits at the last ".zip", or failing that the last ".jar". For example,
                // "lib/res.jar/icons/a.gif" opens "lib/res.jar" and reads entry "/icons/a.gif",
                // but only if that archive exists as a file.
                int index = lcImageName.lastIndexOf(".zip");
                if (index == -1) {
                    index = lcImageName.lastIndexOf(".jar");
                }
                if (index != -1) {
                    String zipName = imageName.substring(0, index + 4);
                    if (new File(zipName).exists()) {
                        image = loadImageFromZip(zipName, imageName.substring(index + 4));
                        if (image != null && fCached) {
                            waitForImageLoad(image, c2);
                            cacheImage(imageName, image, c2);
                        }
                    }
                }
            } catch (Exception zipException) {
                System.err.println("ZGGfxUtil.loadImage(): image not found in ZIP or JAR.");
                System.err.println("    " + zipException);
            }
            if (image == null) {
                String realPath = ZGUtil.findDirectory(imageName);
                if (realPath != null) {
                    // A directory result ending in ".zip/" or ".jar/" is the archive itself. The
                    // trailing slash is dropped and the full image name is looked up as the entry.
                    if (realPath.toLowerCase().endsWith(".zip/") || realPath.toLowerCase().endsWith(".jar/")) {
                        image = loadImageFromZip(realPath.substring(0, realPath.length() - 1), imageName);
                        if (image != null && fCached) {
                            waitForImageLoad(image, c2);
                            cacheImage(imageName, image, c2);
                        }
                    } else if (new File(String.valueOf(realPath) + imageName).exists()) {
                        image = toolkit.getImage(String.valueOf(realPath) + imageName);
                        if (image != null && fCached) {
                            waitForImageLoad(image, c2);
                            cacheImage(imageName, image, c2);
                        }
                    }
                } else if (new File(substitutedPath).exists()) {
                    image = toolkit.getImage(substitutedPath);
                    if (image != null && fCached) {
                        waitForImageLoad(image, c2);
                        cacheImage(imageName, image, c2);
                    }
                }
            }
        } catch (Exception e2) {
            // An exception from the zip or directory branch still gets one last try at the
            // substituted path before null is returned.
            if (new File(substitutedPath).exists()) {
                try {
                    image = toolkit.getImage(substitutedPath);
                    if (image != null && fCached) {
                        waitForImageLoad(image, c2);
                        cacheImage(imageName, image, c2);
                    }
                } catch (Exception e3) {
                }
            }
            if (image == null) {
                if (DesignerColorPalette.NEW_COLOR_SCHEME != 3) {
                    System.err.println("ZGGfxUtil.loadImage: loading failed for: ");
                    System.err.println("    " + name);
                    e2.printStackTrace();
                }
                return null;
            }
        }
        // The failure message depends on the designer colour-scheme setting, and null is returned
        // either way.
        if (image == null && DesignerColorPalette.NEW_COLOR_SCHEME != 3) {
            System.err.println("ZGGfxUtil.loadImage: loading failed for: ");
            System.err.println("    " + name);
        }
        return image;
    }

    public static synchronized void waitForImageLoad(Image image, Component c) {
        blockUntilImageLoaded(image, -1, -1, c);
    }

    /** Waits until the image is fully loaded, then gives it back. */
    public static Image prepare(Image image, Component c) {
        waitForImageLoad(image, c);
        return image;
    }

    /**
     * Passing -1 for w or h tracks the image at its natural size. Otherwise it is tracked at w by
     * h. Null images are ignored, and an interrupt abandons the wait.
     */
    public static synchronized void blockUntilImageLoaded(Image image, int w, int h, Component c) {
        if (image != null) {
            if (c == null) {
                c = placeholderComponent;
            }
            MediaTracker mt = new MediaTracker(c);
            synchronized (mt) {
                if (w == -1 || h == -1) {
                    mt.addImage(image, 0);
                } else {
                    mt.addImage(image, 0, w, h);
                }
                try {
                    // The tracker waits at most 2000 ms. After that, this method polls every 50 ms
                    // until width and height are non-negative or the image reports an error.
                    mt.waitForID(0, 2000);
                } catch (InterruptedException ie) {
                    System.err.println("ZGGfxUtil.blockUntilImageLoaded(), INTERRUPTED while loading Image:");
                    ie.printStackTrace();
                    image = null;
                }
                mt.removeImage(image, 0);
                if (image == null) {
                    return;
                }
                // Polls every 50 ms, logging each pass, until the width is known or the observer
                // reports ERROR or ABORT. Without either, this loop does not end.
                while (image.getWidth(c) < 0 && (c.checkImage(image, c) & (ImageObserver.ERROR | ImageObserver.ABORT)) == 0) {
                    try {
                        FlexeraLog.logError("Image still not fully loaded: width < 0");
                        Thread.sleep(50);
                    } catch (Exception e) {
                    }
                }
                while (image.getHeight(c) < 0 && (c.checkImage(image, c) & (ImageObserver.ERROR | ImageObserver.ABORT)) == 0) {
                    try {
                        FlexeraLog.logError("Image still not fully loaded: height < 0");
                        Thread.sleep(50);
                    } catch (Exception e2) {
                    }
                }
            }
        }
    }

    /**
     * Silently skips null names or images and anything over the size limit. For example, a 55x55
     * image (3025 pixels) is cached but a 56x55 one (3080) is not.
     */
    private static synchronized void cacheImage(String name, Image image, Component c) {
        if (image != null && name != null) {
            if (c == null) {
                c = placeholderComponent;
            }
            // only small images (at most 3025 pixels) are kept in the cache
            if (image.getWidth(c) * image.getHeight(c) <= 3025) {
                imageCache.put(name, image);
                return;
            }
        }
    }

    public static JPanel wrapInPanel(Component view) {
        JPanel container = new JPanel(new BorderLayout());
        // Placing the view at NORTH of a BorderLayout keeps it at its preferred height at the top
        // instead of stretching it. The non-opaque container lets the background show through.
        container.add(view, "North");
        container.setOpaque(false);
        return container;
    }

    /**
     * Probes by creating a file named after the current time in milliseconds inside the directory
     * and deleting it if created. Only a thrown exception gives false. A null location, or a name
     * that already exists, still counts as writable.
     */
    public static boolean isWritableDirectory(String testLocation) {
        boolean rc = true;
        if (testLocation == null) {
            return true;
        }
        try {
            String testFileName = String.valueOf(new Date().getTime());
            File testFile = new File(testLocation.trim(), testFileName);
            if (testFile.createNewFile()) {
                testFile.delete();
            }
        } catch (Throwable th) {
            rc = false;
        }
        return rc;
    }
}
