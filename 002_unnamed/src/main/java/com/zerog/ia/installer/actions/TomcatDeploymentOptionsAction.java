/*
 * Describes an install-panel step that collects Tomcat deployment choices, and at build time packs
 * the files that step needs. The constructor binds the action to its panel class. The string
 * fields hold the prompt text and the variable references that the panel's answers go into.
 * Several methods report where the action may be placed and which property names are serialized,
 * externalized or listed as variables, and the two security checks read FEATURE_SET.
 * zipCustomCodeSelf adds every entry of the bundled tomcat_jars directory, then the ant files
 * named in a manifest read by bundleDependenciesForTomcat.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.DependenciesPropertyData;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import com.zerog.util.zip.ZipCreator;

import java.beans.Beans;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import unnamed.FlexeraFeatureSets;
import unnamed.DependenciesUtil;
import unnamed.FlexeraLog;

public class TomcatDeploymentOptionsAction extends InstallPanelAction{
    /**
     * Both canBeDisplayed and hasInstallPermissions pass this value to
     * FlexeraFeatureSets.isEnabled, so the action is neither shown nor permitted unless this
     * feature set is enabled.
     */
    public static long FEATURE_SET = FlexeraFeatureSets.TOMCAT_DEPLOYMENT;
    public static final String DESCRIPTION=IAResourceBundle.getValue("Designer.Action.Tomcat.Deployment.Action");
    private String title = IAResourceBundle.getValue("TomcatDeploymentOptionsAction.title");
    private String prompt = IAResourceBundle.getValue("TomcatDeploymentAction.panel.question");
    private String associatedServerName = "";
    /**
     * Each default here is a variable reference rather than a value; the setters let a project
     * send the panel's answers to other variables.
     */
    private String deploymentOptionChoice = "$TOMCAT_DEPLOYMENT_OPTION$";
    private String tomcatServerPath = "$TOMCAT_SERVER_PATH$";
    private String tomcatHostName = "$TOMCAT_HOSTNAME$";
    private String tomcatPort = "$TOMCAT_PORT$";
    private String tomcatUsername = "$TOMCAT_USERNAME$";
    private String tomcatPassword = "$TOMCAT_PASSWORD$";
    private String tomcatSSLConnectionStatus="$TOMCAT_SSL_CONNECTION_STATUS$";

    public static final String INSTALL_PANEL_CLASS_NAME = "com.zerog.ia.installer.installpanels.TomcatDeploymentOptionsPanel";

    static {
        ClassInfoManager.register(TomcatDeploymentOptionsAction.class, DESCRIPTION, null);
    }

    public TomcatDeploymentOptionsAction() {
        super();
        // Registers the panel class named above, so this action shows that panel when it runs.
        setInstallPanelClassName(INSTALL_PANEL_CLASS_NAME);
    }

    /**
     * overrides Action getVisualNameSelf
     */
    public String getVisualNameSelf() {
        String desc = getTitle();
        // A null or blank substituted title falls back to NONE_YET, giving DESCRIPTION, then ': ',
        // then that placeholder.
        if (desc == null || desc.trim().equals(""))
            desc = NONE_YET;
        return DESCRIPTION + ": " + desc;
    }

    /**
     * Overrides Action getResultsAndOtherStringVariablesThatShouldShowUpInVariableListing
     */
    public String[] getResultsAndOtherStringVariablesThatShouldShowUpInVariableListing(){
        // These are property names of this class, not the variables they hold; only the seven
        // variable-holding properties are listed, and title, prompt and associatedServerName are
        // not.
        return new String[]{
                "deploymentOptionChoice",
                "tomcatServerPath",
                "tomcatHostName",
                "tomcatPort",
                "tomcatUsername",
                "tomcatPassword",
                "tomcatSSLConnectionStatus"
        };
    }

    /**
     * Overrides Action getExternalizedProperties
     */
    public String[] getExternalizedProperties() {
        return new String[]{
                "title",
                "prompt",
                "associatedServerName",
                "deploymentOptionChoice",
                "tomcatServerPath",
                "tomcatHostName",
                "tomcatPort",
                "tomcatUsername",
                "tomcatPassword",
                "tomcatSSLConnectionStatus"};
    }
    /**
     * Specify the properties of this object which are serialized
     * to the .iap_xml file.
     * @return String[] List of property names
     */
    public static String[] getSerializableProperties() {
        // Uses the same names as getExternalizedProperties plus labelOption and labelIndex, which
        // are not declared in this class.
        return (new String[]{
                "title",
                "prompt",
                "associatedServerName",
                "deploymentOptionChoice",
                "tomcatServerPath",
                "tomcatHostName",
                "tomcatPort",
                "tomcatUsername",
                "tomcatPassword",
                "tomcatSSLConnectionStatus",
                "labelOption",
                "labelIndex",
        });
    }

    /**
     * Specify the variables that need to be reset before a replay recording.
     *
     * @return String[] An array of variable names (String).
     */
    public String[] getReplayVariables() {
       // Unlike the lists above, this returns the field values, such as $TOMCAT_PORT$ by default,
       // so replay resets whichever variables the setters last assigned.
       return new String[] {
          deploymentOptionChoice,
          tomcatServerPath,
          tomcatHostName,
          tomcatPort,
          tomcatUsername,
          tomcatPassword,
          tomcatSSLConnectionStatus
       };
    }

   public boolean canBeEnabled() {
        // Beans.isDesignTime is true only when the bean environment is flagged as design time, so
        // outside the designer this returns false.
        if (Beans.isDesignTime()) {
            return true;
        } else
            return false;
    }

    /**
     * Overrides action's getTitleKey
     */
    public String getTitleKey() {
        return "TomcatDeploymentOptionsAction.title";
    }

//--------------------------------------------------------------
//
//                          Security Methods
//
//--------------------------------------------------------------
	public static boolean canBeDisplayed() {
		return (FlexeraFeatureSets.isEnabled( TomcatDeploymentOptionsAction.FEATURE_SET ));
	}

	public boolean hasInstallPermissions() {
		return (FlexeraFeatureSets.isEnabled( TomcatDeploymentOptionsAction.FEATURE_SET ));
	}

	/**
     * Overrides Action canBePreAction
     */
    public static boolean canBePreAction() {
        return true;
    }

    /**
     * Overrides action canBePostAction
     */
    public static boolean canBePostAction() {
        return false;
    }

   public static boolean canBePreUninstallAction() {
        return false;
    }

    public static boolean canBePostUninstallAction() {
        return false;

    }
    public boolean addsRuntimeClasses() {
        return false;
    }

    // Accessor Methods
    //---------------------------------------------------------
    public String getTitle() {
        // Substitution happens on every read, so a stored title may hold variable references that
        // resolve when displayed, while setTitle keeps the raw text.
        return variableManager.substitute(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrompt() {
        return variableManager.substitute(prompt);
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    /**
     * Unlike title and prompt, the server name and the variable-name fields are returned raw,
     * without substitution.
     */
    public String getAssociatedServerName() {
        return associatedServerName;
    }

    public void setAssociatedServerName(String theServerName) {
        this.associatedServerName = theServerName;
    }

    public String getDeploymentOptionChoice() {
    		return deploymentOptionChoice;
    }

    public void setDeploymentOptionChoice(String deploymentOptionChoice) {
        this.deploymentOptionChoice = deploymentOptionChoice;
    }
    
    public String getTomcatServerPath() {
		return tomcatServerPath;
	}

	public void setTomcatServerPath(String tomcatServerPath) {
		this.tomcatServerPath = tomcatServerPath;
	}
	
	public String getTomcatHostName() {
		return tomcatHostName;
	}

	public void setTomcatHostName(String tomcatHostName) {
		this.tomcatHostName = tomcatHostName;
	}
	
	public String getTomcatPort() {
		return tomcatPort;
	}
	
	public void setTomcatPort(String tomcatPort) {
		this.tomcatPort = tomcatPort;
	}
	
	public String getTomcatUsername() {
		return tomcatUsername;
	}

	public void setTomcatUsername(String tomcatUsername) {
		this.tomcatUsername = tomcatUsername;
	}

	public String getTomcatPassword() {
		return tomcatPassword;
	}

	public void setTomcatPassword(String tomcatPassword) {
		this.tomcatPassword = tomcatPassword;
	}
	
	public void zipCustomCodeSelf( ZipCreator zc ) {
		// Jars are read from the resource directory's j2ee/tomcat_jars folder, and every listed
		// entry is added by name relative to that folder before the ant dependencies.
		String rootDir=unnamed.FlexeraFile.pathOf(ZGUtil.getResourceDirectory());
		File tomcatLibDir = new File (rootDir + File.separator + "j2ee", "tomcat_jars");
		String[] list = tomcatLibDir.list();
		for (int i=0; i<list.length; i++) {
			DependenciesUtil.addFile(zc, this, tomcatLibDir.getPath(), list[i] );
		}
	
        // Property Dependencies for all the dependent files.
        Vector theFiles = bundleDependenciesForTomcat();
        // Adds the ant files gathered by bundleDependenciesForTomcat, one DependenciesPropertyData
        // per manifest line.
        DependenciesUtil.addDependencies( zc, this, theFiles );
    }
	
	 private Vector bundleDependenciesForTomcat() {
	 	//Add ant dependencies (needed for deploying artifacts)
        Vector theFiles = new Vector();
        File antRootDirectory = new File(ZGUtil.getResourceDirectory(), "ant");
        //Read ANTS required files manifest
        BufferedReader reader = null;
        try {
	        // The manifest file ant/required lists one path per line, each taken relative to the
	        // ant directory; blank lines are not skipped.
	        File reqManifest = new File(antRootDirectory, "required");
	        reader = new BufferedReader(new InputStreamReader(new FileInputStream(reqManifest)));
	        String line;
	        while ((line = reader.readLine()) != null) {
	        	//Create DependenciesPropertyData for each file in list
	        	theFiles.add(new DependenciesPropertyData(line, antRootDirectory.getPath()));
	        }
        } catch (IOException e1) {
        	// On a read error the vector is still returned with the lines read before the failure,
        	// so zipping goes on with a partial ant set.
        	FlexeraLog.error("failed to read ant required files manifest: " + e1.getMessage());
        } finally {
        	// Closing is attempted after success or failure; a close error is ignored because the
        	// list is already built by then.
        	try {
				if (reader != null) reader.close();
			} catch (IOException e) {}
        }
        return theFiles;
    }

	public String getTomcatSSLConnectionStatus() {
		return tomcatSSLConnectionStatus;
	}

	public void setTomcatSSLConnectionStatus(String tomcatSSLConnectionStatus) {
		this.tomcatSSLConnectionStatus = tomcatSSLConnectionStatus;
	}
}
