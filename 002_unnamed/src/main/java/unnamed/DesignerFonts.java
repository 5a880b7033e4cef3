package unnamed;

import java.awt.Font;

/** The fonts of the designer's views. */
public class DesignerFonts {
    /** The font the designer's views start from; the font setting replaces it. */
    public static Font baseFont = new Font(Font.DIALOG, Font.PLAIN, 12);
    /** The font of the designer's dialog buttons. */
    public static Font BUTTON_FONT = baseFont;
    /** The fonts of the designer's dialogs: their text, labels and body text, and the title size. */
    public static Font DIALOG_FONT = baseFont;
    public static Font LABEL_FONT = baseFont;
    public static Font TEXT_FONT = baseFont;
    public static int TITLE_FONT_SIZE = 18;

    /** How many points smaller compact buttons are than the designer's font. */
    public static int getSizeReduction() {
        return 1;
    }
    /** The fonts of the task bar and the menus (the Unix menus a size smaller). */
    public static Font taskButtonFont = baseFont.deriveFont(Font.BOLD);
    public static Font menuFont = baseFont;
    public static Font unixMenuFont = baseFont.deriveFont(11f);
    public static Font acceleratorFont = baseFont;
    public static Font regularFont = baseFont;
    public static Font boldFont = baseFont.deriveFont(Font.BOLD);
}
