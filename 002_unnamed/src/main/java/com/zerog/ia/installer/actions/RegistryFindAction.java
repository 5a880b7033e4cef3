/*
 * Installer action that looks up registered components by UUID, narrows them by install location
 * and version, and publishes the outcome as three installer variables: a match count, a
 * comma-separated version list and a comma-separated location list. installSelf prepares the
 * shared install context, zeroes the result variables, then runs validateSelf, and only a valid
 * configuration reaches queryRegistry. queryRegistry chains findRegistryEntries, sortByVersion,
 * filterMatches and setResultVariables. The ascending version sort is what lets filterMatches take
 * the last match as the highest version. The UUID, search location and version are run through the
 * variable manager at install time, while the three result-variable names are used as stored.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.GeneralAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.ia.installer.util.Version;
import com.zerog.registry.UUID;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import com.zerog.util.commands.id;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import unnamed.Permissions;
import unnamed.RegistryBuilder;
import unnamed.RegistryBuildException;
import unnamed.IComponentDescriptor;
import unnamed.Repository;
import unnamed.InstallContext;
import unnamed.InstallerModeController;
import unnamed.RepositoryManager;
import unnamed.FlexeraLog;
import unnamed.ObjectComparator;

public class RegistryFindAction extends GeneralAction
{
    /**
     * One permission gates both whether the action is offered in the designer (canBeDisplayed) and
     * whether it may run (hasInstallPermissions).
     */
    private static final long permissionId = Permissions.REGISTRY_FIND_ACTION;

    public static final String DESCRIPTION =
            IAResourceBundle.getValue("Designer.Action.RegistryFindAction.visualName");
    static {
        // Runs once when the class loads, registering the localized name and icon under which the
        // designer lists this action.
        ClassInfoManager.register(RegistryFindAction.class, DESCRIPTION,
                "com/zerog/ia/designer/images/actions/FindComponent.png");
    }

    /**
     * Codes for compareMode, read only by matchesSearchCriteria, which compares each entry's
     * version against the target version; with compareVersion on, a code outside 0..4 makes every
     * entry fail.
     */
    public static final int LESS = 0;
    public static final int LESS_OR_EQUAL = 1;
    public static final int EQUAL = 2;
    public static final int MORE_OR_EQUAL = 3;
    public static final int MORE = 4;
    public static final String REGISTRY_FOLDER = "\\Zero G Registry\\";
    private String componentUUID = null;
    private boolean highestVersionOnly = true;
    private boolean compareVersion = false;
    private boolean searchLocationOnly = false;
    private String searchLocation = null;
    /**
     * Default result-variable names; validateSelf rejects the action if any of the three is set
     * blank.
     */
    private String countVariable = "$REG_COMPONENT_COUNT$";
    private String versionsVariable = "$REG_COMPONENT_VERSIONS$";
    private String locationsVariable = "$REG_COMPONENT_LOCATIONS$";
    /**
     * Blank by default; this only fails validation when compareVersion is true.
     */
    private String version = "";
    private int compareMode = LESS_OR_EQUAL;
    private String comment;
    private boolean verifyComponentForAllReg = false;
    private boolean searchInUserHome = false;

    /**
     * @return String ie toString
     */
    @Override
    public String getVisualNameSelf()
    {
        // Shows the localized description, followed by the comment or, when the comment is null or
        // empty, a localized placeholder.
        return DESCRIPTION + ": " + ( ( comment==null || comment.equals( "" ) ) ? IAResourceBundle.getValue( "Designer.Customizer.commentBracket" ): comment );
    }

    @Override
    public boolean isInInvalidState()
    {
        // Tests the raw field, not the substituted value, so a variable reference passes here even
        // if it later resolves to blank; validateSelf catches that case at install time.
        if ( componentUUID == null || componentUUID.trim().equals( "" ) )
            return true;
        return false;
    }

    public void setComponentUUID( String componentUUID )
    {
        this.componentUUID = componentUUID;
    }

    public String getComponentUUID()
    {
        if ( !Beans.isDesignTime() )
        {
            // Outside design time the stored value may hold variable references, which are
            // resolved on every call.
            return variableManager.substitute( componentUUID, false );
        }
        return componentUUID;
    }

    public void setHighestVersionOnly( boolean highestVersionOnly )
    {
        this.highestVersionOnly = highestVersionOnly;
    }

    public boolean getHighestVersionOnly()
    {
        return highestVersionOnly;
    }
    
    public boolean getVerifyComponentForAllReg()
    {
        return verifyComponentForAllReg;
    }

    public void setVerifyComponentForAllReg(boolean verifyComponentForAllReg)
    {
        this.verifyComponentForAllReg = verifyComponentForAllReg;
    }

    public void setCompareVersion( boolean compareVersion )
    {
        this.compareVersion = compareVersion;
    }

    public boolean getCompareVersion()
    {
        return compareVersion;
    }

    public void setCountVariable( String countVariable )
    {
        this.countVariable = countVariable;
    }

    public String getCountVariable()
    {
        return countVariable;
    }

    public void setSearchLocation( String searchLocation )
    {
        this.searchLocation = searchLocation;
    }

    public String getSearchLocation()
    {
        return searchLocation;
    }

    public void setSearchLocationOnly( boolean searchLocationOnly )
    {
        this.searchLocationOnly = searchLocationOnly;
    }

    public boolean getSearchLocationOnly()
    {
        return searchLocationOnly;
    }

    public void setVersionsVariable( String versionsVariable )
    {
        this.versionsVariable = versionsVariable;
    }

    public String getVersionsVariable()
    {
        return versionsVariable;
    }

    public void setLocationsVariable( String locationsVariable )
    {
        this.locationsVariable = locationsVariable;
    }

    public String getLocationsVariable()
    {
        return locationsVariable;
    }

    public void setCompareMode( int compareMode )
    {
        this.compareMode = compareMode;
    }

    public int getCompareMode()
    {
        return compareMode;
    }

    public void setVersion( String version )
    {
        this.version = version;
    }

    public String getVersion()
    {
        return version;
    }

    public boolean isVersionValid()
    {
        boolean valid = true;
        // A value starting with "$" is taken as a variable reference and reported valid without
        // parsing, e.g. "$MY_VER$" returns true; validateSelf parses the substituted value at
        // install time.
        if ( !version.startsWith( "$" ) )
        {
            Version _version = new Version();
            _version.setVersionFromString( version );
            valid = _version.isValid();
            _version = null;
        }
        return valid;
    }

    public static boolean canBeDisplayed()
    {
        return Permissions.isGranted( permissionId );
    }

    @Override
    public boolean hasInstallPermissions()
    {
        return Permissions.isGranted( permissionId );
    }

    public static boolean canBePreAction()
    {
        return true;
    }

    public static boolean canBePostAction()
    {
        return true;
    }

    @Override
    public IAStatus installSelf()
    {
        // Unattended runs only mark the context unattended; attended runs prepare the registry,
        // telling it whether this action sits in the pre-install list, including inside nested
        // groups.
        if( InstallerModeController.isUnattended() )
        {
            InstallContext.getInstance().setUnattended( true );
        }
        else
        {
            boolean isPreInstallAction = isInActionList( installer.getPreInstallActions() );
            InstallContext.getInstance().prepareRegistry( getInstaller(), isPreInstallAction );
        }

		// Starts as INFO; validateSelf appends an ERROR entry for the first problem it finds.
		IAStatus status = new IAStatus( this, IAStatus.INFO );

        // install self
        resetResultVariables();
        // Results are reset before validation, so an invalid configuration still leaves the count
        // at 0 and both lists empty rather than values left from an earlier run.
        if ( validateSelf( status ) )
            queryRegistry( status );

        return status;
    }

    /**
     * Does the argument Vector ancestor list include this action?
     * @return boolean
     */
    private boolean isInActionList( Vector preAncestors )
    {
        // Does this preAncestor or its descendants include the current action.
        Vector flattenedActions = flattenActions( preAncestors );

        // Matching uses Vector.contains, i.e. equals on the flattened leaf actions.
        if ( flattenedActions.contains( this ) )
        {
            return true;
        }
        else
        {
            return false;
        }


    }


    /**
     * For the argument actions, return a flattened vector of all actions and subactions
     * @return Vector
     */
    private Vector flattenActions( Vector actions )
    {
        // If actions is null, return an empty vector
        Vector flattenedActions = new Vector();
        // A null action list is treated as empty, so isInActionList returns false.
        if ( actions == null )
        {
            return flattenedActions;
        }

        for ( int i = 0; i < actions.size(); i++ )
        {
            InstallPiece ip = (InstallPiece) actions.get( i );

            // A group is replaced by its flattened children and is not added itself, e.g. [A,
            // Group[B, Group[C]]] flattens to [A, B, C].
            if ( ip instanceof ActionGroup )
            {
                Vector children = flattenActions( ip.getVisualChildrenVector() );
                for ( int j = 0; j < children.size(); j++ )
                {
                    flattenedActions.add( children.get( j ) );

                }
            }
            else
            {
                flattenedActions.add( ip );
            }
        }
        return flattenedActions;

    }


    /**
     * Check the validity of the action
     * @param status StatusIA
     * @return boolean
     */
    private boolean validateSelf( IAStatus status )
    {
        boolean isValid = true;
        // Checks run in a fixed order and stop at the first failure: result-variable names, then a
        // non-blank substituted UUID, then UUID syntax, then the search location, then the
        // version.
        if ( ! ( isNotBlank( getCountVariable() ) && isNotBlank( getVersionsVariable() )
                 && isNotBlank( getLocationsVariable() ) ) )
        {
            // Must have all variables defined
            status.appendStatus( IAResourceBundle.getValue( "Installlog.RegistryFindAction.DefineAllVariables" ),
                                 IAStatus.ERROR  );
            return false;
        }
        else if ( ! isNotBlank( getComponentUUID() ) )
        {
            status.appendStatus( IAResourceBundle.getValue( "Installlog.RegistryFindAction.DefineUUID" ),
                                 IAStatus.ERROR  );
            return false;
        }

        try
        {
            // Called only to parse the UUID; a malformed value throws IllegalArgumentException,
            // which is reported with the offending string.
            UUID.getInstance( getComponentUUID() );
        }
        catch ( IllegalArgumentException pe )
        {
            status.appendStatus( getComponentUUID() + IAResourceBundle.getValue( "Installlog.RegistryFindAction.InvalidUUID" ) + " " + pe,
                                 IAStatus.ERROR  );
            return false;
        }

        // The location is only required when searches are restricted to it.
        if ( getSearchLocationOnly() && ! isNotBlank( getSearchLocation() ) )
        {
            // Haven't defined the location directory
            status.appendStatus( IAResourceBundle.getValue( "Installlog.RegistryFindAction.LocationUndefined" ),
                                 IAStatus.ERROR  );
            return false;
        }

        if ( getCompareVersion() )
        {
            if ( ! isNotBlank( getVersion() ) )
            {
                // Haven't defined the version string
                status.appendStatus( IAResourceBundle.getValue( "Installlog.RegistryFingAction.VersionStringEmpty" ),
                                     IAStatus.ERROR  );
                return false;

            }

            Version verDummy = new Version();
            // The substituted version must parse, because matchesSearchCriteria compares against
            // it.
            verDummy.setVersionFromString( variableManager.substitute( version, false ) );
            if ( ! verDummy.isValid() )
            {
                status.appendStatus( IAResourceBundle.getValue( "Installlog.RegistryFindAction.InvalidVersion" ) + " " + variableManager.substitute( version, false ),
                                     IAStatus.ERROR  );
                return false;
            }
        }

        return isValid;
    }


    /**
     * Is the string not null and not blank
     * @param str String
     * @return boolean
     */
    private boolean isNotBlank( String str )
    {
        // Whitespace-only strings count as blank, e.g. "  " returns false.
        return ( ( str != null ) && ! ( "".equals( str.trim() ) ) );
    }


    /**
     * Find in registry; narrow by search location and match condition, if
     * applicable.
     * @param status StatusIA
     */
    private void queryRegistry( IAStatus status )
    {
        // search registry for entry matching the UUID
        Vector registryEntries = findRegistryEntries( UUID.getInstance( getComponentUUID() ) );
        if ( registryEntries != null )
        {
            Enumeration entries = registryEntries.elements();
            // Logs every raw entry before sorting; the enumeration only reads the vector, so the
            // list passed on is unchanged.
            FlexeraLog.debugOut("================================ query registry ================");
            while(entries.hasMoreElements())
            {
                FlexeraLog.debugOut(""+entries.nextElement());
            }
            // sort entries by version, small to large
            sortByVersion( registryEntries );

            // narrow entries by search criteria
            registryEntries = filterMatches( registryEntries );

            // Receives the sorted, filtered list, so both output lists are in ascending version
            // order.
            setResultVariables( registryEntries );
        }
    }


    /**
     * find the registry entries for the given uuid
     * and in case user selected search in registry of user home
     * then load InstallAnywhere from $USERHOME.
     * @param uuid com.zerog.regitry.UUID
     * @return Vector
     */
    private Vector findRegistryEntries( UUID uuid )
    {
        Vector registryEntries = null;
        // The shared context's registry is the default; it is replaced only when a user-home
        // registry file exists and builds without error.
        Repository invmRegistry = InstallContext.getInstance().getRegistry();
        if(shouldSearchUserHome())
        {
            FlexeraLog.logDebug("Trying to load InstallAnywhere Registry from $USERHOME: " + ZGUtil.USER_HOME);

            RegistryBuilder registryBuilder = RegistryBuilder.getInstance();
            // The registry file name comes from the builder's configuration and is resolved under
            // the user's home directory.
            File registryFile = new File(ZGUtil.USER_HOME,registryBuilder.getConfiguration().getRegistryFileName());

            if(registryFile.exists())
            {
                try
                {
                    // On IOException or RegistryBuildException the assignment never happens and
                    // the default registry stays in use, with the failure only logged.
                    invmRegistry = registryBuilder.buildRegistry(registryFile.toPath().toString());
                }
                catch(IOException ie)
                {
                    FlexeraLog.logDebug("IOException occured when trying to load registry from: "+registryFile.toPath().toString());
                    FlexeraLog.logDebug("Loading default registry");

                }
                catch(RegistryBuildException re)
                {
                    FlexeraLog.logDebug("RegistryBuildException occured when trying to load registry from: "+registryFile.toPath().toString());
                    FlexeraLog.logDebug("Loading default registry");
                }
            }

            else
            {
                FlexeraLog.logDebug("File not found: "+registryFile.toPath().toString());
                FlexeraLog.logDebug("Loading default registry");
            }
        }
        // A null registry leaves registryEntries null, which sends the search to the fallback
        // registries below.
        if ( invmRegistry != null )
        {
            registryEntries = new Vector();
            Enumeration enumeration = invmRegistry.getEntries( uuid );
            while ( enumeration.hasMoreElements() )
                registryEntries.addElement( enumeration.nextElement() );
        }

        // if can't find UUID in default overall registry, look in the alternate registries
        if ( registryEntries == null || registryEntries.isEmpty() )
        {
            // Fallback applies both when no registry was available and when it held no entry for
            // this UUID.
            registryEntries = findInDefaultRegistries( uuid );
        }

        return registryEntries;
    }


    /**
     * Load and search \Zero G Registry\.com.zerog.registry.xml
     * in each of three magic folders
     * @param uuid com.zerog.regitry.UUID
     * @return Vector
     */
    private Vector findInDefaultRegistries( UUID uuid )
    {
        // Stays empty unless verifyComponentForAllReg is true, so by default the fallback
        // registries are loaded but never searched.
        Vector returnVector = new Vector();
        final String regstryPathActionArgument="\\Zero G Registry\\.com.zerog.registry.xml";
        
        RepositoryManager registryManager = (RepositoryManager) RepositoryManager.getInstance();
        // The same registry file path is loaded from three magic folders in turn; each load is
        // followed at once by getLocalRepository so each variable captures the repository the
        // manager reports after that load.
        registryManager.loadLocalRepository(new File(MagicFolder.get(159).getPath(),  regstryPathActionArgument));
		   
	    Repository vmRootReg = registryManager.getLocalRepository();
	    registryManager.loadLocalRepository(new File(MagicFolder.get(973).getPath(),  regstryPathActionArgument));
	    Repository invmFallbackRegistry = registryManager.getLocalRepository();
	    registryManager.loadLocalRepository(new File(MagicFolder.get(974).getPath(),  regstryPathActionArgument));
	    Repository invmInstanceRegistry = registryManager.getLocalRepository();
        // The isEmpty guards make the first registry that yields any entry win, checked in the
        // order vmRootReg, invmFallbackRegistry, invmInstanceRegistry; later registries are
        // skipped.
        if ( getVerifyComponentForAllReg() && returnVector.isEmpty() && vmRootReg != null )
        {
            Enumeration enumeration = vmRootReg.getEntries( uuid );
            while ( enumeration.hasMoreElements() )
                returnVector.addElement( enumeration.nextElement() );
        }
        if ( getVerifyComponentForAllReg() && returnVector.isEmpty() && invmFallbackRegistry != null )
        {
            Enumeration enumeration = invmFallbackRegistry.getEntries( uuid );
            while ( enumeration.hasMoreElements() )
                returnVector.addElement( enumeration.nextElement() );
        }
        if ( getVerifyComponentForAllReg() && returnVector.isEmpty() && invmInstanceRegistry != null )
        {
            Enumeration enumeration = invmInstanceRegistry.getEntries( uuid );
            while ( enumeration.hasMoreElements() )
                returnVector.addElement( enumeration.nextElement() );
        }
        return returnVector;
    }


    /**
     * sort by version, ascending
     * @param versionedObjects Vector
     */
    private void sortByVersion( Vector versionedObjects )
    {
        ObjectComparator comparator = new ObjectComparator()
        {

           /**
            * Compare by version, the arguments is always IComponentDescriptor object
            * @param obj1 Object
            * @param obj2 Object
            * @return int
            */
            @Override
            public int compare( Object obj1, Object obj2 )
            {
                // Entries are cast to IComponentDescriptor, and their version strings are parsed
                // afresh on each comparison.
                Version thisVersion=new Version();
                Version thatVersion=new Version();
                IComponentDescriptor thisRegistryEntry =( IComponentDescriptor ) obj1;
                IComponentDescriptor thatRegistryEntry =( IComponentDescriptor ) obj2;
                thisVersion.setVersionFromString( thisRegistryEntry.getVersion() );
                thatVersion.setVersionFromString( thatRegistryEntry.getVersion() );
                return thisVersion.compareTo( thatVersion );
            }
        };
        // Bounds are inclusive, from index 0 to size-1, and the vector is sorted in place.
        ZGUtil.xsort( versionedObjects, 0, versionedObjects.size()-1, comparator );
    }


    /**
     * narrow entries by installation location and version, if applicable
     * @param entries Vector
     * @return Vector
     */
    private Vector filterMatches( Vector entries )
    {
        Vector matches = new Vector();

        int numeries = entries.size();
        for ( int i = 0; i < numeries; ++i )
        {
            IComponentDescriptor entry = ( IComponentDescriptor ) entries.elementAt( i );
            // Entries keep their ascending version order, since they are appended in sorted order.
            if ( matchesSearchCriteria( entry ) )
                matches.addElement( entry );
        }

        // if we only want the highest version
        if ( getHighestVersionOnly() && matches.size() > 0 )
        {
            // get the last element in case there were duplicates
            //  because of incomplete version data
            IComponentDescriptor newEntry = ( IComponentDescriptor ) matches.lastElement();
            // Because matches are sorted ascending, the last one is the highest; with versions
            // 1.0, 2.0, 2.0 only the final 2.0 remains, so the count becomes 1.
            matches.removeAllElements();
            matches.addElement( newEntry );
        }

        return matches;
    }


    /**
     * Does the entry match the criteria
     * @param entry IComponentDescriptor
     * @return boolean
     */
    private boolean matchesSearchCriteria( IComponentDescriptor entry )
    {
        boolean returnFlag=true;
        // Exact string equality between the substituted location and the stored installation path,
        // so case or a trailing separator difference means no match.
        if ( searchLocationOnly )
        {
            // check installation location
            returnFlag = ( ( variableManager.substitute( getSearchLocation(), false ) ).equals( entry.getInstallationPath() ) );
        }
        if ( returnFlag )
        {
            // Check version
            if ( compareVersion )
            {
                Version version1 = new Version();
                version1.setVersionFromString( variableManager.substitute( version,false ) );

                Version version2 = new Version();
                version2.setVersionFromString( entry.getVersion() );

                // Compares the entry against the target: with a target of 2.0 and an entry of 1.5,
                // retval is negative, so the entry matches only in LESS or LESS_OR_EQUAL mode.
                int retval = version2.compareTo( version1 );

                int compareMode = getCompareMode();

                if ( retval < 0 )
                {
                    returnFlag = ( compareMode == LESS || compareMode == LESS_OR_EQUAL );
                }
                else if ( retval > 0 )
                {
                    returnFlag = ( compareMode == MORE || compareMode == MORE_OR_EQUAL );
                }
                else
                {
                    // Equal versions match in every mode except the strict LESS and MORE.
                    returnFlag = ( compareMode == LESS_OR_EQUAL || compareMode == MORE_OR_EQUAL ||
                                 compareMode == EQUAL );
                }
            }
        }
        return returnFlag;
    }


    /**
     * Set the variables values with result
     * @param entries Vector
     */
    private void setResultVariables( Vector entries )
    {
        // Set some variables
        String countVar = getCountVariable();
        String versionsVar = getVersionsVariable();
        String locationsVar = getLocationsVariable();

        // Get a list of paths for the found items
        int found = entries.size();
        // The count is always written; clearing both lists keeps them empty when nothing matched.
        variableManager.setVariable( countVar, new Integer( found ) );
        variableManager.setVariable( versionsVar, "" );
        variableManager.setVariable( locationsVar, "" );

        if ( found > 0 )
        {
            StringBuffer pathsBuffer = new StringBuffer();
            StringBuffer versionsBuffer = new StringBuffer();
            for ( int j=0; j < found ; j++ )
            {
                IComponentDescriptor entry = ( IComponentDescriptor ) entries.elementAt( j );
                String path = entry.getInstallationPath();
                String version = entry.getVersion();
                // A comma goes before every item but the first, so the two lists stay aligned by
                // index.
                if ( j != 0 )
                {
                    pathsBuffer.append( "," );
                    versionsBuffer.append( "," );
                }
                if ( path != null  && !(path.equals( "" )) )
                {
                    // Reports the parent directory of an existing installation path, e.g. an
                    // existing "/opt/app/uninst.jar" gives "/opt/app"; a missing file or no parent
                    // gives "NULL", and an empty or null path gives "NONE".
                    File file = new File( path );
                    if ( file.exists() )
                    {
                        String dirPath = file.getParent();
                        if ( dirPath != null )
                        {
                            pathsBuffer.append( dirPath );
                        }
                        else
                        {
                            pathsBuffer.append( "NULL" );
                        }
                    }
                    else
                    {
                        pathsBuffer.append( "NULL" );
                    }
                }
                else
                {
                    pathsBuffer.append( "NONE" );
                }
                // An empty or null version is written as "NONE", so two entries, "1.2" and null,
                // yield "1.2,NONE".
                if ( version != null && !(version.equals( "" )) )
                {
                    versionsBuffer.append( version );
                }
                else
                {
                    versionsBuffer.append( "NONE" );
                }
            }

            variableManager.setVariable( versionsVar, versionsBuffer.toString() );
            variableManager.setVariable( locationsVar, pathsBuffer.toString() );
        }
    }


    /**
     * set the variable to Zero if the component is not found
     */
    private void resetResultVariables()
    {
        // Writes the same values setResultVariables leaves for zero matches: count 0 and empty
        // lists.
        String countVar = getCountVariable();
        String versionsVar = getVersionsVariable();
        String locationsVar = getLocationsVariable();
        variableManager.setVariable( countVar, new Integer( 0 ) );
        variableManager.setVariable( versionsVar, "" );
        variableManager.setVariable( locationsVar, "" );
    }


    public static String[] getSerializableProperties()
    {
        // Property names persisted for the action; each has a matching get/set pair in this class.
        return new String [] { "componentUUID", "highestVersionOnly", "verifyComponentForAllReg", "compareMode", "version",
            "compareVersion", "searchLocationOnly", "searchLocation", "countVariable",
                "versionsVariable", "locationsVariable", "comment", "searchInUserHome"};
    }

    public void setComment( String comment )
    {
        this.comment = comment;
    }

    public String getComment()
    {
        return comment;
    }

    public static boolean canBePreUninstallAction()
    {
        return true;
    }



    public static boolean canBePostUninstallAction()
    {
        return true;
    }


    public static boolean canBeUninstallAction()
    {
        return true;
    }

    /**
     * Returns a boolean value for property friendly jsp access of
     * the searchInUserHome property of the action
     * @return true if user selects to search the registry in $USERHOME
     * false otherwise
     */
    public boolean getSearchInUserHome()
    {
        return searchInUserHome;
    }


    /**
     * sets the searchinuserhome property
     * @param searchInUserHome boolean
     */
    public void setSearchInUserHome(boolean searchInUserHome) {
        this.searchInUserHome = searchInUserHome;
    }


    /**
     * Returns whether or not to load the registry from $USERHOME
     * 1) user selects the "search registry of user home" option
     * 2) running on neither Mac OS X nor Windows
     * 3) user is not root
     * @return boolean if or not to load the registry from $USERHOME
     */
    public boolean shouldSearchUserHome()
    {
        // True only when the option is set, the platform is neither Mac OS X nor Windows, and
        // isRootUser returns false.
        if((getSearchInUserHome() == true) && (!ZGUtil.MACOSX && !ZGUtil.WIN32 && !isRootUser()))
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * @return boolean if a user is running install as ROOT or non-ROOT
     */
    public boolean isRootUser()
    {
        try
        {
            // Root needs both conditions: group id "0" is among all the user's group ids and the
            // user id is 0.
            boolean containsRootGroup = new id( id.REQUIRE_ALL_GROUPIDS ).getGroupIDs().contains( "0" );
            boolean isRootUser = new Boolean( new id().getUserID() == 0 );
            return ( containsRootGroup && isRootUser ) ? true : false;
        }
        catch ( Exception e )
        {
            // Any failure while querying ids counts as non-root, which lets shouldSearchUserHome
            // proceed when the option is set on a non-Mac, non-Windows platform.
            FlexeraLog.logDebug( "Error in determining user as ROOT or NON-ROOT" );
            return false;
        }
    }
}
