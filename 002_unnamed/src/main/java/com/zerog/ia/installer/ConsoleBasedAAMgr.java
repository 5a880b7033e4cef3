/*
 * Runs the console-mode install or uninstall as two ordered action sequences, pre-install and
 * post-install, kept in the inherited preInstallV and postInstallV vectors. initAAMgr fills these
 * sequences, adding a disk-space check and a progress console. runInstallPiece then walks the
 * active sequence one leaf at a time: console actions print a banner and run, other actions
 * install, and each step hands on to runNextInstallPiece. A PreviousRequestException thrown by a
 * console steps backwards through runPrevious. The finish methods set the install phase and commit
 * the feature selections. verifyAndManageForSignedJars extracts named jars from the installer or
 * uninstaller archive and puts them on the class path, and a single shared instance is kept in a
 * static field.
 */
package com.zerog.ia.installer;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.actions.ActionGroup;
import com.zerog.ia.installer.actions.BundlesSignedJars;
import com.zerog.ia.installer.actions.CheckDiskSpaceConsole;
import com.zerog.ia.installer.actions.ChooseInstallSetActionConsole;
import com.zerog.ia.installer.actions.CustomActionBase;
import com.zerog.ia.installer.actions.CustomizeBundlesConsole;
import com.zerog.ia.installer.actions.InstallCompleteActionConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.ia.installer.actions.InstallDirActionConsole;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.actions.InstallProgressConsole;
import com.zerog.ia.installer.actions.JumpLabel;
import com.zerog.ia.installer.actions.UninstallProgressActionConsole;
import com.zerog.ia.installer.consoles.ChooseInstallSetActionConsoleUI;
import com.zerog.ia.installer.consoles.CustomizeBundlesConsoleUI;
import com.zerog.ia.installer.consoles.ZGCoreConsoleInterface;
import com.zerog.ia.installer.rules.CompareVariable;
import com.zerog.ia.installer.rules.CustomRule;
import com.zerog.ia.installer.util.DependenciesPropertyData;
import com.zerog.ia.installer.util.InstallerUtil;
import com.zerog.ia.installer.util.ReplayVariableManager;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.iJumpAction;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGSys;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.InstallerModeController;
import unnamed.InstallPhase;
import unnamed.FlexeraConstants;
import unnamed.FlexeraBundleResolver;
import unnamed.FlexeraLog;

public final class ConsoleBasedAAMgr extends AAMgrBase
{
  /**
   * These match the literal codes passed to storeInstallActions and addInstallPiece: 1 selects the
   * pre-install sequence and any other value the post-install one.
   */
  public static final int PRE_INSTALL = 1;
  public static final int POST_INSTALL = 2;
  /**
   * Stays null in unattended mode unless the locked flag is set with rollback state 1 or 3,
   * because initAAMgr only creates it in those cases.
   */
  private CheckDiskSpaceConsole checkDiskSpace;
  private InstallProgressConsole progressConsole;
  private Installer installer;
  /**
   * Set to true when a previous request lands on the install-folder console during an upgrade that
   * forbids changing the install directory. Only the setter clears it again.
   */
  private boolean prevClicked = false;
  /**
   * Holds the most recently constructed manager, because the constructor overwrites it.
   */
  private static ConsoleBasedAAMgr instance = null;
  /**
   * Absolute paths of extracted signed jars, with no duplicates; markSignedJarForDeletion fills
   * it.
   */
  public List signedJarFilesToDelete = new Vector();
  /**
   * Set when the install-set console chose Customize, so that the CustomizeBundlesConsole that
   * follows skips one replay-variable registration.
   */
  private boolean customizeSelected = false;

  private ConsoleBasedAAMgr(Installer installer)
  {
    this.installer = installer;
    // Every construction replaces the shared instance, so getInstance() returns the newest
    // manager.
    instance = this;
  }

  /**
   * Returns null until a manager has been constructed.
   */
  public static ConsoleBasedAAMgr getInstance()
  {
    return instance;
  }

  /**
   * The existing manager is reused only for the identical Installer object; any other installer
   * gets a new manager, which then becomes the shared instance.
   */
  public static ConsoleBasedAAMgr getInstance(Installer installer)
  {
    if ((instance != null) && (instance.getInstaller() == installer))
    {
      return instance;
    }
    else
    {
      return new ConsoleBasedAAMgr(installer);
    }
  }

  public void initAAMgr(Installer installer)
  {
    this.installer = installer;
    // In locked rollback states 1 and 3, existing progress consoles are dropped from the
    // installer's pre-install list, so that only the one added below remains.
    if (InstallerModeController.isLockedFlag() && ((InstallerModeController.getRollbackState() == 1) || (InstallerModeController.getRollbackState() == 3)))
    {
      for (Enumeration enumeration = installer.getPreInstallActions().elements();
           enumeration.hasMoreElements();)
      {
        InstallPiece installPiece = (InstallPiece) enumeration.nextElement();
        if (installPiece instanceof InstallProgressConsole)
          this.installer.getPreInstallActions().remove(installPiece);
      }
    }
    // A disk-space check is built in locked rollback states 1 and 3, or in any attended run. A
    // plain unattended run gets none.
    if (InstallerModeController.isLockedFlag() && ((InstallerModeController.getRollbackState() == 1) || (InstallerModeController.getRollbackState() == 3)))
    {
      checkDiskSpace = new CheckDiskSpaceConsole(installer.getSetToInstall(), installer.vmSize());
      checkDiskSpace.setInstaller(installer);
    }
    else if (!InstallerModeController.isUnattended())
    {
      checkDiskSpace = new CheckDiskSpaceConsole(installer.getSetToInstall(), installer.vmSize());
      checkDiskSpace.setInstaller(installer);
    }
    // Unattended runs use an uninstall progress console guarded by a rule, so it runs only while
    // $SKIP_UNINSTALL$ does not equal the true string. All other runs use the ordinary install
    // progress console.
    if (InstallerModeController.isLockedFlag() && ((InstallerModeController.getRollbackState() == 1) || (InstallerModeController.getRollbackState() == 3)))
    {
      progressConsole = new InstallProgressConsole();
    }
    else if (InstallerModeController.isUnattended())
    {
      progressConsole = new UninstallProgressActionConsole();
      CompareVariable compareVariable = new CompareVariable();
      compareVariable.setOperands("$SKIP_UNINSTALL$", FlexeraConstants.TRUE_STRING);
      compareVariable.setOperation("does not equal");
      progressConsole.addRule(compareVariable);
      ZGUtil.setRuleExpressionForInstallPiece(progressConsole, compareVariable);
    }
    else
    {
      progressConsole = new InstallProgressConsole();
    }
    // The response-file setting turns replay recording on only when it is not already enabled, so
    // an earlier enable is never switched off here.
    VariableManager.getInstance().initializeInstaller(installer);
    ReplayVariableManager replayVariableManager = ReplayVariableManager.getInstance();
    replayVariableManager.initializeExcludedReplayVariables();
    if (!replayVariableManager.getEnabled())
    {
      replayVariableManager.setEnabled(installer.getResponseFileEnabled());
    }
    progressConsole.setInstaller(installer);
    // For a fresh list the disk check goes to index 0 and the progress console last. For example,
    // an attended run produces [checkDiskSpace, progressConsole].
    if (installer.getPreInstallActions() == null)
    {
      Vector vector = new Vector();
      if (InstallerModeController.isLockedFlag() && ((InstallerModeController.getRollbackState() == 1) || (InstallerModeController.getRollbackState() == 3)))
      {
        vector.add(0, checkDiskSpace);
      }
      else if (!InstallerModeController.isUnattended())
        vector.add(0, checkDiskSpace);
      vector.addElement(progressConsole);
      installer.setPreInstallActions(vector);
    }
    else
    {
      // For an existing list, isEnoughDiskSpace is called and its result is ignored. The check is
      // then appended after the existing pieces and the progress console is appended last.
      if (InstallerModeController.isLockedFlag() && ((InstallerModeController.getRollbackState() == 1) || (InstallerModeController.getRollbackState() == 3)))
      {
        if (checkDiskSpace != null)
          checkDiskSpace.isEnoughDiskSpace();
        installer.getPreInstallActions().add(checkDiskSpace);
      }
      else if (!InstallerModeController.isUnattended())
      {
        if (checkDiskSpace != null)
          checkDiskSpace.isEnoughDiskSpace();
        installer.getPreInstallActions().add(checkDiskSpace);
      }
      installer.getPreInstallActions().addElement(progressConsole);
    }
    // Post-install actions are stored only when the installer has them. storeInstallActions also
    // ignores an empty vector.
    storeInstallActions(installer.getPreInstallActions(), 1);
    if (installer.getPostInstallActions() != null)
      storeInstallActions(installer.getPostInstallActions(), 2);
  }

  public Installer getInstaller() {
    return installer;
  }

  // 1 stores the pre-install sequence, any other value the post-install sequence
  private void storeInstallActions(Vector vector, int ibundle)
  {
    // A null or empty vector leaves the previously stored sequence untouched.
    if ((vector == null) || (vector.size() == 0))
      return;
    switch (ibundle)
    {
    case 1:
      preInstallV = vector;
      break;
    default:
      postInstallV = vector;
    }
  }

  /**
   * Code 1 inserts the piece at the disk-space check's index, so it lands just before the check
   * and the progress console. In unattended mode nothing is inserted into the pre-install list,
   * although the installer is still set. Any other code appends to the post-install list.
   */
  public void addInstallPiece(InstallPiece ibundle, int i)
  {
    switch (i)
    {
    case 1:
      if (preInstallV == null) {
        preInstallV = new Vector(1, 1);
      }
      ibundle.setInstaller(installer);
      Vector preInstallV1 = preInstallV;
      if (!InstallerModeController.isUnattended())
      {
        preInstallV1.insertElementAt(ibundle, preInstallV1.indexOf(checkDiskSpace));
      }
      break;
    default:
      if (postInstallV == null) {
        postInstallV = new Vector(1, 1);
      }
      ibundle.setInstaller(installer);
      postInstallV.addElement(ibundle);
    }
  }

  @Override
  public void startPreInstall()
  {
  }

  /**
   * Turns rollback off for the install and sets phase 6. If $subinstaller.no_post_install$
   * resolves to "true" it returns early, leaving phase 6 and running no post-install piece.
   */
  public void runPostInstall()
  {
    LifeCycleManager.installRollback = false;

    InstallPhase.current.setPhase(6);

    if ("true".equals(VariableManager.getInstance().substitute("$subinstaller.no_post_install$")))
    {
      return;
    }
    activeSequence = postInstallV;

    InstallPhase.current.setPhase(2);
    Vector vector = null;

    // In rollback mode the post-install sequence shrinks to the first InstallCompleteActionConsole
    // found in the flattened list, and that choice also replaces postInstallV. If no such console
    // exists, the full sequence stays.
    if (InstallerModeController.isRollbackMode()) {
      Vector v = flattenActionGroups(postInstallV);
      if (v != null) {
        for (int i = 0; i < v.size(); i++) {
          if ((v.elementAt(i) instanceof InstallCompleteActionConsole))
          {
            vector = new Vector();
            vector.add(v.elementAt(i));
            break;
          }
        }
      }

    }

    if (vector != null) {
      activeSequence = vector;
      postInstallV = vector;
    }
    // An empty sequence goes straight to finishPostInstall; otherwise the walk starts at the first
    // piece.
    if ((activeSequence == null) || (activeSequence.size() == 0))
    {
      finishPostInstall();
    }
    else runInstallPiece((InstallPiece) activeSequence.elementAt(0));
  }

  /**
   * Expands ActionGroups depth-first into their visual children, dropping the group objects
   * themselves; null gives an empty vector. For example, [A, G(B, G2(C)), D] becomes [A, B, C, D].
   */
  private Vector flattenActionGroups(Vector vector)
  {
    Vector flattenedPieces;
    if ((vector == null)) {
      return new Vector();
    }
    flattenedPieces = new Vector();
    for (int i = 0; i < vector.size(); i++) {
      InstallPiece piece = (InstallPiece)vector.get(i);
      if ((piece instanceof ActionGroup)) {
        Vector childPieces = flattenActionGroups(piece.getVisualChildrenVector());
        for (int j = 0; j < childPieces.size(); j++)
          flattenedPieces.add(childPieces.get(j));
      }
      else
      {
        flattenedPieces.add(piece);
      }
    }
    return flattenedPieces;
  }

  private void removeInstallSetRules()
  {
    // Only in locked rollback state 3 are the do-not-install rules removed, and for every install
    // set in the unfiltered enumeration.
    if (InstallerModeController.isLockedFlag() && (InstallerModeController.getRollbackState() == 3)) {
      Enumeration installSets = installer.getInstallSetsUnfiltered();
      while ((installSets != null) && (installSets.hasMoreElements())) {
        InstallSet installSet = (InstallSet)installSets.nextElement();
        installer.removeDoNotInstallRules(installSet);
      }
    }
  }

  @Override
  public void finishPreInstall()
  {
    InstallPhase.current.setPhase(4);
    LifeCycleManager.installRollback = true;

    if (InstallerModeController.isLockedFlag() && (InstallerModeController.getRollbackState() == 1))
    {
      commitFeatureSelections(); }
    else if (InstallerModeController.isLockedFlag() && (InstallerModeController.getRollbackState() == 3))
    {
      // In locked state 3 the rules come off first, so that bundles resolved afterwards can be
      // added to the chosen set. Each resolved bundle is added only if the set lacks it, which
      // avoids duplicates.
      removeInstallSetRules();
      InstallSet chosenInstallSet = installer.getChosenInstallSet();
      if (chosenInstallSet != null) {
        FlexeraBundleResolver.resolve();

        Enumeration enumeration = FlexeraBundleResolver.getResolvedBundles(installer);
        InstallBundle resolvedBundle;
        while ((enumeration != null) && (enumeration.hasMoreElements()))
        {
          resolvedBundle = (InstallBundle)enumeration.nextElement();
          if ((resolvedBundle != null) && (!chosenInstallSet.isInstallChildPresent(resolvedBundle)))
            chosenInstallSet.addInstallChild(resolvedBundle);
        }
      }
    }
    else if (InstallerModeController.isUnattended()) {
      clearSkipUninstall();
    } else {
      commitFeatureSelections();
    }

    installer.checkInstallerRules();

    InstallPhase.current.setPhase(3);

    // This condition reduces to an unattended run that is not in locked rollback state 1 or 3. The
    // uninstall progress console is created by class name, and the result of getVisualNameSelf is
    // not used.
    if ((!InstallerModeController.isLockedFlag() || (InstallerModeController.getRollbackState() != 1)) && 
      (!InstallerModeController.isLockedFlag() || (InstallerModeController.getRollbackState() != 3)) && 
      (InstallerModeController.isUnattended())) {
      InstallProgressConsole actionConsole = (InstallProgressConsole)Action.createInstance("UninstallProgressActionConsole");

      if (actionConsole != null) {
        actionConsole.setInstaller(installer);
        actionConsole.getVisualNameSelf();
      }
    }
  }

  @Override
  public void finishPostInstall()
  {
    // The icon cache is cleared only on Windows, and only when the run is not pure, is verbose, is
    // attended and is not a rollback.
    if ((ZGUtil.WIN32) && (!ZGUtil.getRunningPure()) && (InstallerUtil.getVerbose()) && (!InstallerModeController.isUnattended()) && (!InstallerModeController.isRollbackMode()))
    {
      InstallerUtil.clearIconCache();
    }
    InstallPhase.current.setPhase(5);
    // A rollback forces unattended mode and then exits the uninstaller with code 7000.
    if (InstallerModeController.isRollbackMode()) {
      InstallerModeController.setUnattended(true);
      Uninstaller.getInstance().exit(7000);
    }
  }

  /**
   * Runs only when setup() returns true; otherwise nothing is printed or executed. In UI mode 3 it
   * prints three blank lines, a separator, the title and a dash line as long as the title. For
   * example, a 21-character title gets 21 dashes. A RuntimeException is reported with the console
   * title, while a PreviousRequestException propagates to the caller.
   */
  private void runConsoleAction(InstallConsole installConsole)
    throws PreviousRequestException
  {
    try
    {
      if ((installConsole != null) && (installConsole.setup()))
      {
        ZGSys.setConsoleMode(true);
        ZGSys.setConsoleOutput(true);

        if (InstallerModeController.getUiMode() == 3) {
          ZGSys.consoleOut.println();
          ZGSys.consoleOut.println();
          ZGSys.consoleOut.println();
        }

        // A console that prints its own title gets only its detail title here, and only when that
        // title is not blank.
        if (!installConsole.willPrintOwnTitleToConsole()) {
          if (InstallerModeController.getUiMode() == 3) {
            ZGSys.consoleOut.println("===============================================================================");
          }

          String title = installConsole.getTitle();

          if ((InstallerModeController.getUiMode() == 3) && (title != null) && (!title.trim().equals(""))) {
            ZGSys.printTitle(title);
          }

          if (InstallerModeController.getUiMode() == 3) {
            for (int i = 0; (title != null) && (i < title.length()); i++) {
              ZGSys.consoleOut.print("-");
            }
            ZGSys.consoleOut.println();
          }
        }
        else
        {
          String detailTitle = installConsole.getConsoleDetailTitle();

          if ((InstallerModeController.getUiMode() == 3) && 
            (detailTitle != null) && (!detailTitle.trim().equals("")))
          {
            ZGSys.consoleOut.println(installConsole.getConsoleDetailTitle());
          }
        }

        if (InstallerModeController.getUiMode() == 3)
          ZGSys.consoleOut.println();
        installConsole.executeConsoleAction();
      }
    } catch (RuntimeException exception) {
      Object title = installConsole.getTitle();
      ZGSys.consoleOut.println(IAResourceBundle.getValue("ConsoleBasedAAMgr.exceptionConsoleAction") + " " + (String)title);
      exception.printStackTrace(ZGSys.consoleOut);
    }
  }

  @Override
  public void runInstallPiece(InstallPiece ibundle)
  {
    if (!descendToLeaf(ibundle)) {
      return;
    }
    try {
      if (((currentPiece instanceof InstallPanelAction)) || (isShowDialogAction(currentPiece)))
      {
        runNextInstallPiece();
      }
      else if ((currentPiece instanceof InstallConsoleAction))
      {
        InstallConsole installConsole = ((InstallConsoleAction)currentPiece).getInstallConsole();

        // A console runs when its rules pass and the UI mode is not 4 or the console is a core
        // console. It also runs in rollback mode without a UI change, and there the rules are
        // bypassed. The console must be non-null. The sequence advances afterwards whether or not
        // the console ran.
        if (((((InstallerModeController.getUiMode() != 4) || 
          (installConsole instanceof ZGCoreConsoleInterface)) && 
          ((Action)currentPiece).checkRulesSelf(null)) || 
          ((!InstallerModeController.isRollbackUiChanged()) && (InstallerModeController.isRollbackMode()))) && 
          (installConsole != null))
        {
          runConsoleAction(installConsole);
          // Replay variables are registered for every console that ran, except a
          // CustomizeBundlesConsole that directly follows a Customize choice. Each of those pieces
          // clears the flag, so only one registration is skipped.
          if ((Action)currentPiece instanceof ChooseInstallSetActionConsole)
          {
            if (((ChooseInstallSetActionConsole)currentPiece).getCustomize()) {
              customizeSelected = true;
            }
            registerReplayVariables(currentPiece);
          }
          else if ((Action)currentPiece instanceof CustomizeBundlesConsole)
          {
            if (!customizeSelected)
              registerReplayVariables(currentPiece);
            else {
              customizeSelected = false;
            }
          }
          else
          {
            registerReplayVariables(currentPiece);

            customizeSelected = false;
          }
        }
        runNextInstallPiece();
      } else {
        if ((currentPiece instanceof Action))
        {
          if (((Action)currentPiece).checkRulesSelf(null)) installAction((Action)currentPiece);
          runNextInstallPiece();
        }
      }
    }
    catch (PreviousRequestException previousRequestException) {
      InstallPiece installPiece2 = ibundle;
      // The step before the current piece is found only to decide prevClicked, in the upgrade case
      // where the install directory cannot be customised.
      InstallPiece installPiece1 = getPreviousPiece(activeSequence, ibundle);

      if ((installer != null) && (installer.getUpgradeSettings().getEnableUpgrade()) && (!installer.getUpgradeSettings().getAllowCustomizationOfUserInstallDirectory()) && (RunTimeUpgradeManager.getInstance().isRunningInUpgradeMode()) && ((installPiece1 instanceof InstallDirActionConsole)))
      {
        prevClicked = true;
      }

      // If no earlier step can be shown, the current piece runs again, so the user stays on the
      // same step.
      boolean b = runPreviousInstallPiece();
      if (!b) runInstallPiece(currentPiece);
    }
  }

  /**
   * Matches by exact class name, so subclasses of that action do not count.
   */
  private boolean isShowDialogAction(InstallPiece ibackup) {
    if ((ibackup != null) && (ibackup.getClass().getName().equals("com.zerog.ia.installer.actions.ShowDialogAction"))) {
      return true;
    }
    return false;
  }

  @Override
  public boolean runPrevious(InstallPiece ibundle)
  {
    boolean b = false;
    InstallPiece installPiece = ibundle;
    installPiece = getPreviousPiece(activeSequence, installPiece);
    while (installPiece != null) {
      if ((installPiece instanceof InstallConsoleAction))
      {
        if (!((InstallConsoleAction)installPiece).checkRulesSelf(null))
        {
          installPiece = getPreviousPiece(activeSequence, installPiece);
        } else {
          InstallConsole console = ((InstallConsoleAction)installPiece).getInstallConsole();

          // An install-set console left with both Customize and bundles-only selected is skipped,
          // so going back lands on the step before it. The cast assumes that such a console
          // belongs to a ChooseInstallSetActionConsole.
          if ((console instanceof ChooseInstallSetActionConsoleUI)) {
            boolean customize = ((ChooseInstallSetActionConsole)installPiece).getCustomize();
            boolean bundlesOnly = ((ChooseInstallSetActionConsole)installPiece).getBundlesOnly();
            if ((customize && bundlesOnly)) {
              installPiece = getPreviousPiece(activeSequence, installPiece);
              continue;
            }
          }

          boolean setupSuccess = console.setup();
          if (setupSuccess) {
            b = true;
            runInstallPiece(installPiece);

            break;
          }
          installPiece = getPreviousPiece(activeSequence, installPiece);
        }
      } else if ((installPiece instanceof iJumpAction))
      {
        if (!installPiece.checkRulesSelf(null))
        {
          installPiece = getPreviousPiece(activeSequence, installPiece);
        } else {
          JumpLabel label = ((iJumpAction)installPiece).getPreviousJumpLabel();
          boolean labelReachable = isLabelReachable(label);

          if (!labelReachable) {
            installPiece = getPreviousPiece(activeSequence, installPiece);
          }
          else {
            jumpToLabel(label);
            b = true;
            break;
          }
        }
      } else {
        installPiece = getPreviousPiece(activeSequence, installPiece);
      }
    }

    // Having run out of earlier pieces, it prints a first-step message. The message depends on
    // whether the active sequence is the pre-install or the post-install vector, compared by
    // identity.
    if (installPiece == null)
    {
      if (activeSequence == preInstallV) {
        ZGSys.consoleOut.println();
        ZGSys.consoleOut.println(IAResourceBundle.getValue("ConsoleBasedAAMgr.firstStepMessage"));
      }
      else if (activeSequence == postInstallV) {
        ZGSys.consoleOut.println();
        ZGSys.consoleOut.println(IAResourceBundle.getValue("ConsoleBasedAAMgr.firstStepMessageAfterFilesInstalled"));
      }

    }

    return b;
  }

  /**
   * Searches the stored pre-install sequence first and then the installer's own list. Only
   * top-level pieces are examined, not the contents of action groups.
   */
  public CustomizeBundlesConsoleUI findFeatureSelectionConsoleUI() {
    CustomizeBundlesConsoleUI consoleUI = findCustomizeConsoleUI(preInstallV);
    if (consoleUI == null) {
      consoleUI = findCustomizeConsoleUI(installer.getPreInstallActions());
    }
    return consoleUI;
  }

  private void commitFeatureSelections() {
    CustomizeBundlesConsoleUI customizeBundlesConsoleUI = findFeatureSelectionConsoleUI();
    if (customizeBundlesConsoleUI != null)
      customizeBundlesConsoleUI.commitFeatureSelection();
  }

  /**
   * Returns the console of the first enabled CustomizeBundlesConsole and passes over disabled
   * ones. A null vector or no match gives null.
   */
  private CustomizeBundlesConsoleUI findCustomizeConsoleUI(Vector actionVector)
  {
    if (actionVector == null) return null;

    Enumeration enumeration = actionVector.elements();
    Object obj;
    while (enumeration.hasMoreElements()) {
      obj = enumeration.nextElement();
      if ((obj instanceof CustomizeBundlesConsole))
      {
        CustomizeBundlesConsole piece = (CustomizeBundlesConsole)obj;
        if (piece.isEnabled())
        {
          InstallConsole console = piece.getInstallConsole();
          if ((console instanceof CustomizeBundlesConsoleUI))
          {
          }

          return (CustomizeBundlesConsoleUI)console;
        } 
      }
    }
    return null;
  }

  /**
   * A piece with a visual parent gets the new piece as its next sibling. A top-level piece is
   * searched for in the pre-install vector and then the post-install vector, and the new piece is
   * inserted right after it and written back to the installer. A piece found in neither vector
   * changes nothing.
   */
  public void addInstallPieceAfterMe(InstallPiece existingPiece, InstallPiece ibundle)
  {
    int i = -1;
    if (existingPiece.getVisualParent() != null) {
      i = existingPiece.getVisualParent().getIndexOfVisualChild(existingPiece);
      if (i >= 0)
        existingPiece.getVisualParent().addVisualChild(ibundle, i + 1);
    }
    else
    {
      Vector topLevelPieces = preInstallV;
      if ((i = topLevelPieces.indexOf(existingPiece)) >= 0) {
        // The element-wise equality test is taken before the insert, so the active pre-install
        // sequence can be reselected afterwards.
        boolean onPreSequence = topLevelPieces.equals(activeSequence);
        topLevelPieces.ensureCapacity(topLevelPieces.size() + 1);
        topLevelPieces.insertElementAt(ibundle, i + 1);
        if (onPreSequence) selectPreInstallSequence();
        installer.setPreInstallActions(topLevelPieces);
      } else if ((i = (topLevelPieces = postInstallV).indexOf(existingPiece)) >= 0)
      {
        boolean onPostSequence = activeSequence.equals(topLevelPieces);
        postInstallV.ensureCapacity(activeSequence.size() + 1);
        postInstallV.insertElementAt(ibundle, i + 1);
        if (onPostSequence) activeSequence = postInstallV;
        installer.setPostInstallActions(postInstallV);
      }
    }
  }

  /**
   * Registers replay variables only for console actions, keyed by the console's title; other
   * pieces are only logged.
   */
  private void registerReplayVariables(InstallPiece ibundle)
  {
    FlexeraLog.debugOut("ConsoleAAManager wants to replay variable check for: ");
    FlexeraLog.debugOut(ibundle.getClass().getName());

    ReplayVariableManager replayVariableManager = ReplayVariableManager.getInstance();
    if ((ibundle instanceof InstallConsoleAction))
      replayVariableManager.register(((InstallConsoleAction)ibundle).getReplayVariables(), ((InstallConsoleAction)ibundle).getInstallConsole().getTitle());
  }

  /**
   * Gives code outside the sequence walk access to the same banner and execution logic.
   */
  public void runConsoleActionAtInstallPhase(InstallConsole installConsole)
    throws PreviousRequestException
  {
    runConsoleAction(installConsole);
  }

  /**
   * Slot 0 holds the piece's own resource or the bundled dependent jar, and slots 1 to n hold the
   * dependency property names. The array starts at 20 slots and grows only beyond 19 dependencies.
   * For example, 25 dependencies give length max(20, 26) = 26. Unused slots stay null and never
   * match an entry.
   */
  public void verifyAndManageForSignedJars(InstallPiece installPiece)
  {
    String str1 = null;
    String str2 = null;
    String[] signedJarNames = new String[20];
    Vector signedJarsV = null;
    if ((installPiece instanceof CustomActionBase)) {
      CustomActionBase customActionBase = (CustomActionBase)installPiece;
      signedJarNames[0] = customActionBase.getResourceName();
      signedJarsV = customActionBase.getDependencies();
    } else if ((installPiece instanceof CustomRule)) {
      CustomRule customRule = (CustomRule)installPiece;
      signedJarNames[0] = customRule.getResourceName();
      signedJarsV = customRule.getDependencies();
    } else if ((installPiece instanceof BundlesSignedJars)) {
      BundlesSignedJars bundlesSignedJars = (BundlesSignedJars)installPiece;
      if (bundlesSignedJars.shouldBundleDependentJar()) {
        signedJarNames[0] = bundlesSignedJars.getDependentSignedJarForBundling();
      }
    }

    if ((signedJarsV != null) && (signedJarsV.size() > 0)) {
      signedJarNames = Arrays.copyOf(signedJarNames, Math.max(signedJarNames.length, signedJarsV.size() + 1));
      for (int i = 0; i < signedJarsV.size(); i++) {
        signedJarNames[(i + 1)] = ((DependenciesPropertyData)signedJarsV.get(i)).getPropertyName();
      }

    }

    Object archiveFile = null;
    String str3 = "";
    String archiveDir;

    // The archive is uninstaller.jar in the uninstaller location when unattended. Otherwise it
    // sits next to the installer zip: install.jar for a pure run, Execute.zip on Windows or Mac,
    // and installer.zip elsewhere.
    if (InstallerModeController.isUnattended()) {
      archiveDir = ZGUtil.getUninstallerLocation();
      archiveFile = new File(archiveDir, "uninstaller.jar");
    } else {
      archiveDir = new File(ZGUtil.getInstallerZipFilePath()).getParent();
      if (ZGUtil.getRunningPure()) {
        archiveFile = new File(archiveDir, "install.jar");
      } else if ((ZGUtil.WIN32) || (ZGUtil.MACOS) || (ZGUtil.MACOSX))
        archiveFile = new File(archiveDir, "Execute.zip");
      else {
        archiveFile = new File(archiveDir, "installer.zip");
      }

    }

    ZipFile archive = null;
    try
    {
      archive = new ZipFile((File)archiveFile);

      Enumeration enumeration = archive.entries();

      ZipEntry zipEntry = null;
      InputStream entryStream = null;
      FileOutputStream extractedStream = null;
      File extractedFile = null;
      while (enumeration.hasMoreElements()) {
        zipEntry = (ZipEntry)enumeration.nextElement();
        // Only non-directory .jar or .zip entries whose full entry name equals a listed name are
        // extracted. They go into the archive directory under that name and are added to the
        // system class loader.
        if (((zipEntry.getName().endsWith(".jar")) || (zipEntry.getName().endsWith(".zip"))) && (!zipEntry.isDirectory()))
        {
          for (int i = 0; i < signedJarNames.length; i++) {
            if (zipEntry.getName().equals(signedJarNames[i]))
            {
              entryStream = archive.getInputStream(zipEntry);
              extractedFile = new File(archiveDir, zipEntry.getName());
              extractedStream = new FileOutputStream(extractedFile);
              LifeCycleManager.copyStream(entryStream, extractedStream);

              ZGUtil.addJarFileToSystemClassLoader(extractedFile);
              // Extracted jars are queued for deletion only in unattended runs or on Mac; attended
              // runs on other systems keep them.
              if ((!InstallerModeController.isUnattended()) && (!ZGUtil.MACOS) && (!ZGUtil.MACOSX))
                continue;
              markSignedJarForDeletion(extractedFile);
            }
          }
        }
      }
    }
    catch (Exception ex)
    {
      System.err.println("Error occured while managing signed jars");
      ex.printStackTrace();
    }
    finally
    {
      if (archive != null) {
        try {
          archive.close();
        } catch (Exception closeEx) {
        }
      }
    }
  }

  /**
   * Records a path only for an existing regular file that is not yet listed, so repeated
   * extraction adds it once.
   */
  private void markSignedJarForDeletion(File file)
  {
    if ((file.exists()) && (file.isFile()) && (!signedJarFilesToDelete.contains(file.getAbsolutePath())))
    {
      signedJarFilesToDelete.add(file.getAbsolutePath());
    }
  }

  /**
   * Null before initAAMgr, and in unattended runs outside locked rollback states 1 and 3.
   */
  public CheckDiskSpaceConsole getCheckDiskSpace() {
    return checkDiskSpace;
  }

  public boolean isPrevClicked() {
    return prevClicked;
  }

  public void setPrevClicked(boolean prevClicked) {
    this.prevClicked = prevClicked;
  }
}
