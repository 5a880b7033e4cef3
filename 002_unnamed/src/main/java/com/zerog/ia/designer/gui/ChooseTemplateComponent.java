/*
 * Builds the new-project template picker: a scrolling grid of icon buttons, one per template, plus
 * a button that lets the user add a merge-module template from disk. The built-in Basic template
 * is always added first and becomes the default selection; further templates come from
 * TemplateFinder. createOuterPanel rebuilds the buttons, the button-to-template map and the grid
 * from the templates vector, and runs again after an external template is loaded, so
 * getSelectedTemplate reads whichever map the last rebuild made. List-selection and mouse events
 * this component receives are re-sent to its own listener lists with itself as the source.
 */
package com.zerog.ia.designer.gui;

import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.DesignerGUI;
import unnamed.FlexeraLog;
import unnamed.Template;
import unnamed.TemplateFinder;
import unnamed.ExternalTemplate;
import unnamed.LicenseFeatures;
import unnamed.GfxUtil;
import unnamed.GridBagPanel;
import unnamed.OtherTemplateButton;
import unnamed.TemplateButton;
import unnamed.MessageDialog;
import unnamed.BasicTemplate;

public class ChooseTemplateComponent extends GridBagPanel implements ListSelectionListener, MouseListener, ActionListener {

    /**
     * Template objects shown as buttons; the Basic template is inserted first in the constructor
     * and external ones are appended when loaded.
     */
    private Vector templates;
    /**
     * Both listener lists are LinkedLists guarded by synchronizing on the list itself, both when
     * adding and while dispatching.
     */
    private List listSelectionListeners;
    private List mouseListeners;
    private OtherTemplateButton otherTemplateButton;
    /**
     * Button currently shown with its on icon; each rebuild sets it to the Basic tab and clicks
     * move it.
     */
    private TemplateButton selectedTemplateButton;
    /**
     * Maps each button from the last createOuterPanel run to its Template. The map is replaced on
     * every rebuild, so buttons from an earlier rebuild no longer resolve.
     */
    private HashMap templateByButton;

    public GridBagPanel templatePanel;
    public JScrollPane scrollPane;

    /**
     * Name given to the Basic template's tab so that it picks the basic_on and basic_off icons.
     */
    private String defaultTemplateName = "Basic_Project_Template";

    /**
     * Puts a BasicTemplate before anything, then orders by template name with String.compareTo.
     * That comparison is case-sensitive, so Zeta sorts before alpha; pairs that are not both
     * Templates compare as equal.
     */
    private static final Comparator templateComparator = new Comparator() {
        public int compare(Object lhs, Object rhs) {
            if (lhs instanceof Template && rhs instanceof Template) {
                Template lhsTemplate = (Template) lhs;
                Template rhsTemplate = (Template) rhs;
                if (lhsTemplate instanceof BasicTemplate) {
                    return -1;
                } else if (rhsTemplate instanceof BasicTemplate) {
                    return 1;
                }
                return lhsTemplate.getTemplateName().compareTo(rhsTemplate.getTemplateName());
            } else {
                return 0;
            }
        }
    };

    public ChooseTemplateComponent() {
        super();
        templatePanel = new GridBagPanel();
        scrollPane = new JScrollPane(templatePanel);

        templates = new Vector();
        templates.add(new BasicTemplate());
        listSelectionListeners = new LinkedList();
        mouseListeners = new LinkedList();
        // add in the templates they've made
        templates.addAll(new TemplateFinder().findTemplates());
        // The grid is built here from the unsorted vector, Basic first and then finder order. The
        // sort below only shows in the layout when createOuterPanel runs again.
        layoutComponents();
        FlexeraLog.infoOut("finished getting templates");
        Collections.sort(templates, templateComparator);
    }

    private void layoutComponents() {
        // build the button that lets you select where the template is located

        createOuterPanel();
        templatePanel.setBackground(Color.decode("#1F1F1F"));
        otherTemplateButton = new OtherTemplateButton(IAResourceBundle.getValue("Designer.Wizard.WNewOpenProj.otherTemplate"));
        otherTemplateButton.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));

        // Narrows the vertical scroll bar to 10 units scaled for screen DPI; the zero height
        // leaves the bar's height to the layout.
        scrollPane.getVerticalScrollBar().setPreferredSize(new Dimension(ZGUtil.getDPIScaleSize(10.0F), 0));
        this.add(scrollPane, 0, 0, 0, 1, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), GridBagConstraints.NORTHWEST, 0, 1);
        this.add(otherTemplateButton, 1, 1, 0, 1, GridBagConstraints.NONE, new Insets(5, 5, 5, 25), GridBagConstraints.NORTHEAST, 0, 0);
        otherTemplateButton.addActionListener(this);
        // Both hover handlers reapply the same empty border, so the button's padding stays fixed
        // whether or not the pointer is over it.
        otherTemplateButton.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {
                otherTemplateButton.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
            }

            public void mouseExited(MouseEvent e) {
                otherTemplateButton.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
            }
        });
        // Without the template-chooser license feature, both the grid and the other-template
        // button are hidden. Only the default selection remains, which createOuterPanel has
        // already set to the Basic template.
        if (!LicenseFeatures.isEnabled(LicenseFeatures.templateChooserFlag)) {
            scrollPane.setVisible(false);
            otherTemplateButton.setVisible(false);
        }
        templatePanel.setOpaque(true);
        templatePanel.setBorder(null);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
    }

    public JButton getButtonComponent() {
        return otherTemplateButton;
    }

    public void addListSelectionListener(ListSelectionListener l) {
        synchronized (listSelectionListeners) {
            listSelectionListeners.add(l);
        }
    }

    /**
     * Overrides the Component method without calling super, so listeners land in this list instead
     * of AWT's. They only hear events that reach the dispatch methods below.
     */
    public void addMouseListener(MouseListener l) {
        synchronized (mouseListeners) {
            mouseListeners.add(l);
        }
    }

    public void setSelectedTemplateButton(TemplateButton t) {
        selectedTemplateButton = t;
    }

    public TemplateButton getSelectedTemplateButton() {
        return selectedTemplateButton;
    }

    /**
     * Returns null if the selected button is not a key in the current map, e.g. a button set from
     * outside or one from an earlier rebuild.
     */
    public Template getSelectedTemplate() {
        return (Template) templateByButton.get(getSelectedTemplateButton());
    }

    /**
     * Sends each listener its own new event with this component as source and the original indices
     * and adjusting flag. Holding the lock makes adds from other threads wait until dispatch ends.
     */
    public void valueChanged(ListSelectionEvent e) {
        synchronized (listSelectionListeners) {
            Iterator itr = listSelectionListeners.iterator();
            ListSelectionEvent newEvent;
            ListSelectionListener cur;

            while (itr.hasNext()) {
                cur = (ListSelectionListener) itr.next();
                newEvent = new ListSelectionEvent(this, e.getFirstIndex(), e.getLastIndex(), e.getValueIsAdjusting());
                cur.valueChanged(newEvent);
            }
        }
    }

    /**
     * id selects the callback: 0 clicked, 1 pressed, 2 released, 3 entered, 4 exited, and any
     * other id sends nothing. The copied event keeps the original ID, time, modifiers, coordinates
     * and click count but names this component as source. Its x and y are not translated into this
     * component's space.
     */
    private void dispatchMouseEvent(MouseEvent e, int id) {
        synchronized (mouseListeners) {
            MouseListener cur;
            MouseEvent newEvent;
            Iterator itr = mouseListeners.iterator();
            while (itr.hasNext()) {
                cur = (MouseListener) itr.next();
                newEvent = new MouseEvent(this, e.getID(), e.getWhen(), e.getModifiers(), e.getX(), e.getY(),
                        e.getClickCount(), e.isPopupTrigger());

                switch (id) {
                    case 0:
                        cur.mouseClicked(newEvent);
                        break;
                    case 1:
                        cur.mousePressed(newEvent);
                        break;
                    case 2:
                        cur.mouseReleased(newEvent);
                        break;
                    case 3:
                        cur.mouseEntered(newEvent);
                        break;
                    case 4:
                        cur.mouseExited(newEvent);
                        break;
                }
            }
        }
    }

    public void mouseClicked(MouseEvent e) {
        dispatchMouseEvent(e, 0);
    }

    public void mousePressed(MouseEvent e) {
        dispatchMouseEvent(e, 1);
    }

    public void mouseReleased(MouseEvent e) {
        dispatchMouseEvent(e, 2);
    }

    public void mouseEntered(MouseEvent e) {
        dispatchMouseEvent(e, 3);
    }

    public void mouseExited(MouseEvent e) {
        dispatchMouseEvent(e, 4);
    }

    /**
     * Loops until the user cancels or a valid, writable merge module is loaded. An approved choice
     * that is missing, invalid or read-only leaves promptAgain true and opens a fresh chooser.
     */
    private void promptForOtherTemplate() {
        System.out.println("prompting for other template");
        boolean promptAgain = true;
        JFileChooser fileChooser;

        while (promptAgain) {
            fileChooser = new JFileChooser();

            fileChooser.setDialogTitle(IAResourceBundle.getValue("Designer.Gui.DialogCreateNewProject.chooseTemplate"));
            DesignerGUI.addFileFilter(
                    IAResourceBundle.getValue("Designer.Gui.JZGFileChooser.iaMergeModules"),
                    true,
                    fileChooser,
                    ".iam.zip");
            // Index 0 is the chooser's accept-all filter, so index 1 is the .iam.zip filter just
            // added.
            fileChooser.setFileFilter(fileChooser.getChoosableFileFilters()[1]); // select the iam filter as default

            if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                if (fileChooser.getSelectedFile() != null && fileChooser.getSelectedFile().exists() &&
                        fileChooser.getSelectedFile().getName() != null) {
                    // Rebuilds the full path from the parent directory and file name before
                    // handing it to ExternalTemplate.
                    ExternalTemplate ext = new ExternalTemplate(fileChooser.getSelectedFile().getParent() +
                            File.separator + fileChooser.getSelectedFile().getName());

                    if (ext.isValidTemplate()) {
                        if (ext.isReadOnly()) {
                            System.err.println("selected merge module is read-only");
                            new MessageDialog(
                                    IAResourceBundle.getValue("Designer.Gui.ChooseTemplateComponenet.readOnlyModule"),
                                    IAResourceBundle.getValue("Designer.Gui.ChooseTemplateComponenet.pleaseSelectReadable")
                            ).show();
                            promptAgain = true;
                        } else {
                            // The new template is appended unsorted and the whole grid is rebuilt,
                            // which also moves the selection back to the Basic button.
                            ext.load();
                            templates.add(ext);
                            createOuterPanel();
                            promptAgain = false;
                        }
                    } else {
                        System.err.println("user selected invalid template");
                        promptAgain = true;
                    }
                }
            } else {
                promptAgain = false;
            }
        }
    }

    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == otherTemplateButton) {
            promptForOtherTemplate();
        }
    }

    /**
     * Five known template names map to their own on and off icons, chosen by selected; any other
     * name gets the custom icon with the name drawn on it. For example, Console_Project_Template
     * selected gives console_on.png, while MyModule unselected gives custom_off.png labelled
     * MyModule. template must not be null, since equals is called on it.
     */
    public ImageIcon getImageForProjectTemplate(String template, boolean selected) {
        String imageName = "";
        // need to differentiate which image to use
        if (selected) {
            if (template.equals("Basic_Project_Template")) {
                imageName = "basic_on.png";
            } else if (template.equals("Console_Project_Template")) {
                imageName = "console_on.png";
            } else if (template.equals("Sample_Dependency_Template")) {
                imageName = "sampledependency_on.png";
            } else if (template.equals("Typical_Project_Template")) {
                imageName = "typical_on.png";
            } else if (template.equals("Quick_Install_Template")) {
                imageName = "quickinstall_on.png";
            } else {
                imageName = "custom_on.png";
            }
        } else {
            if (template.equals("Basic_Project_Template")) {
                imageName = "basic_off.png";
            } else if (template.equals("Console_Project_Template")) {
                imageName = "console_off.png";
            } else if (template.equals("Sample_Dependency_Template")) {
                imageName = "sampledependency_off.png";
            } else if (template.equals("Typical_Project_Template")) {
                imageName = "typical_off.png";
            } else if (template.equals("Quick_Install_Template")) {
                imageName = "quickinstall_off.png";
            } else {
                imageName = "custom_off.png";
            }
        }

        if (imageName.equals("custom_off.png") || imageName.equals("custom_on.png")) {
            ImageIcon imageForLabel = new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images/templateIcons/" + imageName));
            return new ImageIcon(createLabeledImage(imageForLabel, template));
        } else {
            return new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images/templateIcons/" + imageName));
        }
    }

    class TemplateListCellRenderer extends DefaultListCellRenderer {
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean isHighlighted) {
            super.getListCellRendererComponent(list, value, index, isSelected, isHighlighted);

            // Shows the template's name; any other object is shown as red placeholder text instead
            // of throwing.
            if (value instanceof Template) {
                setText(((Template) value).getTemplateName());
            } else {
                setText("object is not a template");
                setForeground(Color.red);
            }

            return this;
        }
    }

    /**
     * Paints the icon into a transparent ARGB image, then copies it into a second image with the
     * shared rendering hints. The label is drawn in white 13 pt Calibri at a fixed baseline 80
     * pixels from the top, whatever the icon height.
     */
    private BufferedImage createLabeledImage(ImageIcon imageIcon, String imageLabel) {
        int w = imageIcon.getIconWidth();
        int h = imageIcon.getIconHeight();
        //Create a translucent intermediate image in which we can paint.
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D imageGraphics = image.createGraphics();
        BufferedImage bufferedImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2D = bufferedImage.createGraphics();
        g2D.setRenderingHints(ZGUtil.getRenderingHints());
        //Paint a background for the badged image.
        imageIcon.paintIcon(null, imageGraphics, 0, 0);
        imageGraphics.dispose();
        g2D.drawImage(image, 0, 0, w, h, this);
        g2D.setPaint(Color.WHITE);
        g2D.setFont(new Font("Calibri", Font.PLAIN, 13));
        FontMetrics fm = g2D.getFontMetrics();

        int x = 0;

        // Centers the label: x reduces to (width - textWidth) / 2 with integer division, e.g.
        // width 120 and text 60 give 120 - 30 - 60 = 30. A label wider than the image keeps x at
        // 0, so it starts at the left edge and is clipped on the right.
        if (fm.stringWidth(imageLabel) <= bufferedImage.getWidth()) {
            x = ((bufferedImage.getWidth()) - ((bufferedImage.getWidth() - fm.stringWidth(imageLabel)) / 2)) - fm.stringWidth(imageLabel);
        }

        int y = 80;

        g2D.drawString(imageLabel, x, y);
        g2D.dispose();
        return bufferedImage;
    }

    /**
     * Wraps one template button; the button's name, stripped of .iam.zip, is what later icon
     * lookups use.
     */
    class TemplateTab extends GridBagPanel {

        public TemplateButton templateButton;

        public TemplateTab(String templateName) {
            // remove .iam.zip before writing template name on the button
            if (templateName.contains(".iam.zip")) {
                // replace removes every occurrence, so a.iam.zip gives a.
                templateName = templateName.replace(".iam.zip", "");
            }

            // Starts with the off icon and uses the on icon for rollover, so hovering previews the
            // selected look.
            templateButton = new TemplateButton(getImageForProjectTemplate(templateName, false));
            templateButton.setRolloverIcon(getImageForProjectTemplate(templateName, true));
            templateButton.setName(templateName);
            templateButton.addActionListener(new ActionListener() {
                // On click the button keeps its on icon in both states. If another button was
                // selected, that one is set back to its off icon and restyled before the selection
                // moves here.
                public void actionPerformed(ActionEvent e) {
                    // reset back non hover image, for previously hovered button
                    if (e.getSource() == templateButton) {
                        templateButton.setIcon(getImageForProjectTemplate(templateButton.getName(), true));
                        templateButton.setRolloverIcon(getImageForProjectTemplate(templateButton.getName(), true));
                        if (getSelectedTemplateButton() != templateButton) {
                            getSelectedTemplateButton().setIcon(getImageForProjectTemplate(getSelectedTemplateButton().getName(), false));
                            styleTemplateButton(getSelectedTemplateButton());
                            setSelectedTemplateButton(templateButton);
                        }
                        styleTemplateButton(templateButton);
                    }
                }
            });
            styleTemplateButton(templateButton);
            add(templateButton);
        }
    }

    /**
     * Rebuilds everything from templates: a fresh map, new tabs and buttons, and an emptied grid,
     * so repeated calls leave no duplicate buttons.
     */
    public void createOuterPanel() {
        Template currentTemplate;
        Iterator itr = templates.iterator();
        templateByButton = new HashMap();

        ArrayList tabs = new ArrayList();

        while (itr.hasNext()) {
            TemplateTab tab;

            currentTemplate = (Template) itr.next();

            // The Basic tab becomes the selection, and its off icon from the tab constructor is
            // replaced by the on icon.
            if (currentTemplate instanceof BasicTemplate) {
                tab = new TemplateTab(defaultTemplateName);
                setSelectedTemplateButton(tab.templateButton);
                tab.templateButton.setIcon(getImageForProjectTemplate(tab.templateButton.getName(), true));
                styleTemplateButton(tab.templateButton);
            } else {
                tab = new TemplateTab(currentTemplate.getFile().getName());
            }

            templateByButton.put(tab.templateButton, currentTemplate);
            tabs.add(tab);
        }

        // Fills rows left to right, three per row: seven tabs fill rows 0 and 1 and put the
        // seventh alone in column 0 of row 2.
        final int maxColumns = 3;
        int row = 0;
        int column;
        itr = tabs.iterator();
        templatePanel.removeAll();
        while (itr.hasNext()) {
            column = 0;
            while (column < maxColumns && itr.hasNext()) {
                templatePanel.add((GridBagPanel) itr.next(), column, row, 1, 1, 0, new Insets(0, 5, 10, 5),
                        GridBagConstraints.WEST, 0, 0);
                column++;
            }
            row++;
        }
    }

    /**
     * Removes the filled area, border and focus ring and sets the button background to 31,31,31,
     * the same as the grid panel's #1F1F1F. The final setBackground is called on this outer
     * component, so every restyle also sets its background.
     */
    private void styleTemplateButton(TemplateButton tb) {
        tb.setContentAreaFilled(false);
        tb.setBorder(null);
        tb.setFocusPainted(false);
        tb.setBackground(new Color(31, 31, 31));
        tb.setOpaque(true);
        setBackground(new Color(31, 31, 31));
    }
}
