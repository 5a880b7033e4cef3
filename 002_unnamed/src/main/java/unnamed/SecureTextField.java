/*
 * A password field whose colors and font depend on whether it runs inside a bean designer, under
 * Windows high contrast, or at high DPI, and which notifies its TextActionListeners whenever a key
 * is typed or released. Calls to setEnabled and setEditable recolor it through applyColors, and
 * normalize copies the parent's font unless setFont has been called since construction. On macOS,
 * when running authenticated on releases older than the one ZGUtil.isOSXHighSierraAndAbove checks,
 * releasing a mouse button opens a secure input dialog. That dialog is loaded by reflection, and
 * its String result replaces the text and notifies the listeners.
 */
package unnamed;

import com.zerog.ia.designer.gui.DesignerColorPalette;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.Beans;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class SecureTextField extends JPasswordField implements KeyListener, TextActionSource, Normalizable, MouseListener {
    /**
     * When true, getPreferredSize measures the field as if it were empty, so typed text does not
     * change the preferred size.
     */
    private boolean clearTextForSizing = false;
    /**
     * Created on the first addTextActionListener call; while it is null, fireTextActionPerformed
     * does nothing.
     */
    private Vector textActionListeners;
    private String cachedText = null;

    private String tag;
    /**
     * True once setFont runs after construction; normalize leaves the font alone while it is true.
     */
    private boolean fontSet;

    public SecureTextField() {
        // Outside a designer, Windows high contrast takes the system contrast foreground and other
        // cases use black; high DPI on Java 9 or later also switches to the installer font.
        if (!Beans.isDesignTime()) {
            if (ZGUtil.WIN32 && ZGUtil.isWinHighContrastSet()) {
                setForeground(LafColors.getHighContrastForeground());
            } else {
                setForeground(Color.BLACK);
            }
            if (ZGUtil.isHighDPIWithJava9AndAbove()) {
                setFont(InstallerFonts.getInstallerFont());
            }
        } else {
            setForeground(InstallerFonts.blackColor);
            applyDesignerTheme();
        }
        // Reset after the setFont calls above (including the one in applyDesignerTheme), so a font
        // chosen during construction still lets normalize take the parent's font.
        fontSet = false;
        initComponent();
    }

    /**
     * Same setup as the no-argument constructor; the flag is stored before initComponent, although
     * only getPreferredSize reads it.
     */
    public SecureTextField(boolean clearTextForSizing) {
        if (!Beans.isDesignTime()) {
            if (ZGUtil.WIN32 && ZGUtil.isWinHighContrastSet()) {
                setForeground(LafColors.getHighContrastForeground());
            } else {
                setForeground(Color.BLACK);
            }
            if (ZGUtil.isHighDPIWithJava9AndAbove()) {
                setFont(InstallerFonts.getInstallerFont());
            }
        } else {
            setForeground(InstallerFonts.blackColor);
            applyDesignerTheme();
        }
        fontSet = false;
        this.clearTextForSizing = clearTextForSizing;
        initComponent();
    }

    /**
     * With the flag set, the text is saved, blanked, measured and restored. For example, "secret"
     * is read, the field is set to "", super measures an empty field, and then "secret" is put
     * back.
     */
    public Dimension getPreferredSize() {
        String text = null;
        if (clearTextForSizing) {
            text = getText();
            setText("");
        }

        Dimension size = super.getPreferredSize();

        if (clearTextForSizing) {
            setText(text);
        }

        return size;
    }

    /**
     * Duplicates are kept, so a listener added twice is notified twice per event.
     */
    @Override
    public void addTextActionListener(TextActionListener tal) {
        if (textActionListeners == null) {
            textActionListeners = new Vector();
        }
        textActionListeners.addElement(tal);
    }

    /**
     * Notifies listeners in the order they were added, with a new TextActionEvent for each one.
     */
    public void fireTextActionPerformed() {
        if (textActionListeners != null) {
            for (int index = 0; index < textActionListeners.size(); ++index) {
                ((TextActionListener) textActionListeners.elementAt(index)).textActionPerformed(new TextActionEvent(this));
            }
        }

    }

    /**
     * Together with keyReleased, this usually notifies listeners twice for one character key: once
     * when it is typed and once when it is released.
     */
    public void keyTyped(KeyEvent e) {
        fireTextActionPerformed();
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
        fireTextActionPerformed();
    }

    /**
     * Both setEnabled and setEditable pass their own flag to applyColors, so the last call decides
     * the colors; setEditable(false) followed by setEnabled(true) leaves the active background.
     */
    public void setEnabled(boolean z) {
        super.setEnabled(z);
        applyColors(z);
    }

    public void setEditable(boolean b) {
        super.setEditable(b);
        applyColors(b);
    }

    /**
     * In the dark designer theme, both colors are set; otherwise only the background changes and
     * the foreground stays as it was.
     */
    private void applyColors(boolean b) {
        if (b) {
            if (DesignerColorPalette.isDesignerThemeBlackAndNotPreview()) {
                setBackground(DesignerColorPalette.DESIGNER_COMPONENT_ACTIVE_BGCOLOR);
                setForeground(DesignerColorPalette.DESIGNER_COMPONENT_ACTIVE_TEXT_COLOR);
            } else {
                setBackground(LafColors.getFieldBackground());
            }
        } else {
            if (DesignerColorPalette.isDesignerThemeBlackAndNotPreview()) {
                setBackground(DesignerColorPalette.DESIGNER_COMPONENT_INACTIVE_BGCOLOR);
                setForeground(DesignerColorPalette.DESIGNER_COMPONENT_INACTIVE_TEXT_COLOR);
            } else {
                setBackground(LafColors.getDisabledFieldBackground());
            }
        }

    }

    /**
     * Called by both constructors; each call registers this field once more as its own key and
     * mouse listener, and at design time it reapplies the designer theme over the field background
     * set first.
     */
    public void initComponent() {
        setMargin(new Insets(2, 3, 2, 3));
        setBackground(LafColors.getFieldBackground());
        if (!Beans.isDesignTime()) {
            if (ZGUtil.WIN32 && ZGUtil.isWinHighContrastSet()) {
                setForeground(LafColors.getHighContrastForeground());
            } else {
                setForeground(Color.BLACK);
            }
        } else {
            setForeground(LafColors.getDesignTimeForeground());
            applyDesignerTheme();
        }
        addKeyListener(this);
        addMouseListener(this);
    }

    /**
     * Marks the font as chosen explicitly, which stops normalize from replacing it.
     */
    public void setFont(Font f) {
        fontSet = true;
        super.setFont(f);
    }

    /**
     * Uses super.setFont so fontSet stays false; the field must already have a parent, because
     * getParent is dereferenced.
     */
    public void normalize() {
        if (!fontSet) {
            super.setFont(getParent().getFont());
        }
    }

    /**
     * Returns true only on macOS, for the left, middle or right button, with neither Control nor
     * Alt held.
     */
    private boolean isMacRightClick(MouseEvent e) {
        boolean isRightClick = false;
        if (SwingUtilities.isLeftMouseButton(e)
                || SwingUtilities.isMiddleMouseButton(e)
                || SwingUtilities.isRightMouseButton(e)) {
            isRightClick = true;
        }
        boolean controlDown = e.isControlDown();
        boolean altDown = e.isAltDown();
        return ZGUtil.MACOSX && isRightClick && !controlDown && !altDown;
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    /**
     * Checked on release, not on press or click.
     */
    public void mouseReleased(MouseEvent e) {
        if (isMacRightClick(e)) {
            showSecureInputDialog();
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Returns early at design time, when the field is not editable, or when it is disabled. Any
     * reflective failure, including an exception thrown inside the dialog and wrapped in
     * InvocationTargetException, is logged as a warning and leaves the text unchanged.
     */
    private void showSecureInputDialog() {
        if (Beans.isDesignTime()) {
            return;
        }
        if (ZGUtil.MACOSX && ZGUtil.isRunningAuthenticated() && !ZGUtil.isOSXHighSierraAndAbove()) {
            if (!isEditable()) {
                return;
            }
            if (!isEnabled()) {
                return;
            }
            Class dialogC = null;
            Object dialogObj = null;
            Method dialogM = null;
            String title, messagePrompt, okButton, cancelButton;
            try {
                // the secure input service is loaded reflectively
                dialogC = Class.forName("com.zerog.ui.gui.swing.OSXSecureTextInputServices");
                if (dialogC != null) {
                    dialogObj = dialogC.newInstance();
                    // The target method must take five Strings and a primitive boolean; otherwise
                    // NoSuchMethodException is caught below.
                    dialogM = dialogC.getMethod("showTextFieldAndGetInput", new Class[]{String.class, String.class, String.class, String.class, String.class, Boolean.TYPE});
                    if (dialogM != null && dialogObj != null) {
                        title = IAResourceBundle.getValue("Installer.JZGTextComponentUtil.secureText.title");
                        messagePrompt = IAResourceBundle.getValue("Installer.JZGTextComponentUtil.secureText.messagePrompt");
                        okButton = IAResourceBundle.getValue("Installer.Customizer.ok");
                        cancelButton = IAResourceBundle.getValue("Installer.Customizer.cancel");

                        Object o = null;
                        // The current password is passed as the initial value, together with the
                        // title, prompt, button labels and true.
                        Object[] params = {title, messagePrompt, okButton, cancelButton, new String(getPassword()), true};
                        o = dialogM.invoke(dialogObj, params);

                        // A null or non-String result leaves the text unchanged and notifies no
                        // listeners.
                        if (o != null && o instanceof String) {
                            setText((String) o);
                            fireTextActionPerformed();
                        }
                        dialogObj = null;
                        dialogM = null;
                        return;
                    } else {
                        InstallerLog.warn("Could not get access to the secure text services method...");
                    }
                }
            } catch (ClassNotFoundException e) {
                InstallerLog.warn("Secure text services exception: " + e.getMessage());
            } catch (NoSuchMethodException e) {
                InstallerLog.warn("Secure text services exception: " + e.getMessage());
            } catch (SecurityException e) {
                InstallerLog.warn("Secure text services exception: " + e.getMessage());
            } catch (IllegalAccessException e) {
                InstallerLog.warn("Secure text services exception: " + e.getMessage());
            } catch (IllegalArgumentException e) {
                InstallerLog.warn("Secure text services exception: " + e.getMessage());
            } catch (InvocationTargetException e) {
                InstallerLog.warn("Secure text services exception: " + e.getMessage());
            } catch (InstantiationException e) {
                InstallerLog.warn("Secure text services exception: " + e.getMessage());
            }
        }
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Has an effect only in the dark designer theme outside preview. It picks colors by the
     * enabled state, sets the designer font (which marks fontSet), and draws a line in the active
     * background color around padding of 1, 3, 1 and 0.
     */
    public void applyDesignerTheme() {
        if (DesignerColorPalette.isDesignerThemeBlackAndNotPreview()) {
            if (isEnabled()) {
                setBackground(DesignerColorPalette.DESIGNER_COMPONENT_ACTIVE_BGCOLOR);
                setForeground(DesignerColorPalette.DESIGNER_COMPONENT_ACTIVE_TEXT_COLOR);
            } else {
                setBackground(DesignerColorPalette.DESIGNER_COMPONENT_INACTIVE_BGCOLOR);
                setForeground(DesignerColorPalette.DESIGNER_COMPONENT_INACTIVE_TEXT_COLOR);
            }
            setFont(DesignerColorPalette.DESIGNER_DEFAULT_FONT);
            Border compoundBorder = null;
            Border lineBorder = BorderFactory.createLineBorder(DesignerColorPalette.DESIGNER_COMPONENT_ACTIVE_BGCOLOR);
            EmptyBorder emptyBorder = new EmptyBorder(1, 3, 1, 0);
            compoundBorder = new CompoundBorder(lineBorder, emptyBorder);
            setBorder(compoundBorder);
        }
    }
}
