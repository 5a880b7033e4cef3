/*
 * Runs the console prompts that choose between a new install and modifying an existing instance,
 * and that pick a maintenance action. chooseInstallOrModify either records a new-instance setup in
 * installer variables or hands off to chooseInstanceToModify. That method loads the uninstaller of
 * the chosen instance path through UninstallerLoader. promptMaintenanceMode stores the picked
 * action code in InstallerModeController. Each prompt turns console output off while its choice
 * list runs and back on afterwards, and a PreviousRequestException leaves the choice at -1.
 */
package unnamed;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.InstanceDetector;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGSys;

import java.util.Vector;

public class InstanceManagementConsole
{
  /**
   * Prints the instance-management title, with installer variables substituted, as a console
   * header.
   */
  private static void showInstanceManagementTitle()
  {
    printConsoleHeader(VariableFacade.getInstance().substitute(IAResourceBundle.getValue("Installer.instanceManagement.console.customizer.title")));
  }

  /**
   * Returns false when the user backs out or the index is outside instanceVector. Otherwise the
   * selected entry, read as a path string, goes to UninstallerLoader.setupUninstaller, and an
   * UninstallerSetupException makes the result false. showHeader is false when the caller has
   * already printed the title.
   */
  public static boolean chooseInstanceToModify(Installer installer, Vector instanceVector, boolean showHeader)
  {
    if(showHeader)
    {
      showInstanceManagementTitle();
    }
    // Stays -1 when the prompt throws PreviousRequestException, and the check below turns that
    // into a false return.
    int instanceChosenByUser = -1;
    ZGSys.out.println();
    ZGSys.out.println(IAResourceBundle.getValue("Installer.instanceManagement.console.install.followingInstancesPresent"));
    ZGSys.out.println();
    try
    {
      // Output is disabled around the prompt and re-enabled afterwards, also when
      // PreviousRequestException is thrown.
      ZGSys.setOutputEnabled(false);
      instanceChosenByUser = ConsoleUtils.getInstance().createChoiceListAndGetValue(IAResourceBundle.getValue("Installer.instanceManagement.console.chooseInstanceToModify"), instanceVector, 0);
      ZGSys.setOutputEnabled(true);
    }
    catch (PreviousRequestException pre)
    {
      ZGSys.setOutputEnabled(true);
    }
    boolean result = false;
    if (instanceChosenByUser < 0)
    {
      return false;
    }
    if ((instanceChosenByUser >= 0) && (instanceChosenByUser < instanceVector.size()))
    {
      String instancePathSelectedByUser = (String) instanceVector.get(instanceChosenByUser);
      try
      {
        UninstallerLoader.setupUninstaller(installer, instancePathSelectedByUser);
        result = true;
      }
      catch (UninstallerSetupException fe)
      {
        result = false;
      }
    }
    return result;
  }

  /**
   * options holds labels only for the enabled actions, packed from index 0. selected holds the
   * matching action code (1 add, 2 remove, 3 repair, 4 uninstall) at the same index. For example,
   * with add disabled and remove enabled, options[0] is the remove label and selected[0] is 2.
   */
  public static void promptMaintenanceMode(Installer installer)
  {
    printConsoleHeader(IAResourceBundle.getValue("MaintenenceModeRuntimePanelSettings.instructions"));
    String[] options = new String[4];
    short[] selected = new short[4];
    int i = 0;
    if (installer.getMaintModeConfigs().isAddFeaturesEnabled())
    {
      options[i] = IAResourceBundle.getValue("MaintenenceModeRuntimePanelSettings.addLabel");
      selected[i] = 1;
      i++;
    }
    if (installer.getMaintModeConfigs().isRemoveFeaturesEnabled())
    {
      options[i] = IAResourceBundle.getValue("MaintenenceModeRuntimePanelSettings.remLabel");
      selected[i] = 2;
      i++;
    }
    if (installer.getMaintModeConfigs().isRepairInstallsEnabled())
    {
      options[i] = IAResourceBundle.getValue("MaintenenceModeRuntimePanelSettings.repLabel");
      selected[i] = 3;
      i++;
    }
    if (installer.getMaintModeConfigs().isUninstProductEnabled())
    {
      options[i] = IAResourceBundle.getValue("MaintenenceModeRuntimePanelSettings.uninstLabel");
      selected[i] = 4;
      i++;
    }
    int selectedIndex = -1;
    try
    {
      ZGSys.setOutputEnabled(false);
      selectedIndex = ConsoleUtils.getInstance().createChoiceListAndGetValue(IAResourceBundle.getValue("PromptUserConsole.multipleChoicePrompt"), options, 0);
      ZGSys.setOutputEnabled(true);
    }
    catch (PreviousRequestException pre)
    {
      ZGSys.setOutputEnabled(true);
    }
    // -1 means the user went back, and InstallerModeController is then left unchanged.
    if (selectedIndex != -1)
    {
      InstallerModeController.setMaintenanceMode(true);
      InstallerModeController.setMaintenanceOption(selected[selectedIndex]);
      // Adding features (1) and repairing (3) clear the uninstaller flag; codes 2 and 4 leave it
      // as it is.
      if ((selected[selectedIndex] == 1) || (selected[selectedIndex] == 3))
      {
        InstallerModeController.setUninstaller(false);
      }
    }
  }

  /**
   * Returns true after recording a new install. Any other answer, including backing out (-1), goes
   * on to the instance list without printing the title a second time.
   */
  public static boolean chooseInstallOrModify(Installer installer, Vector instanceVector)
  {
    showInstanceManagementTitle();
    String[] options = new String[2];
    options[0] = VariableFacade.getInstance().substitute(IAResourceBundle.getValue("Installer.instanceManagement.console.install.newInstance"));
    options[1] = VariableFacade.getInstance().substitute(IAResourceBundle.getValue("Installer.instanceManagement.console.install.modifyExistingInstance"));
    int choice = -1;
    try
    {
      ZGSys.setOutputEnabled(false);
      choice = ConsoleUtils.getInstance().createChoiceListAndGetValue(VariableFacade.getInstance().substitute(IAResourceBundle.getValue("Installer.instanceManagement.console.choose.option")), options, 0);
      ZGSys.setOutputEnabled(true);
    }
    catch (PreviousRequestException pre)
    {
      ZGSys.setOutputEnabled(true);
    }
    if (choice == 0)
    {
      // Each variable is made overridable only around its setVariable call and is locked again
      // right after.
      InstanceManagementOptionVariable instanceManagementSettingVariable = (InstanceManagementOptionVariable) VariableManager.getInstance().getVariable("IA_INSTANCE_MANAGEMENT_OPTION");
      instanceManagementSettingVariable.setOverridable(true);
      VariableManager.getInstance().setVariable("IA_INSTANCE_MANAGEMENT_OPTION", "NEW");
      instanceManagementSettingVariable.setOverridable(false);
      InstanceModifyPathVariable modifyPathVariable = (InstanceModifyPathVariable) VariableManager.getInstance().getVariable("IA_INSTANCE_MODIFY_PATH");
      modifyPathVariable.setOverridable(true);
      VariableManager.getInstance().setVariable("IA_INSTANCE_MODIFY_PATH", "");
      modifyPathVariable.setOverridable(false);
      // The new instance number is one more than the count already on the host: with two instances
      // installed, it becomes "3".
      InstanceNumberVariable numInstancesVariable = (InstanceNumberVariable) VariableManager.getInstance().getVariable("IA_INSTALL_INSTANCE_NUM");
      numInstancesVariable.setOverridable(true);
      VariableManager.getInstance().setVariable("IA_INSTALL_INSTANCE_NUM", (new Integer(InstanceDetector.getInstance().getNumberOfInstancesAlreadyInstalledOnHost(installer) + 1)).toString());
      numInstancesVariable.setOverridable(false);
      return true;
    }
    else
    {
      return InstanceManagementConsole.chooseInstanceToModify(installer, instanceVector, false);
    }
  }

  /**
   * Prints a fixed rule line, then the text underlined with one dash per character ("Setup" gets
   * "-----"), then two blank lines.
   */
  private static void printConsoleHeader(String field)
  {

    ZGSys.out.println("===============================================================================");
    ZGSys.out.println(field);
    for(int i = 0 ; i < field.length() ; i++)
    {
        ZGSys.out.print("-");
    }
    ZGSys.out.println();
    ZGSys.out.println();

  }
}
