package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

/**
 * The window the installer shows while it loads: the splash image (or just the title when there
 * is none) above a progress bar. It stays up until the installer's first panel replaces it.
 */
public class SplashWindow extends JWindow {
    private Frame frame;
    private final Image image;
    private final ProgressIndicatorFactory.Bar progressBar;
    protected final JPanel content = new JPanel(new BorderLayout());

    public SplashWindow(Frame frame, String title, Image image, Color textColor, Font font, Color barColor) {
        super(frame);
        this.frame = frame;
        this.image = image;
        progressBar = (ProgressIndicatorFactory.Bar) ProgressIndicatorFactory.create(0, barColor);
        content.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        if (image != null) {
            content.add(new JLabel(new ImageIcon(image)), BorderLayout.CENTER);
        } else {
            JLabel titleLabel = new JLabel(title == null ? "" : title, JLabel.CENTER);
            titleLabel.setBorder(BorderFactory.createEmptyBorder(40, 40, 40, 40));
            if (font != null) {
                titleLabel.setFont(font);
            }
            if (textColor != null) {
                titleLabel.setForeground(textColor);
            }
            content.add(titleLabel, BorderLayout.CENTER);
        }
        content.add(progressBar, BorderLayout.SOUTH);
        setContentPane(content);
        pack();
        centre();
    }

    /** The designer's splash: the designer's logo (or the product name) while the designer starts. */
    public SplashWindow() {
        this(null, FlexeraProductInfo.getProductName(), GfxUtil.loadImage("com/zerog/ia/designer/images/Logo.png"),
                Color.BLACK, null, Color.GRAY);
    }

    /**
     * Shows the window. With autoClose it closes by itself after the given milliseconds; otherwise
     * it stays until its caller hides it.
     */
    public void showSplash(boolean autoClose, int millis) {
        setVisible(true);
        if (autoClose) {
            javax.swing.Timer timer = new javax.swing.Timer(millis, new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    setVisible(false);
                    dispose();
                }
            });
            timer.setRepeats(false);
            timer.start();
        }
    }

    protected void centre() {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = getSize();
        setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
    }

    /** The frame that owns this window; dialogs shown during loading use it as their parent. */
    public Frame getFrame() {
        return frame;
    }

    /** Remembers the frame the installer created for this run; the window keeps its owner. */
    public void attachToFrame(Frame f) {
        if (f != null) {
            frame = f;
        }
    }

    public Window getWindow() {
        return this;
    }

    public Image getImage() {
        return image;
    }

    public ProgressIndicator getProgressBar() {
        return progressBar;
    }

    public ProgressIndicator getProgressIndicator() {
        return progressBar;
    }

    public Component getProgressComponent() {
        return progressBar;
    }
}
