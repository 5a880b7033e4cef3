package unnamed;

import com.zerog.ia.installer.util.VariableFacade;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.BevelBorder;

/**
 * The list of install steps (install labels) in the left column of the wizard frame. Steps before
 * the current one, the current one and later ones get their own icon, colour and font. Labels
 * come in groups, one per owner (the installer, a merge module); a group is inserted at a position
 * of the list, and a step is selected by its owner and its index in the owner's group.
 */
public class StepsPanel extends GridBagPanel {
    private final Color currentColor;
    private final Color previousColor;
    private final Color futureColor;
    private final Color disabledColor;
    private final Image currentIcon;
    private final Image previousIcon;
    private final Image futureIcon;
    private final boolean wrapText;
    private final Font currentFont;
    private final Font previousFont;
    private final Font futureFont;
    private Image backgroundImage;

    private final Vector owners = new Vector();
    private final Vector starts = new Vector();
    private final Vector names = new Vector();
    private int selected = -1;
    private boolean stepsEnabled = true;

    public StepsPanel(Color currentColor, Color previousColor, Color futureColor, Color labelColor, boolean beveled,
            Image currentIcon, Image previousIcon, Image futureIcon, boolean wrapText, boolean verticalScroll,
            Font currentFont, Font previousFont, Font futureFont) {
        super();
        this.currentColor = currentColor;
        this.previousColor = previousColor;
        this.futureColor = futureColor;
        this.disabledColor = labelColor;
        this.currentIcon = currentIcon;
        this.previousIcon = previousIcon;
        this.futureIcon = futureIcon;
        this.wrapText = wrapText;
        this.currentFont = currentFont;
        this.previousFont = previousFont;
        this.futureFont = futureFont;
        if (beveled) {
            setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        }
    }

    public void setBackgroundImage(Image image) {
        backgroundImage = image;
        repaint();
    }

    /**
     * Adds the step labels of an owner. With a negative position they are the installer's own and
     * go first; otherwise they are inserted after that many steps.
     */
    public void setStepData(Object owner, Vector panelNames, int position) {
        if (panelNames == null) {
            return;
        }
        int idx = owners.indexOf(owner);
        if (idx >= 0) {
            removeGroup(idx);
        }
        int start = position < 0 ? 0 : Math.min(position, names.size());
        for (int i = 0; i < starts.size(); i++) {
            int s = ((Integer) starts.get(i)).intValue();
            if (s >= start) {
                starts.set(i, Integer.valueOf(s + panelNames.size()));
            }
        }
        owners.add(owner);
        starts.add(Integer.valueOf(start));
        for (int i = 0; i < panelNames.size(); i++) {
            Object name = panelNames.get(i);
            names.add(start + i, name == null ? "" : VariableFacade.getInstance().substitute(name.toString()));
        }
        rebuild();
    }

    private void removeGroup(int idx) {
        int start = ((Integer) starts.get(idx)).intValue();
        int count = groupSize(idx);
        for (int i = 0; i < count; i++) {
            names.remove(start);
        }
        owners.remove(idx);
        starts.remove(idx);
        for (int i = 0; i < starts.size(); i++) {
            int s = ((Integer) starts.get(i)).intValue();
            if (s > start) {
                starts.set(i, Integer.valueOf(s - count));
            }
        }
    }

    private int groupSize(int idx) {
        int start = ((Integer) starts.get(idx)).intValue();
        int end = names.size();
        for (int i = 0; i < starts.size(); i++) {
            int s = ((Integer) starts.get(i)).intValue();
            if (s > start && s < end) {
                end = s;
            }
        }
        return end - start;
    }

    public void clearSteps() {
        owners.clear();
        starts.clear();
        names.clear();
        selected = -1;
        rebuild();
    }

    /** Makes step selectedIndex of the owner's group current; an unknown owner or -1 keeps the current step. */
    public void setStepSelection(Object owner, int selectedIndex) {
        int idx = owners.indexOf(owner);
        if (idx < 0 || selectedIndex < 0) {
            return;
        }
        selected = ((Integer) starts.get(idx)).intValue() + selectedIndex;
        rebuild();
    }

    public void setStepsEnabled(boolean enabled) {
        stepsEnabled = enabled;
        rebuild();
    }

    private void rebuild() {
        removeAll();
        for (int i = 0; i < names.size(); i++) {
            String text = (String) names.get(i);
            JLabel label = new JLabel(wrapText ? "<html>" + text + "</html>" : text);
            Image icon;
            if (i < selected) {
                label.setForeground(previousColor);
                label.setFont(previousFont);
                icon = previousIcon;
            } else if (i == selected) {
                label.setForeground(currentColor);
                label.setFont(currentFont);
                icon = currentIcon;
            } else {
                label.setForeground(futureColor);
                label.setFont(futureFont);
                icon = futureIcon;
            }
            if (!stepsEnabled) {
                label.setForeground(disabledColor);
            }
            if (icon != null) {
                label.setIcon(new ImageIcon(icon));
            }
            add(label, 0, i, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), GridBagConstraints.NORTHWEST, 1.0, 0.0);
        }
        // the last cell takes the free height so the steps stay at the top
        add(new Spacer(0, 0), 0, names.size(), 1, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST, 1.0, 1.0);
        revalidate();
        repaint();
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (backgroundImage != null) {
            g.drawImage(backgroundImage, 0, 0, getWidth(), getHeight(), this);
        }
    }
}
