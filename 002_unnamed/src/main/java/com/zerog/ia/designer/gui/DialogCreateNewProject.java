/*
 * Shows a modal, undecorated dialog that asks for a template, a project file name and a directory.
 * It then either builds a project from a non-basic template or only records where a basic project
 * should go. Each constructor runs initialize, layoutComponents and setListeners2 in that order,
 * because layout and listeners need the widgets that initialize creates. The OK button, or Enter
 * in the name field, runs createProject, which checks the input, may create a subfolder, and
 * stores the outcome in userResponse, scriptFile and installer before disposing. Because the
 * dialog is modal, promptUser returns only after the user is done, and the caller then reads those
 * getters.
 */
package com.zerog.ia.designer.gui;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.IAStatement;
import com.zerog.ia.installer.util.Preferences;
import com.zerog.registry.UUID;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFileChooser;

import unnamed.DesignerGUI;
import unnamed.CreateProjectFromTemplateProcess;
import unnamed.BasicTemplate;
import unnamed.DesignerFonts;
import unnamed.GridBagContainer;
import unnamed.ProgressDialog;
import unnamed.DesignerButton;
import unnamed.DesignerCheckBox;
import unnamed.DesignerComboBox;
import unnamed.DesignerLabel;
import unnamed.MessageDialog;
import unnamed.DesignerTextField;
import unnamed.DesignerDebug;

/**
 * Registers itself as the action listener for the buttons and as its own window listener. It
 * implements GridBagContainer so that layoutComponents can place widgets through the ten-argument
 * add method.
 */
public class DialogCreateNewProject extends JDialog implements ActionListener, WindowListener, GridBagContainer {
    /**
     * Codes stored in userResponse: NONE until the user acts; OK after a template project was
     * built and installer set; CANCEL from the Cancel button; CLOSED from a window-closing event;
     * ERROR when template creation threw; DEFAULT when the basic template was chosen and no
     * installer was built.
     */
    public static final int USER_RESPONSE_NONE = 0;
    public static final int USER_RESPONSE_OK = 1;
    public static final int USER_RESPONSE_CANCEL = 2;
    public static final int USER_RESPONSE_CLOSED = 3;
    public static final int USER_RESPONSE_ERROR = 4;
    public static final int USER_RESPONSE_DEFAULT = 5;
    /**
     * Static, so the 490 that initialize sets on Mac stays for every later dialog in the same run.
     * It is also used as the offset when the dialog is centered vertically over its parent.
     */
    private static int dialogHeight = 500;
    private ChooseTemplateComponent templateChooser;
    private DesignerButton okButton;
    private DesignerButton cancelButton;
    private int userResponse;
    /**
     * Target .iap_xml path. It stays null until doSaveAs2 or createProject sets it, and
     * createProject rebuilds it from the name and directory fields.
     */
    private File scriptFile;
    private Frame parentFrame;
    private DesignerLabel projectPathField;
    private DesignerLabel projectNameLabel;
    private DesignerComboBox directoryCombo;
    private DesignerTextField projectNameField;
    private DesignerButton browseButton;
    /**
     * Set only when a non-basic template was loaded. It stays null when the response is DEFAULT,
     * ERROR, CANCEL or CLOSED.
     */
    private Installer installer;
    private DesignerCheckBox createSubfolderCheckBox;
    private JFileChooser fileChooser;
    private DesignerLabel headerLabel;
    /**
     * Pointer position inside the dialog at mouse press. While dragging it keeps the grabbed point
     * under the pointer.
     */
    public int dragOffsetX;
    public int dragOffsetY;

    /**
     * No owner frame here, so parentFrame stays null and initialize skips centering the dialog.
     */
    public DialogCreateNewProject() {
        super((Frame)null, getDialogTitle());
        this.fileChooser = new JFileChooser();
        this.dragOffsetX = 0;
        this.dragOffsetY = 0;
        this.getContentPane().setLayout(new GridBagLayout());
        this.templateChooser = new ChooseTemplateComponent();
        this.userResponse = USER_RESPONSE_NONE;
        this.scriptFile = null;
        this.initialize();
        this.layoutComponents();
        this.setListeners2();
        this.setModal(true);
    }

    private static String getDialogTitle() {
        return IAResourceBundle.getValue("Designer.Wizard.WNewOpenProj.title");
    }

    /**
     * parentFrame has to be assigned before initialize runs. initialize reads it to center the
     * dialog, and createProject later passes it to the template loader and the progress dialog.
     */
    public DialogCreateNewProject(final Frame parentFrame) {
        super(parentFrame, getDialogTitle());
        this.fileChooser = new JFileChooser();
        this.dragOffsetX = 0;
        this.dragOffsetY = 0;
        this.getContentPane().setLayout(new GridBagLayout());
        this.userResponse = USER_RESPONSE_NONE;
        this.scriptFile = null;
        this.parentFrame = parentFrame;
        this.initialize();
        this.layoutComponents();
        this.setListeners2();
        this.setModal(true);
    }

    private void initialize() {
        // On Mac the dialog is 10 pixels shorter, and the vertical centering offset below uses the
        // same value.
        if (ZGUtil.MACOSX || ZGUtil.MACOS) {
            DialogCreateNewProject.dialogHeight = 490;
        }
        this.setSize(450, DialogCreateNewProject.dialogHeight);
        if (this.parentFrame != null) {
            final Point pLocation = this.parentFrame.getLocation();
            final Dimension pDim = this.parentFrame.getSize();
            // Centers the 450-wide dialog on the parent, since 225 is half the width. Example: a
            // parent at (100,50) sized 1000x800 with height 500 gives x = 100+500-225 = 375 and y
            // = 50+400-250 = 200.
            this.setLocation((int)(pLocation.getX() + pDim.getWidth() / 2.0) - 225, (int)(pLocation.getY() + pDim.getHeight() / 2.0) - DialogCreateNewProject.dialogHeight / 2);
        }
        this.headerLabel = new DesignerLabel();
        this.templateChooser = new ChooseTemplateComponent();
        this.templateChooser.setOpaque(true);
        (this.projectNameLabel = new DesignerLabel(IAResourceBundle.getValue("Designer.Gui.DialogCreateNewProject.projectFileName"))).setForeground(Color.WHITE);
        (this.projectPathField = new DesignerLabel(IAResourceBundle.getValue("Designer.Customizer.ProjectFilePath"))).setForeground(Color.WHITE);
        this.directoryCombo = new DesignerComboBox();
        this.projectNameField = new DesignerTextField();
        // The name field gets a separate set of disallowed file-name characters for each platform.
        // A platform matching none of the three branches gets no set here.
        if (ZGUtil.WIN32) {
            this.projectNameField.setInvalidCharacters("\\/:*?\"<>|");
        } else if (ZGUtil.UNIX) {
            this.projectNameField.setInvalidCharacters("/");
        } else if (ZGUtil.MACOSX) {
            this.projectNameField.setInvalidCharacters("/:");
        }
        this.browseButton = new DesignerButton("...");
        this.okButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.ok"));
        this.cancelButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.cancel"));
        this.okButton.setEnabled(true);
        // The suggested name is checked against the default directory, and that directory is added
        // to the combo first, so it is the one shown at the start.
        this.projectNameField.setText(this.generateDefaultProjectName());
        this.directoryCombo.addItem(getNewProjectDefaultDirectory());
        this.directoryCombo.setEditable(true);
        this.getRootPane().setDefaultButton(this.okButton);
        this.okButton.requestFocus();
        // Adds up to ten remembered directories, read from preference keys ending in 0 through 9.
        // Entries that are missing or point to paths that no longer exist are skipped.
        for (int i = 0; i <= 9; ++i) {
            final String value = Preferences.getPreferences().getStringProperty("designer.addfiles.dialog.recent." + i, null);
            if (value != null && new File(value).exists()) {
                this.directoryCombo.addItem(value);
            }
        }
        this.browseButton.setFont(DesignerFonts.BUTTON_FONT);
        (this.createSubfolderCheckBox = new DesignerCheckBox(IAResourceBundle.getValue("Designer.Customizer.createSubfolder"))).setSelected(true);
        this.createSubfolderCheckBox.setBackground(new Color(31, 31, 31));
        this.createSubfolderCheckBox.setForeground(Color.WHITE);
        this.createSubfolderCheckBox.setFont(DesignerColorPalette.DESIGNER_DEFAULT_FONT);
        this.fileChooser.setDialogTitle(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.saveProjectAs"));
        DesignerGUI.addFileFilter(IAResourceBundle.getValue("Designer.Gui.JZGFileChooser.iaProjectFiles"), true, this.fileChooser, ".iap_xml", ".iap");
        // Selects the filter at index 1 rather than the one at index 0, which in a JFileChooser is
        // the accept-all filter by default.
        this.fileChooser.setFileFilter(this.fileChooser.getChoosableFileFilters()[1]);
        this.getContentPane().setBackground(new Color(31, 31, 31));
        // setUndecorated is allowed only while the dialog is not yet displayable. That holds here,
        // because it has been neither shown nor packed. Without decorations, the mouse listeners
        // in setListeners2 provide dragging.
        this.setUndecorated(true);
    }

    private void layoutComponents() {
        BorderFactory.createTitledBorder(" " + IAResourceBundle.getValue("Designer.Gui.DialogCreateNewProject.chooseTemplate") + " ");
        // Arguments are x, y, width, height, fill, insets, anchor, weightx and weighty. The
        // numbers are GridBagConstraints constants: fill 0 NONE, 1 BOTH, 2 HORIZONTAL; anchor 13
        // EAST, 17 WEST, 18 NORTHWEST; width 0 REMAINDER, -1 RELATIVE.
        this.templateChooser.add(this.projectNameLabel, 0, 2, 1, 1, 0, new Insets(5, 25, 0, 5), 17, 0.0, 0.0);
        this.templateChooser.add(this.projectNameField, 1, 2, 0, 1, 2, new Insets(5, 5, 5, 25), 17, 1.0, 0.0);
        this.templateChooser.add(this.projectPathField, 0, 3, 1, 1, 0, new Insets(5, 25, 5, 5), 17, 0.0, 0.0);
        // RELATIVE width lets the combo stretch up to the last cell of row 3, which the browse
        // button then takes.
        this.templateChooser.add(this.directoryCombo, 1, 3, -1, 1, 2, new Insets(5, 5, 5, 0), 17, 1.0, 0.0);
        this.templateChooser.add(this.browseButton, 2, 3, 1, 1, 0, new Insets(5, 5, 5, 25), 13, 0.0, 0.0);
        this.add(this.headerLabel, 0, 0, 1, 1, 0, new Insets(10, 5, 5, 5), 17, 1.0, 0.0);
        // The template chooser is the only component with vertical weight, so it takes any extra
        // height of the dialog.
        this.add(this.templateChooser, 0, 1, 0, 2, 1, new Insets(0, 5, 0, 5), 18, 0.0, 7.0);
        this.add(this.createSubfolderCheckBox, 0, 3, 0, 1, 1, new Insets(5, 25, 5, 5), 18, 1.0, 0.0);
        // Cancel's horizontal weight takes the spare width, and with the EAST anchor it pushes
        // both buttons to the right edge. OK stays last.
        this.add(this.cancelButton, 0, 4, 1, 1, 0, new Insets(5, 5, 30, 5), 13, 1.0, 0.0);
        this.add(this.okButton, 1, 4, 1, 1, 0, new Insets(5, 5, 30, 30), 13, 0.0, 0.0);
    }

    private void setListeners2() {
        if (DesignerDebug.isEnabled()) {
            System.out.println("DialogCreateNewProject::setListeners()- setting up user listeners");
        }
        this.browseButton.addActionListener(this);
        this.okButton.addActionListener(this);
        this.cancelButton.addActionListener(this);
        this.browseButton.setBorder(BorderFactory.createEmptyBorder(3, 10, 3, 10));
        this.okButton.setBorder(BorderFactory.createEmptyBorder(3, 20, 3, 20));
        this.cancelButton.setBorder(BorderFactory.createEmptyBorder(3, 20, 3, 20));
        this.applyMouseListener(this.cancelButton);
        this.applyMouseListener(this.okButton);
        this.applyMouseListener(this.browseButton);
        this.createSubfolderCheckBox.addActionListener(this);
        this.projectNameField.addKeyListener(new KeyAdapter() {
            public void keyPressed(final KeyEvent arg) {
                // Pressing Enter in the name field creates the project the same way the OK button
                // does.
                if (arg.getKeyCode() == KeyEvent.VK_ENTER) {
                    arg.consume();
                    DialogCreateNewProject.this.createProject();
                }
            }
        });
        this.addWindowListener(this);
        // The dialog is undecorated, so dragging is handled here
        this.addMouseListener(new MouseListener() {
            public void mousePressed(final MouseEvent e) {
                // Local coordinates within the dialog, saved so that mouseDragged can subtract
                // them.
                DialogCreateNewProject.this.dragOffsetX = e.getX();
                DialogCreateNewProject.this.dragOffsetY = e.getY();
            }

            public void mouseClicked(final MouseEvent e) {
            }

            public void mouseReleased(final MouseEvent e) {
            }

            public void mouseEntered(final MouseEvent e) {
            }

            public void mouseExited(final MouseEvent e) {
            }
        });
        this.addMouseMotionListener(new MouseMotionListener() {
            public void mouseMoved(final MouseEvent e) {
            }

            public void mouseDragged(final MouseEvent e) {
                // Example: pressing at (40,12) and dragging the pointer to screen (600,300) moves
                // the dialog's corner to (560,288).
                DialogCreateNewProject.this.setLocation(e.getXOnScreen() - DialogCreateNewProject.this.dragOffsetX, e.getYOnScreen() - DialogCreateNewProject.this.dragOffsetY);
            }
        });
    }

    public int getUserResponse() {
        return this.userResponse;
    }

    public File getScriptFile() {
        return this.scriptFile;
    }

    /**
     * Proposes My_Product_N.iap_xml for the lowest N at which neither the file nor a same-named
     * folder exists in the default directory. Example: if My_Product_1 exists as a folder there,
     * it returns My_Product_2.iap_xml.
     */
    private String generateDefaultProjectName() {
        String suggestedProject = "My_Product_1.iap_xml";
        String suggestedProjectInstallFolder = "My_Product_1";
        final String suggestedProjectPath = getNewProjectDefaultDirectory();
        int suffix = 1;
        // Pick the first suffix with neither an existing project file nor folder
        while (new File(suggestedProjectPath + File.separator + suggestedProject).exists() || new File(suggestedProjectPath + File.separator + suggestedProjectInstallFolder).exists()) {
            ++suffix;
            suggestedProject = "My_Product_" + suffix + ".iap_xml";
            suggestedProjectInstallFolder = "My_Product_" + suffix;
        }
        // Only the file name is returned. The directory comes separately from the combo.
        return suggestedProject;
    }

    /**
     * Opens the save chooser and, on approval, copies the chosen name and directory back into the
     * dialog's fields. Nothing is created here; createProject still does the work when OK is
     * pressed.
     */
    private void doSaveAs2() {
        if (DesignerDebug.isEnabled()) {
            System.out.println("DialogCreateNewProject::doSaveAs()- prompting user for new project name");
        }
        boolean doneWithUserInput = false;
        while (!doneWithUserInput) {
            // Seeds the chooser from the current field values, so it opens on what the user has
            // typed so far.
            this.fileChooser.setSelectedFile(new File(this.projectNameField.getText()));
            this.fileChooser.setCurrentDirectory(new File(this.directoryCombo.getSelectedText()));
            final int response = this.fileChooser.showSaveDialog(this);
            // Every branch sets doneWithUserInput, so the loop runs only once.
            if (response == JFileChooser.CANCEL_OPTION) {
                if (DesignerDebug.isEnabled()) {
                    System.out.println("DialogCreatenewProject::doSaveAs()- user hit cancel");
                }
                doneWithUserInput = true;
            } else if (this.fileChooser.getSelectedFile().getName() != null) {
                if (DesignerDebug.isEnabled()) {
                    System.out.println("DialogCreatenewProject::doSaveAs()- user selected dir= '" + this.fileChooser.getSelectedFile().getParent() + "'");
                    System.out.println("DialogCreatenewProject::doSaveAs()- user selected file='" + this.fileChooser.getSelectedFile().getName() + "'");
                }
                final File fileDir = new File(this.fileChooser.getSelectedFile().getParent());
                String fileName = this.fileChooser.getSelectedFile().getName();
                // Example: choosing /home/a/Setup gives scriptFile /home/a/Setup.iap_xml. The name
                // field then shows Setup.iap_xml, and /home/a is added to the combo and selected.
                if (!fileName.endsWith(".iap_xml")) {
                    fileName += ".iap_xml";
                }
                this.scriptFile = new File(fileDir.getAbsolutePath() + File.separator + fileName);
                if (DesignerDebug.isEnabled()) {
                    System.out.println("DialogCreatenewProject::doSaveAs()- scriptFile='" + this.scriptFile + "'");
                }
                this.projectNameField.setText(this.scriptFile.getName());
                if (this.scriptFile.getParent() != null) {
                    this.directoryCombo.addItem(this.scriptFile.getParent());
                }
                this.directoryCombo.setSelectedText(this.scriptFile.getParent());
                doneWithUserInput = true;
                this.okButton.setEnabled(true);
            } else {
                if (DesignerDebug.isEnabled()) {
                    System.out.println("DialogCreatenewProject::doSaveAs()- window closed, no input");
                }
                doneWithUserInput = true;
            }
        }
    }

    private void cancelProject() {
        if (DesignerDebug.isEnabled()) {
            System.out.println("DialogCreateNewProject::doCreateProject()- cancelling");
        }
        // Cancel sets USER_RESPONSE_CANCEL before dispose. dispose does not call windowClosing, so
        // this value is not replaced by USER_RESPONSE_CLOSED.
        this.userResponse = USER_RESPONSE_CANCEL;
        this.dispose();
    }

    /**
     * Checks the path and then the name. An empty value shows a message and returns with the
     * dialog still open. Otherwise it resolves scriptFile and either loads a template or records
     * DEFAULT. Once past the checks, it always disposes the dialog in the finally block.
     */
    private void createProject() {
        // Reads the combo's editor text, so a path typed into the editable combo counts even if it
        // was never added as an item.
        String projectFile = this.directoryCombo.getEditor().getItem().toString();
        String projectName = this.projectNameField.getText();
        if (projectFile.isEmpty()) {
            final MessageDialog inputError = new MessageDialog(this, IAResourceBundle.getValue("Designer.Customizer.iaDesigner"), IAResourceBundle.getValue("Designer.Customizer.path"), IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.filePathEmpty"), 1, true);
            inputError.setVisible(true);
            return;
        }
        if (!projectName.isEmpty()) {
            if (!projectName.endsWith(".iap_xml")) {
                projectName += ".iap_xml";
            }
            // The name already ends in .iap_xml, so cutting at its last dot gives the folder name.
            // Example: Demo.iap_xml in /work gives the folder /work/Demo.
            final File folder = new File(projectFile + File.separator + projectName.substring(0, projectName.lastIndexOf(46)));
            if (this.createSubfolderCheckBox.isSelected()) {
                // mkdirs also returns false when the folder already exists, so an existing
                // subfolder stops creation with the already-exists message. A folder that could
                // not be made gets the permission message. Either way the dialog stays open.
                if (!folder.mkdirs()) {
                    if (folder.exists()) {
                        final MessageDialog folderInvalid = new MessageDialog(this, IAResourceBundle.getValue("Designer.Customizer.iaDesigner"), IAResourceBundle.getValue("Designer.Customizer.path"), IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.badFolderAlreadyExists"), 1, true);
                        folderInvalid.setVisible(true);
                    } else {
                        final MessageDialog folderNoPermission = new MessageDialog(this, IAResourceBundle.getValue("Designer.Customizer.iaDesigner"), IAResourceBundle.getValue("Designer.Customizer.path"), IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.badFolderNoPerm"), 1, true);
                        folderNoPermission.setVisible(true);
                    }
                    return;
                }
                // From here on the project file and the template output go into the new subfolder
                // rather than the chosen directory.
                projectFile = folder.toString();
            }
            this.scriptFile = new File(projectFile + File.separator + projectName);
            if (this.scriptFile.exists()) {
                final IAStatement singleFile = new IAStatement(IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.fileAlreadyExists"));
                final IAStatement multipleFile = new IAStatement(IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.fileAlreadyExistsInDir"));
                singleFile.setVariable("#FILENAME#", projectName);
                multipleFile.setVariable("#FILENAME#", projectName);
                multipleFile.setVariable("#DIRECTORY#", projectFile.toString());
                final MessageDialog fileExists = new MessageDialog(this, IAResourceBundle.getValue("Designer.Customizer.iaDesigner"), singleFile.toString(), multipleFile.toString() + IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.qShouldIAReplaceExistingFile"), 0, true);
                fileExists.setCancelButtonVisible(true);
                fileExists.setVisible(true);
                // Button code 2 declines the replacement and returns, leaving the dialog open.
                // scriptFile has already been set by this point.
                if (fileExists.getLastButtonPressed() == 2) {
                    return;
                }
            }
            if (DesignerDebug.isEnabled()) {
                System.out.println("DialogCreateNewProject::doCreateProject()- creating new project");
            }
            try {
                // Only a non-default template builds an Installer here. For BasicTemplate
                // the response is 5 and installer stays null, so the caller must create the
                // project itself from scriptFile.
                if (!(this.templateChooser.getSelectedTemplate() instanceof BasicTemplate)) {
                    final ProgressDialog loadingDialog = new ProgressDialog(this.parentFrame, IAResourceBundle.getValue("Designer.Customizer.loadingTemplate"), IAResourceBundle.getValue("Designer.Customizer.pleaseWaitLoadingTemplate"), 0);
                    final CreateProjectFromTemplateProcess creator = new CreateProjectFromTemplateProcess(this.templateChooser.getSelectedTemplate().getTemplateSource(), new File(projectFile), projectName);
                    creator.setParentFrame(this.parentFrame);
                    // The template is built on a separate thread, so the calling thread can block
                    // in loadingDialog.show while the work runs.
                    new Thread() {
                        public void run() {
                            creator.run();
                            // Wait until the modal loading dialog is shown before closing it
                            while (!loadingDialog.isVisible()) {
                                try {
                                    Thread.sleep(100L);
                                } catch (Exception ex) {}
                            }
                            loadingDialog.dispose();
                        }
                    }.start();
                    // Blocks until the worker thread disposes the loading dialog. Only after that
                    // are the installer and the response read.
                    loadingDialog.show();
                    this.userResponse = USER_RESPONSE_OK;
                    this.installer = creator.getInstaller();
                    // Every project built from a template gets a freshly generated upgrade code.
                    this.installer.getInstallerInfoData().setUpgradeCode(UUID.generate());
                } else {
                    this.userResponse = USER_RESPONSE_DEFAULT;
                }
            } catch (Exception e) {
                // Any exception from template loading or installer setup ends here, and the caller
                // sees ERROR.
                System.err.println("DialogCreateNewProject::doCreateProject()- Exception: " + e.getClass().getName() + ": " + e.getMessage());
                this.userResponse = USER_RESPONSE_ERROR;
            } finally {
                this.dispose();
            }
        } else {
            // Reached only when the name field is empty. The dialog stays open so the user can
            // enter one.
            final MessageDialog inputError = new MessageDialog(this, IAResourceBundle.getValue("Designer.Customizer.iaDesigner"), IAResourceBundle.getValue("Designer.Customizer.name"), IAResourceBundle.getValue("Designer.Gui.ZGFileChooser.fileNameEmpty"), 1, true);
            inputError.setVisible(true);
        }
    }

    /**
     * Dispatches on the event source. Other sources registered with this listener, such as the
     * subfolder check box, match none of the branches.
     */
    public void actionPerformed(final ActionEvent arg) {
        if (arg.getSource() == this.browseButton) {
            this.doSaveAs2();
        } else if (arg.getSource() == this.cancelButton) {
            this.cancelProject();
        } else if (arg.getSource() == this.okButton) {
            this.createProject();
        }
    }

    public void MouseEntered(final MouseEvent e) {
        if (e.getSource() == this.browseButton) {}
    }

    /**
     * Records CLOSED but does not dispose. The JDialog default close operation hides the dialog,
     * which also ends the modal setVisible call in promptUser.
     */
    public void windowClosing(final WindowEvent arg) {
        if (DesignerDebug.isEnabled()) {
            System.out.println("DialogCreateNewProject::windowClosing()- ");
        }
        this.userResponse = USER_RESPONSE_CLOSED;
    }

    public void windowClosed(final WindowEvent arg) {
        if (DesignerDebug.isEnabled()) {
            System.out.println("DialogCreateNewProject::windowClosed()- ");
        }
    }

    public void windowOpened(final WindowEvent arg) {
    }

    public void windowIconified(final WindowEvent arg) {
    }

    public void windowDeiconified(final WindowEvent arg) {
    }

    public void windowActivated(final WindowEvent arg) {
    }

    public void windowDeactivated(final WindowEvent arg) {
    }

    /**
     * Builds the dialog with the given owner and shows it. Because the dialog is modal, setVisible
     * returns only after it is disposed or hidden. The caller then reads getUserResponse,
     * getScriptFile and getInstaller from the returned object.
     */
    public static DialogCreateNewProject promptUser(final Frame parentFrame) {
        final DialogCreateNewProject dialog = new DialogCreateNewProject(parentFrame);
        if (DesignerDebug.isEnabled()) {
            System.out.println("DialogCreateNewProject::promptUser()- prompting for user input");
        }
        // On Windows and Mac the fixed size from initialize is kept. On other platforms pack
        // resizes the dialog to the preferred size of its layout.
        if (!ZGUtil.WIN32 && !ZGUtil.MACOS && !ZGUtil.MACOSX) {
            dialog.pack();
        }
        dialog.setVisible(true);
        if (DesignerDebug.isEnabled()) {
            System.out.println("DialogCreateNewProject::promptUser()- got user input, returning");
        }
        return dialog;
    }

    /**
     * Writes all nine settings into the shared static CONSTRAINTS before each add. This works
     * because GridBagLayout keeps its own copy of the constraints passed in, so later calls do not
     * change components already placed.
     */
    @Override
    public void add(final Component c, final int x, final int y, final int width, final int height, final int fill, final Insets insets, final int anchor, final double weightx, final double weighty) {
        GridBagContainer.CONSTRAINTS.gridx = x;
        GridBagContainer.CONSTRAINTS.gridy = y;
        GridBagContainer.CONSTRAINTS.gridwidth = width;
        GridBagContainer.CONSTRAINTS.gridheight = height;
        GridBagContainer.CONSTRAINTS.fill = fill;
        GridBagContainer.CONSTRAINTS.insets = insets;
        GridBagContainer.CONSTRAINTS.anchor = anchor;
        GridBagContainer.CONSTRAINTS.weightx = weightx;
        GridBagContainer.CONSTRAINTS.weighty = weighty;
        this.getContentPane().add(c, GridBagContainer.CONSTRAINTS);
    }

    public Installer getInstaller() {
        return this.installer;
    }

    /**
     * Used both to pick the initial directory and to check names in generateDefaultProjectName.
     */
    public static String getNewProjectDefaultDirectory() {
        String projectPath = System.getProperty("user.home");
        if (ZGUtil.WIN32) {
            // Walk up to the root of the drive holding the home directory
            File parentDir;
            // On Windows the home directory is replaced by its root. Example: C:\Users\me becomes
            // C:\, and the fixed folder name is appended to that.
            for (parentDir = new File(projectPath); parentDir.getParent() != null; parentDir = parentDir.getParentFile()) {}
            projectPath = parentDir.toString();
        }
        // A root such as C:\ already ends with a separator, so the join would put two separators
        // in a row before removeDoubleSlashes is applied.
        projectPath = ZGUtil.removeDoubleSlashes(projectPath + ZGUtil.FILE_SEPARATOR + "InstallAnywhere 2024 Projects");
        return projectPath;
    }

    /**
     * Entering or leaving a button reapplies the same empty border that setListeners2 gave it: 10
     * pixels of side padding for the browse button and 20 for the others.
     */
    public void applyMouseListener(final DesignerButton button) {
        button.addMouseListener(new MouseAdapter() {
            public void mouseEntered(final MouseEvent mouseEvent) {
                if (button == DialogCreateNewProject.this.browseButton) {
                    button.setBorder(BorderFactory.createEmptyBorder(3, 10, 3, 10));
                } else {
                    button.setBorder(BorderFactory.createEmptyBorder(3, 20, 3, 20));
                }
            }

            public void mouseExited(final MouseEvent mouseEvent) {
                if (button == DialogCreateNewProject.this.browseButton) {
                    button.setBorder(BorderFactory.createEmptyBorder(3, 10, 3, 10));
                } else {
                    button.setBorder(BorderFactory.createEmptyBorder(3, 20, 3, 20));
                }
            }
        });
    }
}
