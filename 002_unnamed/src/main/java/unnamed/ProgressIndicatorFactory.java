package unnamed;

import java.awt.Color;

import javax.swing.JProgressBar;

/** Makes the progress bars of the splash window and the installer's dialogs. */
public class ProgressIndicatorFactory {
    /** A Swing progress bar from 0 to 100. */
    public static class Bar extends JProgressBar implements ProgressIndicator {
        public Bar(int initialValue) {
            super(0, 100);
            setValue(initialValue);
        }

        public int getCurrentValue() {
            return getValue();
        }
    }

    public static ProgressIndicator create(int initialValue) {
        return new Bar(initialValue);
    }

    /** A bar drawn in the given colour; null keeps the look and feel's colour. */
    public static ProgressIndicator create(int initialValue, Color barColor) {
        Bar bar = new Bar(initialValue);
        if (barColor != null) {
            bar.setForeground(barColor);
        }
        return bar;
    }
}
