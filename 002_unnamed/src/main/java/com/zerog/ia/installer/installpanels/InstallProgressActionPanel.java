/*
 * Runs the install progress panel. It hangs three progress listeners on the installer's actions,
 * its installables, the installer itself and the shared DuplicateFileExtractor, and turns each
 * piece's progress increments into that piece's share of the total estimated install time, which
 * it adds to the progress bar. Billboard images change in one of two ways: by how far the install
 * has got, when the timer is off, or by a Swing Timer that cycles through them. When the installer
 * ends, the listeners are removed and progress is marked complete. Cancelling installs the
 * uninstaller and logs a status whose remedial text tells the user how to clean up.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.Billboard;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installable;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.actions.InstallUninstaller;
import com.zerog.ia.installer.events.EndEvent;
import com.zerog.ia.installer.exceptions.ListenerUnknownException;
import com.zerog.ia.installer.util.InstallerUtil;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Timer;

import unnamed.ActionPanelContext;
import unnamed.FlexeraLog;
import unnamed.DuplicateFileExtractor;
import unnamed.FlexeraFeatureSets;
import unnamed.GfxUtil;
import unnamed.InstallCancellationHandler;
import unnamed.InstallerModeController;
import unnamed.ProgressEvent;
import unnamed.ProgressEventListener;
import unnamed.ProgressStartEvent;
import unnamed.UnixInstallRegistry;

/**
 * Receives the billboard Timer's ticks through actionPerformed, which is why it implements
 * ActionListener.
 */
public class InstallProgressActionPanel extends ProgressActionPanel implements ActionListener {
   private BillboardImagePanel billboardPanel;
   private ProgressEventListener actionProgressListener;
   private ProgressEventListener installerEndListener;
   private ProgressEventListener installableProgressListener;
   private Vector billboardImagePaths;
   /**
    * Position in billboardImagePaths of the image being shown. It starts at 0, which matches the
    * first image that loadBillboards loads.
    */
   private int billboardIndex;
   // Total estimated install time, computed once and shared by all panels
   private static float estimatedInstallTime;
   private static InstallProgressActionPanel instance = null;
   private Installer installer = null;
   private Timer billboardTimer = null;
   /**
    * Starts at 500 ms and is replaced only when the billboard timer is enabled. It also sets the
    * sleep length in the modes that run without the timer.
    */
   private int billboardIntervalMillis = 500;
   private boolean billboardTimerEnabled = false;

   public InstallProgressActionPanel(InstallPanelAction action) {
      this(action, (ActionPanelContext)null);
      this.installer = action.getInstaller();
   }

   /**
    * The interval is worked out before loadBillboards because loadBillboards uses it at once,
    * either as the timer period or as a sleep.
    */
   public InstallProgressActionPanel(InstallPanelAction action, ActionPanelContext context) {
      super(action, context);
      this.installer = action.getInstaller();
      this.createProgressListeners();
      this.billboardTimerEnabled = this.installer.isBillboardTimerEnabled();
      if (this.billboardTimerEnabled) {
         this.updateBillboardInterval();
      }

      // Uses billboardPanel both as the image observer and as the display target, so the panel
      // must already exist at this point.
      this.loadBillboards();
   }

   @Override
   public void initBillboardPanel() {
      // Starts with an empty path list; loadBillboards keeps this Vector and fills it rather than
      // replacing it.
      this.billboardImagePaths = new Vector();
      this.billboardPanel = new BillboardImagePanel(this.action.getInstaller());
   }

   @Override
   public void refreshBillboard() {
      this.billboardPanel.repaint();
   }

   /**
    * Builds one image path per installer billboard, then shows the first one. It then either
    * pauses once (timer off) or starts a repeating Timer (timer on).
    */
   private void loadBillboards() {
      Enumeration billboards = this.installer.getBillboards();
      if (this.billboardImagePaths == null) {
         this.billboardImagePaths = new Vector();
      }

      while(billboards.hasMoreElements()) {
         Billboard billboard = (Billboard)billboards.nextElement();
         // At run time the images are read from the zip archive; at design time they are read from
         // source files.
         if (!Beans.isDesignTime()) {
            this.billboardImagePaths.addElement(ZGUtil.makeZipArchivePath(billboard.getImagePath(), billboard.getImageName()));
         } else {
            this.billboardImagePaths.addElement(ZGUtil.makeFileSourcePath(billboard.getImagePath(), billboard.getImageName()));
         }
      }

      Object unused = null;
      Image image;
      // A custom first image is used only when billboards exist and the CUSTOM_BILLBOARD feature
      // is on. Otherwise the default billboard is shown.
      if (this.billboardImagePaths.size() != 0 && FlexeraFeatureSets.isEnabled(FlexeraFeatureSets.CUSTOM_BILLBOARD)) {
         image = GfxUtil.loadImage((String)this.billboardImagePaths.elementAt(0), this.billboardPanel);
      } else {
         image = GfxUtil.loadImage(Billboard.getDefaultImagePath(), this.billboardPanel);
      }

      // If loading fails, the panel keeps whatever image it already had.
      if (image != null) {
         this.billboardPanel.setImage(image);
      }

      if (!this.billboardTimerEnabled) {
         try {
            // Blocks the constructing thread for one interval before the first repaint.
            Thread.sleep((long)this.billboardIntervalMillis);
            this.billboardPanel.repaint();
         } catch (Exception e) {
         }
      } else {
         // The timer only rotates through two or more billboards
         if (this.billboardImagePaths.size() <= 1) {
            return;
         }

         this.billboardPanel.repaint();
         // Each tick calls actionPerformed on this panel, which moves on to the next image.
         this.billboardTimer = new Timer(this.billboardIntervalMillis, this);
         this.billboardTimer.start();
      }

   }

   /**
    * Only has an effect at design time, so a preview cannot replace the run-time billboard.
    */
   public void setBillBoardToPreview(String imagePath) {
      if (Beans.isDesignTime()) {
         this.billboardPanel.setImage(GfxUtil.loadImage(imagePath, this.billboardPanel));
      }

   }

   /**
    * Moves the billboard forward with progress when no timer is running. Index i advances once
    * getPercentDone() reaches (i+1)/size. For example, with 4 images, index 0 becomes 1 at 0.25
    * and 1 becomes 2 at 0.5. Each call advances at most one step, and the index never goes past
    * the last image.
    */
   private void advanceBillboard() {
      if (!this.billboardTimerEnabled) {
         if (this.getPercentDone() >= ((float)this.billboardIndex + 1.0F) / (float)this.billboardImagePaths.size() && this.billboardIndex < this.billboardImagePaths.size() - 1) {
            ++this.billboardIndex;
            Image image = GfxUtil.loadImage((String)this.billboardImagePaths.elementAt(this.billboardIndex), this.billboardPanel);
            if (image != null) {
               this.billboardPanel.setImage(image);

               try {
                  // Pauses the thread that delivered the progress event for one interval after
                  // each image switch.
                  Thread.sleep((long)this.billboardIntervalMillis);
               } catch (Exception e) {
               }
            }
         }

      }
   }

   /**
    * Detaches each listener that is still registered and sets its field to null, so a second call
    * does nothing.
    */
   private void removeProgressListeners() {
      try {
         if (this.actionProgressListener != null) {
            this.action.getInstaller().removeListenerFromPiecesOfType(Action.class, this.actionProgressListener);
            this.actionProgressListener = null;
         }

         if (this.installerEndListener != null) {
            this.action.getInstaller().removeListener(this.installerEndListener);
            this.installerEndListener = null;
         }

         if (this.installableProgressListener != null) {
            this.action.getInstaller().removeListenerFromPiecesOfType(Installable.class, this.installableProgressListener);
            this.installableProgressListener = null;
         }
      } catch (ListenerUnknownException e) {
         e.printStackTrace();
      }

   }

   /**
    * Each listener is registered in its own try block, so failing to add one does not stop the
    * others from being added.
    */
   private void createProgressListeners() {
      try {
         // Turns progress from actions and duplicate extraction into overall progress. The three
         // fields describe the piece that is running now, and start resets them for each new
         // piece.
         this.actionProgressListener = new ProgressEventListener() {
            public float pieceTime = 0.0F;
            public float pieceFraction = 0.0F;
            public float pieceProgress = 0.0F;

            @Override
            public void start(ProgressStartEvent event) {
               // While a cancellation is pending, start does no progress work. It calls
               // handleCancelRequest unless InstallUninstaller reports that the uninstaller is
               // being installed.
               if (InstallProgressActionPanel.this.isTaskCancellationResquested()) {
                  if (!InstallUninstaller.getInstallingUninstaller()) {
                     InstallProgressActionPanel.this.handleCancelRequest();
                  }
               } else {
                  // The total is static and uses 0 to mean not yet computed. It is worked out when
                  // the first piece starts and then shared by every panel instance.
                  if (InstallProgressActionPanel.estimatedInstallTime == 0.0F) {
                     Installer currentInstaller = InstallProgressActionPanel.this.getAction().getInstaller();
                     currentInstaller.resetEstimatedInstallTimeRead();
                     // The rule-evaluation flag is set to true only for the time the total
                     // estimate is being computed.
                     ZGUtil.shouldThisEvaluateRulesBeforeHand = true;
                     InstallProgressActionPanel.estimatedInstallTime = currentInstaller.getEstimatedTimeToInstall();
                     ZGUtil.shouldThisEvaluateRulesBeforeHand = false;
                  }

                  this.pieceProgress = 0.0F;
                  Object source = event.getSource();
                  if (source instanceof InstallPiece) {
                     this.pieceTime = ((InstallPiece)source).getEstimatedTimeToInstallSelf();
                  } else if (source instanceof DuplicateFileExtractor) {
                     Object argument;
                     // For duplicate extraction, a String argument is the key whose estimated time
                     // is looked up.
                     if ((argument = event.getArgument()) != null && argument instanceof String) {
                        this.pieceTime = DuplicateFileExtractor.getInstance().getEstimatedTimeToInstall((String)argument);
                     }
                  } else {
                     // Sources that are neither pieces nor the extractor add no progress.
                     this.pieceTime = 0.0F;
                  }

                  // Gives the piece's share of the whole install. A piece estimated at 30 out of a
                  // total of 120 gets 0.25.
                  this.pieceFraction = this.pieceTime / InstallProgressActionPanel.estimatedInstallTime;
               }
            }

            @Override
            public void during(ProgressEvent event) {
               if (!InstallProgressActionPanel.this.isTaskCancellationResquested()) {
                  this.pieceProgress += event.getProgressIncrement();
                  // Increments that add up past 1 are only logged. They are still added to the
                  // overall progress.
                  if (this.pieceProgress > 1.0F) {
                     FlexeraLog.log("Action Reporting Greater than 100% done: " + this.pieceProgress);
                  }

                  // Scales the piece's increment by its share. With a share of 0.25, an increment
                  // of 0.5 adds 0.125 to the overall progress.
                  InstallProgressActionPanel.this.addProgress(this.pieceFraction * event.getProgressIncrement());
                  String elementName;
                  if ((elementName = event.getElementName()) != null) {
                     InstallProgressActionPanel.this.setProcessedElementName(elementName);
                  }

                  // Checked after every increment, so the billboard keeps pace with overall
                  // progress.
                  InstallProgressActionPanel.this.advanceBillboard();
               }
            }

            @Override
            public void end(EndEvent event) {
               if (InstallProgressActionPanel.this.isTaskCancellationResquested()) {
                  if (!InstallUninstaller.getInstallingUninstaller()) {
                     InstallProgressActionPanel.this.handleCancelRequest();
                  }
               } else {
                  // Adds whatever the piece did not report, so each finished piece contributes
                  // exactly its share. With pieceProgress at 0.6 and a share of 0.25, this adds
                  // 0.1. If the piece overshot to 1.2, it adds -0.05 and takes the excess back.
                  InstallProgressActionPanel.this.addProgress((1.0F - this.pieceProgress) * this.pieceFraction);
                  this.pieceProgress = 1.0F;
               }
            }
         };
         this.action.getInstaller().addListenerToPiecesOfType(Action.class, this.actionProgressListener);
         DuplicateFileExtractor.getInstance().addListener(this.actionProgressListener);
      } catch (ListenerUnknownException e) {
         e.printStackTrace();
      }

      try {
         // Finishes progress when the whole installer ends.
         this.installerEndListener = new ProgressEventListener() {
            @Override
            public void end(EndEvent event) {
               // The installer finishes normally when no cancel is pending, and also while the
               // uninstaller is being installed even if a cancel is pending.
               if (InstallProgressActionPanel.this.isTaskCancellationResquested()
                     && !InstallUninstaller.getInstallingUninstaller()) {
                  InstallProgressActionPanel.this.handleCancelRequest();
               } else {
                  // Listeners are detached before completion is marked, so late events cannot add
                  // to a finished bar.
                  InstallProgressActionPanel.this.removeProgressListeners();
                  InstallProgressActionPanel.this.setProgressComplete();
                  AAMgr.getInstance().installProgressComplete();
               }

            }
         };
         this.action.getInstaller().addListener(this.installerEndListener);
      } catch (ListenerUnknownException e) {
         e.printStackTrace();
      }

      try {
         // Updates only the status and element-name labels. It adds no progress.
         this.installableProgressListener = new ProgressEventListener() {
            @Override
            public void start(ProgressStartEvent event) {
               if (InstallProgressActionPanel.this.isTaskCancellationResquested()) {
                  if (!InstallUninstaller.getInstallingUninstaller()) {
                     InstallProgressActionPanel.this.handleCancelRequest();
                  }
               } else {
                  Object source = event.getSource();
                  if (source instanceof InstallPiece) {
                     InstallProgressActionPanel.this.resetStatusText();
                     // When element names are hidden, the label is cleared instead of showing the
                     // piece's visual name.
                     if (InstallerModeController.hideProcessedElementNames()) {
                        InstallProgressActionPanel.this.setProcessedElementName("");
                     } else {
                        InstallProgressActionPanel.this.setProcessedElementName(((InstallPiece)source).getVisualName());
                     }
                  } else if (source instanceof DuplicateFileExtractor) {
                     event.getArgument();
                     // Duplicate extraction shows a generic localized status and no element name.
                     InstallProgressActionPanel.this.setStatusText(IAResourceBundle.getValue(InstallProgressActionPanel.this.getExtractingDuplicatesKey()));
                     InstallProgressActionPanel.this.setProcessedElementName("");
                  }

               }
            }
         };
         this.action.getInstaller().addListenerToPiecesOfType(Installable.class, this.installableProgressListener);
         DuplicateFileExtractor.getInstance().addListener(this.installableProgressListener);
      } catch (ListenerUnknownException e) {
         e.printStackTrace();
      }

   }

   /**
    * Stops the billboard timer and installs the uninstaller so that files already copied can be
    * removed. It then logs a cancellation status with instructions, hands the installer to
    * InstallCancellationHandler, and on Unix commits the install registry.
    */
   @Override
   public void handleCancellation() {
      Installer currentInstaller = this.action.getInstaller();
      InstallUninstaller uninstaller = null;
      if (currentInstaller != null) {
         uninstaller = currentInstaller.getUninstaller();
      }

      if (this.billboardTimer != null) {
         this.billboardTimer.stop();
      }

      if (uninstaller != null) {
         IAStatus status = new IAStatus("Installation Cancelled:   Installation was cancelled after files had begun to be installed");
         status.setReportLevel(-2);
         String remedialText = "";

         try {
            File destination = new File(uninstaller.getDestinationPath());
            // The uninstaller's destination directory is created if it is missing, before the
            // uninstaller is installed.
            if (!destination.exists()) {
               InstallerUtil.createDirectory(destination, uninstaller.getInstallComponent(), true, false, false, true, true, true, false, -1L);
            }

            uninstaller.installSelf();
            uninstaller.installSelf();
            remedialText = "Files installed prior to cancellation can be removed by running the uninstaller.  The uninstaller is located at:" + System.getProperty("line.separator") + System.getProperty("line.separator") + "    " + currentInstaller.getUninstaller().getDestinationPath() + currentInstaller.getUninstaller().getDestinationName();
            if (ZGUtil.WIN32) {
               remedialText = remedialText + System.getProperty("line.separator") + System.getProperty("line.separator") + "The uninstaller can also be run by using the Add/Remove Programs control panel.";
            }
         } catch (Exception e) {
            e.printStackTrace();
            remedialText = "The installer was unable to install an uninstaller for the files installed prior to cancellation.  To remove the installed files, delete the directory located at:" + System.getProperty("line.separator") + System.getProperty("line.separator") + "    " + VariableFacade.getInstance().substitute("$USER_INSTALL_DIR$") + System.getProperty("line.separator") + System.getProperty("line.separator") + "Please consult the installation details below for information on additional changes that may have been made to the system.";
            status.appendStatus(IAResourceBundle.getValue("Installlog.InstallProgressAction.UnableToInstallUninstaller") + " " + e, IAStatus.ERROR);
         }

         status.setRemedialText(remedialText);
         IAStatusLog.getInstance().addStatus(status);
      } else {
         // With no uninstaller, nothing is added to the status log; only stderr gets a message.
         System.err.println("Installation cancelled: Uninstaller was null");
      }

      if (currentInstaller != null) {
         // Runs even when there was no uninstaller, as long as an installer exists.
         InstallCancellationHandler.handle(currentInstaller);
      }

      if (ZGUtil.UNIX) {
         UnixInstallRegistry.getInstance().commit();
      }

   }

   @Override
   public Component getBillboardPanel() {
      return this.billboardPanel;
   }

   @Override
   public String getInstallingTitleKey() {
      // Maintenance modes 1 and 3 have their own title keys. Any other mode, or a normal install,
      // uses the installing key.
      if (InstallerModeController.isMaintenanceMode()) {
         if (InstallerModeController.getMaintenanceMode() == 1) {
            return "InstallProgressUI.addingStr";
         }

         if (InstallerModeController.getMaintenanceMode() == 3) {
            return "InstallProgressConsole.repairingingStr";
         }
      }

      return "InstallProgressUI.installingStr";
   }

   public String getExtractingDuplicatesKey() {
      return "InstallProgressUI.extractingDuplicatesStr";
   }

   @Override
   public String getCancellingTitleKey() {
      return "InstallProgressUI.cancellingString";
   }

   @Override
   public String getRollingBackTitleKey() {
      return "InstallProgressUI.rollingBackString";
   }

   /**
    * On each Timer tick while the bar is below 100, the index wraps around; with 3 images it goes
    * 2, then 0. Events from other sources only repaint. Once the bar reaches 100 the timer stops.
    */
   @Override
   public void actionPerformed(ActionEvent event) {
      if (this.progressBar.getValue() < 100) {
         if (event.getSource() instanceof Timer) {
            ++this.billboardIndex;
            if (this.billboardIndex > this.billboardImagePaths.size() - 1) {
               this.billboardIndex = 0;
            }

            Image image = GfxUtil.loadImage((String)this.billboardImagePaths.elementAt(this.billboardIndex), this.billboardPanel);
            if (image != null) {
               this.billboardPanel.setImage(image);
            }
         }

         this.billboardPanel.repaint();
      } else {
         this.billboardTimer.stop();
      }

   }

   private void updateBillboardInterval() {
      // Converts the installer's interval in seconds to milliseconds, so 2.5 becomes 2500. Any
      // fraction of a millisecond is cut off.
      this.billboardIntervalMillis = (int)(this.installer.getBillboardIntervals() * 1000.0);
   }
}
