/*
 * Asks the user where some named item can be found and returns the directory picked with the
 * Browse button. showQuery runs setupDialog, which builds the components, lays them out and
 * registers this object on the three buttons, then shows the dialog. actionPerformed records the
 * chosen path or sets the cancel flag, and showQuery reads both once show returns. OK without
 * browsing returns whatever Browse last stored, which is null if Browse was never used.
 */
package unnamed;

import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.util.ExitDialog;
import com.zerog.ia.installer.util.IAStatement;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MediaQueryDialog implements MediaHandler, ActionListener {
  private InstallerDialog dialog;
  private InstallerButton okButton, cancelButton, browseButton;
  private InstallerLabel messageLabel, valueLabel, detailLabel;
  private String buttonLabels[] = { "Browse...", "OK", "Cancel" };
  private ImageCanvas iconLabel;
  private String selectedPath;
  private boolean cancelled = false;
  private Frame frame;

  public MediaQueryDialog(Frame frame) {
    this.frame = frame;
  }

  /**
   * Tries the frame from the constructor, then the installer's frame, then a new Frame, so
   * createDialog always gets a non-null owner.
   */
  private void ensureFrame() {
    if (frame == null) {
      frame = (Frame)AAMgr.getInstance().getAAFrame();
    }
    if (frame == null) {
      System.err.println("Media Handler was unable to obtain the installer's frame.  Using new Frame");
      frame = new Frame();
    }
  }

  private void createComponents(String queried, String defValue) {
    IAStatement statement = new IAStatement(MESSAGE_TEMPLATE);
    statement.setVariable("#NAME#", queried);
    ensureFrame();
    dialog = ComponentFactory.createDialog(frame, TITLE);
    messageLabel = new InstallerLabel(statement.output());
    valueLabel = new InstallerLabel(TITLE);
    valueLabel.setFont(new Font(InstallerFonts.headlineFont.getFontName(), Font.BOLD, InstallerFonts.hintFontSize));
    // A null default leaves detailLabel null, and layoutComponents then skips that row.
    if (defValue == null) {
      detailLabel = null;
    } else {
	  detailLabel = new InstallerLabel(DETAIL_PREFIX + ": " + defValue);
    }
    okButton = ComponentFactory.createButton(OK_LABEL, buttonLabels);
    cancelButton = ComponentFactory.createButton(CANCEL_LABEL, buttonLabels);
    browseButton = ComponentFactory.createButton(BROWSE_LABEL, buttonLabels);
    iconLabel = ComponentFactory.createImageCanvas();
    iconLabel.setImage(GfxUtil.loadImage("com/zerog/util/images/Query.gif"));
  }

  private void layoutComponents() {
    GridBagPanel westPanel = ComponentFactory.createPanel();
    westPanel.add((Component) iconLabel, 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(10,15,5,5), GridBagConstraints.WEST, 0.0, 0.0);
    westPanel.add(valueLabel, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), GridBagConstraints.CENTER, 1.0, 0.0);

    GridBagPanel buttonPanel = ComponentFactory.createPanel();
    buttonPanel.add((Component) browseButton, 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(5,5,5,5), GridBagConstraints.WEST, 1.0, 0.0);
    buttonPanel.add((Component) cancelButton, 1, 0, 1, 1, GridBagConstraints.NONE, new Insets(5,5,5,5), GridBagConstraints.WEST, 0.0, 0.0);
    buttonPanel.add((Component) okButton, 2, 0, 1, 1, GridBagConstraints.NONE, new Insets(5,5,5,5), GridBagConstraints.WEST, 0.0, 0.0);

    GridBagPanel mainPanel = ComponentFactory.createPanel();
    mainPanel.add((Component) westPanel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), GridBagConstraints.NORTH, 1.0, 0.0);
    // y is the next free grid row. With a detail label the message goes in row 2 and the buttons
    // in row 3. Without one they go in rows 1 and 2.
    int y = 1;
    if (detailLabel != null) {
      mainPanel.add(detailLabel, 0, y, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), GridBagConstraints.NORTH, 1.0, 0.0);
      y++;
    }
    // The message label is the only cell with a vertical weight of 1.0, so it takes all extra
    // height when the dialog grows.
    mainPanel.add(messageLabel, 0, y++, 1, 1, GridBagConstraints.BOTH, new Insets(0,5,5,5), GridBagConstraints.NORTH, 1.0, 1.0);
    mainPanel.add((Component) buttonPanel, 0, y, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0,5,5,5), GridBagConstraints.SOUTH, 1.0, 0.0);
    dialog.setContent(mainPanel);
  }

  private void registerListeners() {
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    browseButton.addActionListener(this);
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    Object source = evt.getSource();
    // The flag is set before dispose so that showQuery sees it after show returns.
    if (source == cancelButton) {
      cancelled = true;
      dialog.dispose();
    } else if (source == browseButton) {
      // The directory chooser gets its own temporary owner frame. The finally block disposes of
      // that frame even if choose throws.
      Frame chooserOwner = new Frame();
      try {
        DirectoryChooserDialog chooser = new DirectoryChooserDialog(chooserOwner, false);
        selectedPath = chooser.choose();
      } finally {
        chooserOwner.dispose();
      }
    } else if (source == okButton) {
      dialog.dispose();
    }
  }

  private void setupDialog(String queried, String defValue) {
    createComponents(queried, defValue);
    layoutComponents();
    registerListeners();
    dialog.setSize(375, 275);
  }

  @Override
  public String showQuery(String queried, String defValue) throws IllegalStateException {
    // Dumps the caller's stack only when debug logging is on, to show where the query came from.
    if (FlexeraLog.isDebugEnabled()) {
      Thread.dumpStack();
    }
    setupDialog(queried, defValue);
    dialog.show();
    // Cancelling opens the exit dialog. The flag is then cleared so a later query on this object
    // starts uncancelled.
    if (cancelled) {
      (new ExitDialog()).setVisible(true);
      cancelled = false;
    }
    return selectedPath;
  }
}
