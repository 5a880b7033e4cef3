/*
 * Handles FEATURE_UNINSTALL, which accepts only COMPLETE or SELECTED and starts as COMPLETE.
 * Setting COMPLETE during uninstall selects every registered feature for removal.
 */
package unnamed;

public class FeatureUninstallVariable extends AbstractFeatureUninstallVariable 
{
    public static final ObjectList completeOrSelected = new ObjectList("COMPLETE", "SELECTED");
    
    public FeatureUninstallVariable(InstallerContext context) 
    {
        super(context);
        setValue("COMPLETE");
    }

    @Override
    public String getVariableName()
    {
        return "FEATURE_UNINSTALL";
    }

	@Override
	public void applyUninstall(Object newValue)
	{
		// Any other value is ignored and the current value is kept.
		if (completeOrSelected.contains(newValue)) {
			setValue(newValue);
			if (newValue.toString().equals("COMPLETE"))
				prepareUninstall();
		}
	}
}
