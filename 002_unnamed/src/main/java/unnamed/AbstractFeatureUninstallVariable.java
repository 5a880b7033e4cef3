/*
 * Builds the set of registered product features for a feature uninstall, hands it to the installer
 * context for removal, and publishes the features' names as a comma-separated variable.
 * prepareUninstall loads the features, selects all of them, and stores their joined Name values
 * under FEATURE_UNINSTALL_LIST. findDescriptors matches a comma-separated list against one
 * property of each feature, ignoring case and surrounding spaces. Using the variable at install
 * time throws.
 */
package unnamed;

import com.zerog.registry.FeatureDescriptor;

import java.util.Vector;

public abstract class AbstractFeatureUninstallVariable extends FlexeraProductVariable
{
	public AbstractFeatureUninstallVariable(InstallerContext context) 
	{
		super(context);
	}

	public void prepareUninstall()
	{
		FeatureDescriptor[] allFeaturesToUninstall = null;
		
		// A new ProductFeatureReader is built on each call to loadFeatureVector.
		Vector allFeatures = loadFeatureVector();
		allFeaturesToUninstall = toDescriptorArray(allFeatures);
		selectForUninstall(allFeaturesToUninstall);
		// Features whose Name is null are left out of the joined list.
		String names = joinValues(allFeaturesToUninstall, "Name");
		setNamedValue("FEATURE_UNINSTALL_LIST", names);
	}
	
	public FeatureDescriptor[] findDescriptors(String namesAndOrShortNames, String property)
	{
		Vector allFeatures = loadFeatureVector();
		// A value's position in propValues is later used as the index into allFeatures, so both
		// lists must stay in the same order.
		ObjectList propValues = new ObjectList(allFeatures);
		propValues = propValues.invokeEach(property);
		propValues = propValues.invokeEach("toLowerCase");
		ObjectList searchNames = ObjectList.split(namesAndOrShortNames, ",");
		// Entries are trimmed and lowercased, so " Docs ,CORE" is searched as "docs" and "core".
		searchNames = searchNames.invokeEach("trim");
		searchNames = searchNames.invokeEach("toLowerCase");
		Vector featuresToUninstall = new Vector();
		for(int i = 0; i < searchNames.size(); i++)
		{
			String name = searchNames.get(i).toString();
			// indexOf gives the first match, so when two features share a value only the first is
			// chosen. Unknown names are skipped without notice, and a name listed twice adds its
			// feature twice.
			int featureIndex = propValues.indexOf(name);
			if(featureIndex >= 0)
				featuresToUninstall.add(allFeatures.get(featureIndex));
		}

		FeatureDescriptor[] featurePreferencesToUninstall = new FeatureDescriptor[featuresToUninstall.size()];
		featuresToUninstall.toArray(featurePreferencesToUninstall);
		return featurePreferencesToUninstall;
	}
	
	public String joinValues(FeatureDescriptor[] features, String property)
	{
		String joinedValue = "";
		// Only "Name" and "ShortName" select a value; any other property leaves prop null for
		// every feature and the result is "". For names A, null, B the result is "A,B".
		for(int i = 0; i < features.length; i++)
		{
			String prop = null;
			if(property.equals("Name"))
				prop = features[i].getName();
			else if(property.equals("ShortName"))
				prop = features[i].getShortName();
			if(prop != null)
			{
				// The comma goes only between entries, so there is never a leading or trailing
				// comma.
				if(!joinedValue.equals(""))
					joinedValue += ",";
				joinedValue += prop;
			}
		}

		return joinedValue;
	}

	private FeatureDescriptor[] toDescriptorArray(Vector vect)
	{
		FeatureDescriptor[] array = new FeatureDescriptor[vect.size()];
		
		vect.toArray(array);
		return array;
	}
	
	private Vector loadFeatureVector()
	{
		ProductFeatureReader msm = new ProductFeatureReader(getContext().getRegistry(), getContext().getProductID(), getContext().getProductPath(), true);
		return msm.getFeatures();
	}

    public void selectForUninstall(FeatureDescriptor[] features)
    {
        getContext().selectFeaturesToUninstall(features);
    }

    @Override
    public void applyInstall(Object obj)
	{
		throw new UnsupportedOperationException("The "+ getVariableName() + " variable is NOT available at install time.") ;
	}
}
