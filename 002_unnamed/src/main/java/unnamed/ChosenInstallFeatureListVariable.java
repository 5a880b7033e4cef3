/*
 * Handles CHOSEN_INSTALL_FEATURE_LIST by turning a comma-separated feature list into a custom
 * install set and selecting it. When not uninstalling, a set the installer already has selected is
 * kept if feature preferences are retained, and the given value is then ignored.
 */
package unnamed;

import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.InstallVariableContext;
import com.zerog.ia.installer.RunTimeUpgradeManager;

import java.util.Iterator;

public class ChosenInstallFeatureListVariable extends InstallContextVariable
{
    public ChosenInstallFeatureListVariable(InstallerContext context)
    {
        super(context);
    }

    @Override
    public String getVariableName()
    {
        return "CHOSEN_INSTALL_FEATURE_LIST";
    }

    @Override
    public boolean applyValue(Object value)
    {
        InstallSet installSet = null;
        InstallerContext context = getContext();
        // The cast requires the context to be an InstallVariableContext whenever this branch runs.
        if(!context.isUninstall())
            if(RunTimeUpgradeManager.getInstance().getRetainFeaturePreferencesFl() && ((InstallVariableContext)context).getInstaller().isInstallSetSelected())
                installSet = context.getSelectedInstallSet();
        // Reached during uninstall, or when no selected set is being kept.
        if(installSet == null)
        {
            installSet = context.createCustomInstallSet();
            addFeatures(value.toString(), installSet);
            context.selectInstallSet(installSet);
        }
        // The result is true in every case, including when no feature name matched.
        return true;
    }

    private void addFeatures(String names, InstallSet installSet)
    {
        // Names are trimmed but not lowercased before lookup. An unknown name is logged as a
        // warning and skipped, so "A, B ,X" with no X adds only A and B.
        for(Iterator stringIter = ObjectList.split(names, ",").invokeEach("trim").iterator(); stringIter.hasNext();)
        {
            String featureName = stringIter.next().toString();
            InstallBundle feature = getContext().getFeature(featureName);
            if(feature == null)
                InstallerLog.warningOut("Unable to find feature set to the CHOSEN_INSTALL_FEATURE_LIST variable: " + featureName);
            else
                installSet.addFeature(feature);
        }

    }
}
