/*
 * Reports how a build ended, either by turning the progress dialog into a result screen in GUI
 * mode or by writing outcome lines to the build log. showSuccessStatus and showFailureStatus read
 * the same state: guiMode picks dialog or log, ByteCodeConverterAgent decides whether the dialog
 * stays open, and continueOnError picks the wording. A kept-open dialog gets an enabled OK button
 * whose listener hides it, while a dialog that is not kept open is hidden at once. Both methods
 * finish with reportErrors, which logs the message of every exception gathered in buildErrors.
 */
package unnamed;
import com.zerog.ia.designer.gui.DesignerColorPalette;
import com.zerog.ia.designer.gui.DialogBuildStatus;
import com.zerog.ia.installer.BuildServices;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

public class BuildInstaller implements BuildServices, BuildLogger, BuildProgressReporter,
        BuildStatusProvider, BuildEventHandler {

    public BuildProperties buildProperties = new BuildProperties();


    /**
     * Static, so every instance reads the same value; showFailureStatus compares it with 3003 only
     * to choose how the details line is laid out.
     */
    private static int currentExitCode;

    /**
     * Read only when guiMode is true, and dereferenced there without a null check, so GUI mode
     * needs it set first.
     */
    private BuildOptions ByteCodeConverterAgent = null;
    private boolean guiMode = false;
    /**
     * Every element must be an Exception, because reportErrors casts each one and any other type
     * would throw ClassCastException.
     */
    private Vector buildErrors = new Vector();

    private BuildLocation buildDirectory;
    /**
     * When false the outcome is reported as plainly successful or unsuccessful; when true the
     * title reads as "build complete" and the label says whether errors occurred.
     */
    private boolean continueOnError;

    /**
     * Shows the success outcome in the dialog or the log, then lists any collected errors, so even
     * a successful build can end with error messages.
     */
    private void showSuccessStatus() {
        if (guiMode == true) {
            // When this is false the dialog is hidden straight away, and the outcome is neither
            // shown in it nor logged.
            if (ByteCodeConverterAgent.shouldKeepStatusDialogOpen()) {
                Font font = ((DialogBuildStatus
                )getProgressDialog()).getStatusLbl().getFont();
                // On macOS the label font is left as it is; elsewhere it becomes bold, taken from
                // the palette under the dark theme or else built from the current font's name and
                // size with Font.BOLD.
                if (!ZGUtil.MACOS) {
                    if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
                        ((DialogBuildStatus
                        )getProgressDialog()).getStatusLbl().setFont(DesignerColorPalette.DESIGNER_DEFAULT_BOLD_FONT);
                    } else {
                        ((DialogBuildStatus
                        )getProgressDialog()).getStatusLbl().setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
                    }
                }
                // The same check appears in the log branch below, so GUI and text output use
                // matching wording.
                if (continueOnError == false) {
                    ((DialogBuildStatus
                    )getProgressDialog()).setTitle(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildSuccessful"));
                    ((DialogBuildStatus
                    )getProgressDialog()).setStatusLabel(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildSuccessful"));
                } else {
                    ((DialogBuildStatus
                    )getProgressDialog()).setTitle(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildComplete"));
                    ((DialogBuildStatus
                    )getProgressDialog()).setStatusLabel(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildComplete.noError"));
                }
                ((DialogBuildStatus
                )getProgressDialog()).getCancelBttn().setText(IAResourceBundle.getValue("Designer.Customizer.ok"));
                ((DialogBuildStatus
                )getProgressDialog()).getCancelBttn().setEnabled(true);
                ((DialogBuildStatus
                )getProgressDialog()).removeProgressBar();

                ((DialogBuildStatus
                )getProgressDialog()).setStatusSuccessful();

                // Pressing OK closes the dialog
                ((DialogBuildStatus
                )getProgressDialog()).getCancelBttn().addActionListener(new ActionListener() {
                    // Hides the dialog only when OK is pressed, so the result stays on screen
                    // until the user dismisses it.
                    public void actionPerformed(ActionEvent evt) {
                        hideProgressDialog();
                    }
                });

            } else {
                hideProgressDialog();
            }
        } else {
            // Without a GUI the outcome is a single log line.
            if (continueOnError == false) {
                this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildSuccessful"));
            } else {
                this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildComplete.noError"));
            }
        }

        //Walk through the error vector and print out any errors found.
        reportErrors();
    }

    /**
     * Logs the failure reason and details in every mode, then reports the outcome in the dialog or
     * the log the same way showSuccessStatus does, and finally lists the collected errors.
     */
    private void showFailureStatus() {
        this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ".");
        this.logBuildMessage("  " + IAResourceBundle.getValue("Designer.Build.BuildInstaller.reason") + ": " + getCurrentExitMessage());
        // Both branches log the same text, but for 3003 a newline comes first, so a blank line
        // separates the reason from the details.
        if (currentExitCode == 3003) {
            this.logBuildMessage("\n" + "  " + IAResourceBundle.getValue("Designer.Build.BuildInstaller.suggestionOrDetails") + ": " + getCurrentExitDetail());
        } else {
            this.logBuildMessage("  " + IAResourceBundle.getValue("Designer.Build.BuildInstaller.suggestionOrDetails") + ": " + getCurrentExitDetail());
        }

        // The lines logged above are written even in GUI mode, so the log always records why the
        // build failed.
        if (guiMode == true) {
            if (ByteCodeConverterAgent.shouldKeepStatusDialogOpen()) {
                Font font = ((DialogBuildStatus
                )getProgressDialog()).getStatusLbl().getFont();
                // Besides the bold font, the label turns red here, but only off macOS; on macOS
                // the label keeps its default look.
                if (!ZGUtil.MACOS) {
                    if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
                        ((DialogBuildStatus
                        )getProgressDialog()).getStatusLbl().setFont(DesignerColorPalette.DESIGNER_DEFAULT_BOLD_FONT);
                    } else {
                        ((DialogBuildStatus
                        )getProgressDialog()).getStatusLbl().setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
                    }
                    ((DialogBuildStatus
                    )getProgressDialog()).getStatusLbl().setForeground(Color.red);
                }
                // With continueOnError true the title still reads "build complete", and only the
                // label mentions the error.
                if (continueOnError == false) {
                    ((DialogBuildStatus
                    )getProgressDialog()).setTitle(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildUnsuccessful"));
                    ((DialogBuildStatus
                    )getProgressDialog()).setStatusLabel(IAResourceBundle.getValue("Designer.Build.BuildInstaller.theBuildHasFailed"));
                } else {
                    ((DialogBuildStatus
                    )getProgressDialog()).setTitle(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildComplete"));
                    ((DialogBuildStatus
                    )getProgressDialog()).setStatusLabel(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildComplete.error"));
                }
                ((DialogBuildStatus
                )getProgressDialog()).getCancelBttn().setText(IAResourceBundle.getValue("Designer.Customizer.ok"));
                ((DialogBuildStatus
                )getProgressDialog()).getCancelBttn().setEnabled(true);
                ((DialogBuildStatus
                )getProgressDialog()).removeProgressBar();
                ((DialogBuildStatus
                )getProgressDialog()).setStatusUnsuccessful();
                ((DialogBuildStatus
                )getProgressDialog()).getCancelBttn().setEnabled(true);

                // Pressing OK closes the dialog
                ((DialogBuildStatus
                )getProgressDialog()).getCancelBttn().addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        hideProgressDialog();
                    }
                });

            } else {
                hideProgressDialog();
            }
        } else {
            // This log line comes after the reason and details lines above.
            if (continueOnError == false) {
                this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildUnsuccessful") + ".");
            } else {
                this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildComplete.error") + ".");
            }
        }

        //Walk through the error vector and print out any errors found.
        reportErrors();
    }

    /**
     * Logs each collected exception's message in the order it was added; two blank lines first set
     * the list apart from the outcome lines, and an empty vector prints nothing at all, not even
     * those blank lines.
     */
    private void reportErrors() {
        Enumeration e = buildErrors.elements();
        if (e.hasMoreElements()) {
            printBlankLine();
            printBlankLine();

            while (e.hasMoreElements()) {
                // Only the message is logged, so the exception type and stack trace do not appear
                // in the output.
                Exception exception = (Exception) e.nextElement();
                this.logBuildMessage(exception.getMessage());
            }
        }
    }
}
