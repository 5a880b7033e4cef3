/*
 * Keeps one installer's variables in a Hashtable keyed by names stripped of their surrounding $.
 * The constructor fills it with runtime variable objects, separators, system properties and
 * environment values. setVariable replaces plain entries but passes new values to the update
 * method of any UpdatableVariable entry. substitute scans text with a VariableFinder over the
 * ordered resolver list and replaces each reference. It expands a value again when the resolver
 * sets the flag, and a per-thread set of names stops cycles. The replay exclusion list, null until
 * initializeInstaller runs, decides which values are stored encrypted (operation 4) and how dump,
 * getCmdStr and the command-line helpers write them: blank for 3, left out for 2, encrypted for 4.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ObjectKeeper;
import com.zerog.util.ZGUtil;

import java.beans.Beans;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import unnamed.VariableEncryption;
import unnamed.StringResolver;
import unnamed.UpdatableVariable;
import unnamed.VariableRepository;
import unnamed.Os400InstallDirVariable;
import unnamed.InstallerModeController;
import unnamed.FlexeraLog;

/**
 * There can be more than one instance: getInstance returns the manager held by the current
 * installer, which need not be this object or sharedInstance.
 */
public class VariableManager implements VariableRepository {
    /**
     * Built and registered with ObjectKeeper in the static block; getInstance does not return it.
     */
    private static VariableManager sharedInstance;

    // Variable name => variable value
    private Hashtable variables = new Hashtable();

    /**
     * Null until initializeInstaller runs; encryption calls and the unsubstitutable-variable
     * checks in both substitute methods read it, and the latter are skipped while it is null.
     */
    private transient Installer installer = null;

    /**
     * Marks both ends of a reference such as $NAME$; stripDELIM removes one at each end and
     * isSelfReferential tests for it.
     */
    public static final String DELIM_STR = "$";
    /**
     * Returned by both substitute methods for a null input string.
     */
    public static final String NULL_STR = "";

    /**
     * The one-character codes for string comparisons; they are the values of supportedOperations,
     * keyed by the phrases below, so "begins with" maps to 'b'.
     */
    public static final char EQUALS = '=';
    public static final char EQUALS_IGNORE_CASE = 'a';
    public static final char NOT_EQUALS = '!';
    public static final char BEGINS_WITH = 'b';
    public static final char ENDS_WITH = 'e';
    public static final char CONTAINS = 'c';
    public static final char DOES_NOT_CONTAIN = 'd';

    /**
     * The phrases used as keys of supportedOperations; getVisualSupportedOperations enumerates
     * them.
     */
    public static final String V_EQUALS = "equals";
    public static final String V_EQUALS_IGNORE_CASE = "equals ignore case";
    public static final String V_NOT_EQUALS = "does not equal";
    public static final String V_BEGINS_WITH = "begins with";
    public static final String V_ENDS_WITH = "ends with";
    public static final String V_CONTAINS = "contains";
    public static final String V_DOES_NOT_CONTAIN = "does not contain";

    /**
     * Numeric comparison codes, taken from the end of the alphabet so they do not clash with the
     * string codes above.
     */
    public static final char NUM_EQUALS = 'z';
    public static final char NUM_NOT_EQUALS = 'y';
    public static final char NUM_LESS_THAN = 'x';
    public static final char NUM_LESS_THAN_OR_EQUAL = 'w';
    public static final char NUM_GREATER_THAN = 'v';
    public static final char NUM_GREATER_THAN_OR_EQUAL = 'u';

    /**
     * The phrases used as keys of supportedNumericOperations.
     */
    public static final String V_NUM_EQUALS = "equal to";
    public static final String V_NUM_NOT_EQUALS = "not equal to";
    public static final String V_NUM_LESS_THAN = "less than";
    public static final String V_NUM_LESS_THAN_OR_EQUAL = "less than or equals";
    public static final String V_NUM_GREATER_THAN = "greater than";
    public static final String V_NUM_GREATER_THAN_OR_EQUAL = "greater than or equals";

    /**
     * The installer's replay exclusion list, set by initializeInstaller; while it is null no
     * variable counts as encrypted and substituteForLog excludes nothing.
     */
    private Vector variableExceptions = null;
    /**
     * Ordered list handed whole to every VariableFinder; the constructor puts the resolver backed
     * by this repository first and later resolvers are appended.
     */
    private Vector stringResolvers = new Vector();
    /**
     * When false, substitute returns its input unchanged; substituteForLog does not read this
     * flag.
     */
    private boolean substitutionEnabled = true;

    /**
     * Phrase to code maps, filled once in the static block.
     */
    public static final Hashtable supportedOperations = new Hashtable();
    public static final Hashtable supportedNumericOperations = new Hashtable();

    /**
     * When true, both substitute methods keep unresolved references in their output, whatever the
     * caller passes as removeInvalidVariableRef.
     */
    private boolean disableUnknownVariables;

    static {
        // The constructor runs here when the class loads, so this instance reads the system
        // properties and environment as they are at that moment.
        sharedInstance = new VariableManager();
        com.zerog.util.ObjectKeeper.addObject(sharedInstance);

        supportedOperations.put(V_ENDS_WITH, new Character(ENDS_WITH));
        supportedOperations.put(V_BEGINS_WITH, new Character(BEGINS_WITH));
        supportedOperations.put(V_CONTAINS, new Character(CONTAINS));
        supportedOperations.put(V_DOES_NOT_CONTAIN, new Character(DOES_NOT_CONTAIN));
        supportedOperations.put(V_NOT_EQUALS, new Character(NOT_EQUALS));
        supportedOperations.put(V_EQUALS, new Character(EQUALS));
        supportedOperations.put(V_EQUALS_IGNORE_CASE, new Character(EQUALS_IGNORE_CASE));

        supportedNumericOperations.put(V_NUM_EQUALS, new Character(NUM_EQUALS));
        supportedNumericOperations.put(V_NUM_NOT_EQUALS, new Character(NUM_NOT_EQUALS));
        supportedNumericOperations.put(V_NUM_LESS_THAN, new Character(NUM_LESS_THAN));
        supportedNumericOperations.put(V_NUM_LESS_THAN_OR_EQUAL, new Character(NUM_LESS_THAN_OR_EQUAL));
        supportedNumericOperations.put(V_NUM_GREATER_THAN, new Character(NUM_GREATER_THAN));
        supportedNumericOperations.put(V_NUM_GREATER_THAN_OR_EQUAL, new Character(NUM_GREATER_THAN_OR_EQUAL));
    }

    /**
     * The command elements as given to setCommand, before substitution; getCmdStr compares them
     * element by element with substituted ones.
     */
    private String[] command = null;

    // The variables whose values are being substituted on this thread
    private static final ThreadLocal expanding = new ThreadLocal() {
        // Each thread starts with its own empty set, so substitutions running on different threads
        // do not block each other's expansions.
        protected Object initialValue() {
            return new java.util.HashSet();
        }
    };

    /**
     * The repository resolver is added before anything else, so it is always first in
     * stringResolvers. The runtime variables are registered while the table is still empty, before
     * the built-in entries go in.
     */
    public VariableManager() {
        IAVariableStringResolver variableResolver = new IAVariableStringResolver();
        variableResolver.setVariableRepository(this);
        stringResolvers.add(variableResolver);

        // The installer's own run-time variables (see InstallVariable), there from the start
        registerRuntimeVariable("IA_ROLLBACK", new unnamed.RollbackVariable("false"));
        registerRuntimeVariable("IA_MAINTENANCE_MODE", new unnamed.MaintenanceModeVariable("false"));
        registerRuntimeVariable("IA_MAINTENANCE_OPTION", new unnamed.OptionVariable(""));
        registerRuntimeVariable("IA_INSTANCE_MANAGEMENT_OPTION", new unnamed.InstanceManagementOptionVariable("NEW"));
        registerRuntimeVariable("IA_INSTANCE_MODIFY_PATH", new unnamed.InstanceModifyPathVariable(""));
        registerRuntimeVariable("IA_INSTALL_INSTANCE_NUM", new unnamed.InstallInstanceNumVariable("1"));
        registerRuntimeVariable("IA_UPGRADE_MAINTENANCE_LOCATION", new unnamed.UpgradeMaintenanceLocationVariable(""));
        registerRuntimeVariable("IA_UPGRADE_BASE_LOCATION", new unnamed.UpgradeBaseLocationVariable(""));
        registerRuntimeVariable("IA_UPGRADE_BASE_VERSION", new unnamed.UpgradeBaseVersionVariable(""));
        registerRuntimeVariable("IA_GLOBAL_REG_LOCATION", new unnamed.LocationVariable(""));
        registerRuntimeVariable("IA_RESPONSEFILE_PATH", new unnamed.FileVariable(""));
        registerRuntimeVariable("IA_8DOT3_FILENAMECREATION_STATE", new unnamed.RegistryStateVariable(""));
        registerRuntimeVariable("FEATURE_UNINSTALL_LIST", new unnamed.FeatureUninstallList());
        // read by IAStatusLog.reportLog, which needs it even when a run fails early
        registerRuntimeVariable("IA_CONDITIONAL_LOG", new unnamed.ConditionalLogVariable());

        // The built-in variables: the separators ($/$ and $\$ the file separator, $:$ and $;$ the
        // path separator), each system property as prop.<name> and each environment variable as
        // lax.nl.env.<name>
        variables.put("/", java.io.File.separator);
        // Both slash names map to the platform separator, so "$/$" and "$\$" give "\" on Windows
        // and "/" elsewhere.
        variables.put("\\", java.io.File.separator);
        variables.put(":", java.io.File.pathSeparator);
        variables.put(";", java.io.File.pathSeparator);
        // Values that are not Strings are skipped by getProperty returning null, so only string
        // properties are copied.
        Properties system = System.getProperties();
        for (Enumeration names = system.propertyNames(); names.hasMoreElements();) {
            String name = (String) names.nextElement();
            String value = system.getProperty(name);
            if (value != null) {
                // A property user.home is stored as prop.user.home, while lax.nl.env.PATH keeps
                // its own name; a property such as lax.foo is stored both as prop.lax.foo and as
                // lax.foo.
                variables.put(name.startsWith("lax.nl.env.") ? name : "prop." + name, value);
                if (name.startsWith("lax.")) {
                    // the launcher's settings (lax.resource.dir, ...) are also read under their own names
                    variables.put(name, value);
                }
            }
        }
        // A real environment value is added only when no lax.nl.env.<name> system property already
        // set that name, so a -Dlax.nl.env.HOME=/x on the command line wins over the environment's
        // HOME.
        for (java.util.Iterator it = System.getenv().entrySet().iterator(); it.hasNext();) {
            java.util.Map.Entry entry = (java.util.Map.Entry) it.next();
            if (!variables.containsKey("lax.nl.env." + entry.getKey())) {
                variables.put("lax.nl.env." + entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Goes through LifeCycleManager's current installer, so the result depends on which installer
     * is current when it is called.
     */
    public static VariableManager getInstance() {
        return LifeCycleManager.getInstaller().getVariableManager();
    }

    /**
     * Must run before any encrypted variable is set or read, since variableExceptions stays null
     * until here. Each call appends one more external-resource resolver.
     */
    public void initializeInstaller(Installer installer) {
        this.installer = installer;
        variableExceptions = installer.getReplayVariablesExcluded();
        loadExternalResources(installer);

        // SKIP_UNINSTALL is read by IAStatusLog.reportLog and the uninstall panels; the variable
        // registers itself with the installer's (this) manager when it is made
        Object skipUninstall = getVariable("SKIP_UNINSTALL");
        // Only the manager that getInstance returns gets the SkipUninstallVariable; a value
        // already set under the name is set again afterwards so it is not lost.
        if (!(skipUninstall instanceof unnamed.SkipUninstallVariable) && VariableManager.getInstance() == this) {
            new unnamed.SkipUninstallVariable();
            if (skipUninstall != null) {
                setVariable("SKIP_UNINSTALL", skipUninstall);
            }
        }

        // Install the default OS400_INSTALL_DIR value, keeping a value that was already set
        Object OS400installStage = getVariable("OS400_INSTALL_DIR");
        // The default object goes in first, then any earlier value is set again. That value either
        // replaces the default or, if the default is an UpdatableVariable, is passed to its
        // update.
        setVariable("OS400_INSTALL_DIR", new Os400InstallDirVariable());
        if (OS400installStage != null) {
            setVariable("OS400_INSTALL_DIR", OS400installStage);
        }
    }

    /** Puts the variable in the table unless one is there; a plain value already set becomes its value. */
    private synchronized void registerRuntimeVariable(String name, unnamed.InstallVariable variable) {
        Object current = variables.get(name);
        // An UpdatableVariable already in the table is kept and the new object is dropped. Only
        // the constructor calls this, before anything else is put in the table, so current is null
        // there.
        if (current instanceof UpdatableVariable) {
            return;
        }
        if (current != null) {
            // A plain value set earlier becomes the initial state of the new variable object
            // instead of being lost.
            variable.update(current);
        }
        variables.put(name, variable);
    }

    /**
     * Builds one resolver holding every bundle the installer lists, each for the desired and the
     * default locale, and appends it after the resolvers already present.
     */
    public void loadExternalResources(Installer anInstaller) {
        ExternalResourceStringResolver resolver = new ExternalResourceStringResolver();

        Enumeration elements = anInstaller.getExternalResourceBundles().elements();
        while (elements.hasMoreElements()) {
            ExternalResourceBundle bundle = (ExternalResourceBundle) elements.nextElement();
            resolver.addResourceBundle(bundle.getBundleName(), com.zerog.util.IAResourceBundle.getDesiredLocale(), com.zerog.util.IAResourceBundle.getDefaultLocale());
        }
        addStringResolver(resolver);
    }

    /**
     * Like loadExternalResources, but one resolver gets the parent's bundles first and then the
     * child's, so a merge module can read both sets.
     */
    public void loadParentExternalResourcesToChildMergeModule(Installer aParentInstaller, Installer aChildInstaller) {
        ExternalResourceStringResolver resolver = new ExternalResourceStringResolver();

        Enumeration elements = aParentInstaller.getExternalResourceBundles().elements();
        while (elements.hasMoreElements()) {
            ExternalResourceBundle bundle = (ExternalResourceBundle) elements.nextElement();
            resolver.addResourceBundle(bundle.getBundleName(), com.zerog.util.IAResourceBundle.getDesiredLocale(), com.zerog.util.IAResourceBundle.getDefaultLocale());
        }

        elements = aChildInstaller.getExternalResourceBundles().elements();
        while (elements.hasMoreElements()) {
            ExternalResourceBundle bundle = (ExternalResourceBundle) elements.nextElement();
            resolver.addResourceBundle(bundle.getBundleName(), com.zerog.util.IAResourceBundle.getDesiredLocale(), com.zerog.util.IAResourceBundle.getDefaultLocale());
        }
        addStringResolver(resolver);
    }

    /**
     * Returns the list held by this manager, not a copy; null before initializeInstaller.
     */
    public Vector getVariableExceptions() {
        return variableExceptions;
    }

    /**
     * Also removes the separators, properties, environment values and runtime variable objects the
     * constructor added; nothing puts them back.
     */
    public synchronized void removeAllVariables() {
        variables.clear();
    }

    /**
     * Sets a variable in the repository
     *
     * @param variableName  Name of variable to set
     * @param variableValue Value to set the variable to
     * @return Previous value of the variable
     */
    public synchronized Object setVariable(String variableName, Object variableValue) {
        // Encryption is on, so a String value for an operation-4 variable is stored encrypted.
        return setVariable(variableName, variableValue, true);
    }

    /**
     * Sets a variable in the repository
     *
     * @param variableName    Name of variable to set
     * @param variableValue   Value to set the variable to
     * @param substituteValue Whether a String value of a variable configured for encryption
     *                        is encrypted before it is stored
     * @return Previous value of the variable, or an empty string
     */
    public synchronized Object setVariable(String variableName, Object variableValue, boolean substituteValue) {
        // In a design-time environment nothing is stored and the given value is echoed back.
        if (Beans.isDesignTime()) {
            return variableValue;
        }
        // "$FOO$", "$FOO", "FOO$" and " FOO " all address the key FOO.
        String strippedName = stripDELIM(variableName);
        // Only String values are encrypted, and only for names whose exclusion entry has operation
        // 4; the check runs before null is turned into "".
        if (substituteValue && isExcludedFromSubstitution(strippedName) && variableValue != null && variableValue instanceof String) {
            variableValue = VariableEncryption.encrypt(variableValue, installer);
        }
        Object idx = "";
        // Null is stored as "", so every entry in the table is non-null.
        if (variableValue == null) {
            variableValue = "";
        }
        // An empty name stores nothing, and the call returns "".
        if (!variableName.equals(NULL_STR) && variableName != null) {
            idx = variables.get(strippedName);
            // An UpdatableVariable keeps its place and receives the value through update; the
            // return is then the variable object itself. Setting IA_ROLLBACK to "true" returns the
            // RollbackVariable, not "false".
            if (idx instanceof UpdatableVariable) {
                if (idx != null) {
                    ((UpdatableVariable) idx).update(variableValue);
                }
            } else {
                // A plain entry is replaced; the return is the previous value, or null if the name
                // was new.
                variables.put(strippedName, variableValue);
            }
        }
        return idx;
    }

    /**
     * True only when the exclusion list holds this stripped name with operation 4; such values are
     * encrypted by setVariable and decrypted by getVariable. The caller must pass an already
     * stripped name.
     */
    private boolean isExcludedFromSubstitution(String variableName) {
        if (variableExceptions != null) {
            for (int i = 0; i < variableExceptions.size(); i++) {
                ReplayVariable replayVariable = (ReplayVariable) variableExceptions.get(i);
                if (stripDELIM(replayVariable.getVariableName()).equals(variableName) && replayVariable.getCurrentOperation() == 4) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes a variable from the repository
     *
     * @param variableName Name of the variable to remove
     */
    public void removeVariable(String variableName) {
        // The name is used as the key as given, without stripDELIM, while stored keys carry no
        // surrounding $.
        variables.remove(variableName);
    }

    /**
     * Returns a variable from the repository
     *
     * @param variableName Name of variable
     * @return Value of variable
     */
    public synchronized Object getVariable(String variableName) {
        // In a design-time environment the name itself is returned as the value.
        if (Beans.isDesignTime()) {
            return variableName;
        }
        Object obj = null;
        if (variableName != null) {
            variableName = stripDELIM(variableName);
            // Operation-4 entries hold the encrypted form, so they are decrypted here. If
            // decryption throws NumberFormatException, the raw stored value is returned.
            if (isExcludedFromSubstitution(variableName)) {
                String encryptedValue = (String) variables.get(variableName);
                if (encryptedValue != null) {
                    try {
                        obj = VariableEncryption.decrypt(encryptedValue, installer);
                    } catch (NumberFormatException nfe) {
                    	obj = variables.get(variableName);
                    }
                }
            } else {
                obj = variables.get(variableName);
            }
        }
        return obj;
    }

    /**
     * Returns the stored value without decrypting, so an operation-4 variable comes back in its
     * encrypted form.
     */
    public synchronized Object getEncryptedVariable(String variableName) {
        variableName = stripDELIM(variableName);
        return variables.get(variableName);
    }

    /**
     * Returns null when decryption throws NumberFormatException or yields null; any result that is
     * not a String is turned into one with toString.
     */
    public String decryptEncryptedValue(String encryptedValue) {
        String decryptedValue = null;
        Object obj = null;
        try {
            obj = VariableEncryption.decrypt(encryptedValue, installer);
        } catch (NumberFormatException nfe) {
            decryptedValue = null;
            return decryptedValue;
        }
        if (obj == null) {
            decryptedValue = null;
        } else if (obj instanceof String) {
            decryptedValue = (String) obj;
        } else {
            decryptedValue = obj.toString();
        }
        return decryptedValue;
    }

    /**
     * Substitues variable names in a string for their values
     * Throws away the invalid variable references
     *
     * @param anActualString String to be substituted
     * @return String with the substitutions
     */
    public String substitute(String anActualString) {
        // Unknown references are dropped, so "a $MISSING$ b" becomes "a  b" unless
        // unknown-variable substitution is disabled.
        return substitute(anActualString, true);
    }

    /**
     * Substitues keeping FileSeps and the invalid variables
     *
     * @param anActualString String to be substituted
     * @return String with the substitutions
     */
    public String substituteKeepingFileSepsAndUnknownVars(String anActualString) {
        // Unknown references are kept. The "/" entry is removed and "\" is pointed at "$/$", so
        // separators come out as the reference "$/$" instead of the platform character.
        setDisableUnknownVariablesSubstitution(true);
        variables.remove("/");
        setVariable("$\\$", "$/$");
        // MagicFolder is switched to the variable separator only for this one call and switched
        // back right after.
        MagicFolder.useVariableFileSeparator();
        String result = substitute(anActualString, false);
        MagicFolder.useSystemFileSeparator();
        // Afterwards both separator entries hold the reference $prop.file.separator$, not the
        // separator character the constructor stored.
        setVariable("$/$", "$prop.file.separator$");
        setVariable("$\\$", "$prop.file.separator$");
        setDisableUnknownVariablesSubstitution(false);
        return result;
    }

    /**
     * Substitues variable names in a string for their values
     *
     * @param anActualString           String to be substituted
     * @param removeInvalidVariableRef Does the invalid variables need to be deleted
     *                                 or appended as it is.
     * @return String with the substitutions
     */
    public String substitute(String anActualString, boolean removeInvalidVariableRef) {

        // This check comes before the null check, so a null input is returned as null here rather
        // than as "".
        if (Beans.isDesignTime() || substitutionEnabled == false) {
            return anActualString;
        }

        if (isDisableUnknownVariablesSubstitution()) {
            removeInvalidVariableRef = false;
        }

        if (anActualString == null) {
            return NULL_STR;
        }

        // Each pass copies the text up to the next reference, replaces the reference and continues
        // after it. When no reference is left the rest is copied, so "a$X$b" with X=1 gives "a1b".
        StringBuffer returnedStringBuffer = new StringBuffer(anActualString.length());
        int currentIndex = 0;
        while (currentIndex < anActualString.length()) {
            // A fresh finder on each pass, given the whole resolver list; it decides which
            // resolver owns the reference it finds.
            VariableFinder finder = new VariableFinder(stringResolvers);
            if (!finder.findNextVariable(anActualString, currentIndex)) {
                returnedStringBuffer.append(anActualString.substring(currentIndex, anActualString.length()));
                break;
            }
            // [0] is where the reference starts and [1] is just past it, so the substring between
            // them is the whole reference text as written.
            int[] variablePosition = finder.getVariablePosition();
            returnedStringBuffer.append(anActualString.substring(currentIndex, variablePosition[0]));
            // currentIndex now refers to the current position in the input string
            currentIndex = variablePosition[1];

            String variableName = anActualString.substring(variablePosition[0], variablePosition[1]);
            boolean[] isDVariable = {false};
            // The resolver returns null for an unknown name and sets isDVariable[0] when the value
            // should be expanded again.
            String variableValue = finder.getVariableResolver().getValueOfVariable(variableName, isDVariable);

            // This only catches one level of self-reference, where the value is "$B$" and B
            // resolves back to this name; longer cycles stop at the variable being expanded below.
            boolean isSelfReferencial = isSelfReferential(variableName, finder, variableValue, isDVariable);

            // If this variable is one of the Unsubstitutable variables, don't allow resolution.
            if (installer != null) {
                // The value of an unsubstitutable variable is still inserted, but the references
                // inside it are not expanded.
                if (installer.getUnsubstitutableVariables().contains(variableName)) {
                    isDVariable[0] = false;
                }
            }

            if (variableValue != null) {
                // variableValue may itself contain a variable, resolve it before returning the value.
                if (isDVariable[0] && !isSelfReferencial) {
                    // Recursion passes the same flag on, so nested unknown references are handled
                    // the same way as those at the top level. A value that refers back to a
                    // variable being expanded keeps that reference as it is.
                    java.util.Set names = (java.util.Set) expanding.get();
                    // add returns false when this name is already being expanded on this thread,
                    // and the value is then inserted as it is. With A="x$B$" and B="y$A$", both
                    // flagged for expansion, "$A$" becomes "xyx$B$".
                    if (names.add(variableName)) {
                        try {
                            variableValue = substitute(variableValue, removeInvalidVariableRef);
                        } finally {
                            names.remove(variableName);
                        }
                    }
                }
                returnedStringBuffer.append(variableValue);
            } else {
                // If substitute unknown variables is disabled, append the variable as it is.
                if (removeInvalidVariableRef != true) {
                    returnedStringBuffer.append(anActualString.substring(variablePosition[0], variablePosition[1]));
                }
            }
        }
        return returnedStringBuffer.toString();
    }

    /*
    * Checks if the variable references itself
    */

    private boolean isSelfReferential(String variableName, VariableFinder finder, String variableValue, boolean[] isDVariable) {
        boolean retVal = false;
        try {
            if (variableName != null && variableValue != null) {
                if (variableValue.trim().startsWith(DELIM_STR) && variableValue.trim().endsWith(DELIM_STR)) {
                    String tempValue = finder.getVariableResolver().getValueOfVariable(variableValue, isDVariable);
                    if (tempValue != null) {
                        if (tempValue.trim().equals(variableName.trim()))
                            retVal = true;
                    }
                }
            }
        } catch (Throwable anyException) {
            retVal = false;
        }
        return retVal;
    }

    /**
     * Removes the delimeters(<code>DELIM_STR</code>) from a variable name
     *
     * @param name Name of the variable
     * @return Variable name without the dollar <code>DELIM_STR</code> signs at the start and end
     */
    public static String stripDELIM(String name) {
        // Trims first and removes at most one $ from each end: " $X$ " gives "X", "$X" gives "X",
        // and "$$X$$" gives "$X$". A null name throws NullPointerException.
        StringBuffer result = new StringBuffer();
        name = name.trim();
        if (name.startsWith(DELIM_STR)) {
            if (name.endsWith(DELIM_STR)) {
                // DELIM ... DELIM case - yank the string between them
                result.append(name.substring(1, name.length() - 1));
            } else {
                // DELIM ... end case - yank the string between the initial DELIM and the end
                result.append(name.substring(1, name.length()));
            }
        } else {
            if (name.endsWith(DELIM_STR)) {
                // first ... DELIM case - yank the string without the DELIM on the end
                result.append(name.substring(0, name.length() - 1));
            } else {
                result.append(name);
            }
        }
        return result.toString();
    }

    /**
     * Checks to see if the  variable name has the proper syntax
     *
     * @param anActualString String to check
     * @param startingChars  Variable name has to start with these
     */
    public boolean validateVariables(String anActualString, String[] startingChars) {

        // Each reference's text must start, ignoring case, with one of startingChars. The first
        // reference that matches none returns false. A string with no references, or an empty
        // string, returns true, while an empty startingChars rejects any reference.
        int currentIndex = 0;
        while (currentIndex < anActualString.length()) {

            VariableFinder finder = new VariableFinder(stringResolvers);
            if (!finder.findNextVariable(anActualString, currentIndex)) {
                break;
            }
            int[] variablePosition = finder.getVariablePosition();

            currentIndex = variablePosition[1];

            String variableName = anActualString.substring(variablePosition[0], variablePosition[1]);

            boolean gotMatch = false;

            for (int i = 0; i < startingChars.length; i++) {
                if (variableName.toLowerCase().startsWith(startingChars[i].toLowerCase())) {
                    gotMatch = true;
                    break;
                }
            }
            if (!gotMatch) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes every entry as name=value, in the key order that ZGUtil.xsort gives. Exclusion
     * entries change the output: operation 3 writes an empty value, operation 2 leaves the entry
     * out, and operation 4 writes a command-line -D value encrypted.
     */
    public void dump(PrintStream out) {
        Enumeration keys = variables.keys();
        variables.elements();
        Vector vectorKeys = new Vector();
        while (keys.hasMoreElements()) {
            vectorKeys.addElement(keys.nextElement());
        }

        String[] array = new String[vectorKeys.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = (String) vectorKeys.elementAt(i);
        }
        ZGUtil.xsort(array, 0, array.length - 1);

        for (int i = 0; i < array.length; i++) {
            int configType = checkConfigType(array[i]);
            // The Java command property is rebuilt when its exclusion type is 0 and the
            // installer's command-line arguments contain -D variables, so excluded -D values in it
            // are written under their replay rules.
            if (array[i].equals("prop.sun.java.command") &&
                    configType == 0 && InstallerModeController.getCommandLineArgs() != null &&
                    ZGUtil.isCmdArgsContainsDVariable(InstallerModeController.getCommandLineArgs())) {
                String value = System.getProperty("sun.java.command");
                if (value != null) {
                    if (LifeCycleManager.isMergeModule()) {
                        // For a merge module the raw command is written with the
                        // $CMD_LINE_ARGUMENTS$ reference appended, and the rest of the loop is
                        // skipped.
                        out.println(array[i] + "=" + value + " $CMD_LINE_ARGUMENTS$");
                        continue;
                    } else {
                        // Quotes are removed and the text is split at the first "-": "Main -Dpw=x
                        // -q" gives "Main " and "-Dpw=x -q". Only the second part goes through
                        // applyConfigToCommandLine.
                        value = value.replaceAll("\"", "");
                        int index = value.indexOf("-");
                        if (index > -1) {
                            String before = value;
                            String firstPart = value.substring(0, index);
                            String secondPart = before.substring(index);
                            String modifiedSecondPart = applyConfigToCommandLine(secondPart);
                            // An empty result falls through to the normal output below, so the
                            // property is still written.
                            if (!"".equals(modifiedSecondPart)) {
                                out.println(array[i] + "=" + firstPart + " " + modifiedSecondPart);
                                continue;
                            }
                        }
                    }
                }
            }

            // Operation 3 keeps the name with an empty value, and operation 2 leaves the entry out
            // of the dump.
            if (configType == 3) {
                out.println(array[i] + "=");
                continue;
            }
            if (configType == 2) {
                continue;
            }
            String str = "";

            if (configType == 4) {
                str = getDVarValueFromCmdArgs(array[i]);
            }
            // String values are substituted before writing, except the four separator entries,
            // which are written raw. Other objects are written through string concatenation.
            if (variables.get(array[i]) instanceof String && !(array[i].equals("/") || array[i].equals("\\") || array[i].equals(":") || array[i].equals(";"))) {
                if (configType == 4 && !"".equals(str)) {
                    // An operation-4 value taken from the command line is substituted and then
                    // encrypted; when there is none, the stored value, already encrypted by
                    // setVariable, is used.
                    out.println(array[i] + "=" + VariableEncryption.encrypt(getInstance().substitute(str), installer));
                } else {
                    out.println(array[i] + "=" + getInstance().substitute((String) variables.get(array[i])));
                }
            } else {
                if (configType == 4 && !"".equals(str)) {
                    out.println(array[i] + "=" + VariableEncryption.encrypt(str, installer));
                } else {
                    out.println(array[i] + "=" + variables.get(array[i]));
                }
            }
        }
    }

    /**
     * Copies each entry's toString value under its key and logs every key on the way. Values are
     * neither substituted nor decrypted.
     */
    public Hashtable getSortedVariables() {
        Hashtable htVariables = new Hashtable();
        Enumeration keys = variables.keys();
        variables.elements();
        Vector vectorKeys = new Vector();
        while (keys.hasMoreElements()) {
            vectorKeys.addElement(keys.nextElement());
        }

        String[] array = new String[vectorKeys.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = (String) vectorKeys.elementAt(i);
        }
        ZGUtil.xsort(array, 0, array.length - 1);

        for (int i = 0; i < array.length; i++) {
            FlexeraLog.log("VM Key: " + array[i]);
            // setVariable never stores null, so toString is only reached on non-null values.
            htVariables.put(array[i], variables.get(array[i]).toString());
        }

        return htVariables;
    }

    public void setCommand(String[] cmd) {
        command = cmd;
    }

    public String[] getCommand() {
        return command;
    }

    /**
     * When there is no stored command, or the lengths differ, every substituted element is joined.
     * Otherwise an element that changed and was a whole $NAME$ reference with exclusion type 2, 3
     * or 4 is written as the reference. Command {"run","$PW$"} and cmdStr {"run","s3"}, with PW of
     * type 4, give "run $PW$ ". Each element is followed by a space.
     */
    public StringBuffer getCmdStr(String[] cmdStr) {
        StringBuffer tempCmdLineBuffer = new StringBuffer();
        if (command == null || cmdStr.length != command.length) {
            for (int i = 0; i < cmdStr.length; i++) {
                tempCmdLineBuffer.append(cmdStr[i]).append(" ");
            }
            return tempCmdLineBuffer;
        }
        String[] commandL = getCommand();
        for (int i = 0; i < commandL.length; i++) {
            // an element equal to the command element had no substitution made,
            // so it is appended as it is
            if (cmdStr[i].equals(commandL[i])) {
                tempCmdLineBuffer.append(cmdStr[i]).append(" ");
            } else {
                if (commandL[i].startsWith(DELIM_STR) && commandL[i].endsWith(DELIM_STR)) {
                    int configType = checkConfigType(commandL[i]);
                    if (configType == 4 || configType == 3 ||
                            configType == 2) {
                        tempCmdLineBuffer.append(commandL[i]).append(" ");
                    } else {
                        tempCmdLineBuffer.append(cmdStr[i]).append(" ");
                    }
                } else {
                    tempCmdLineBuffer.append(cmdStr[i]).append(" ");
                }
            }
        }
        return tempCmdLineBuffer;
    }

    /**
     * Returns the value of the first -D argument whose property equals varName, or "" when there
     * is none or no arguments. Arguments that DVariable cannot parse are skipped.
     */
    public String getDVarValueFromCmdArgs(String varName) {
        String retVal = "";
        String[] cmdLineArgs = InstallerModeController.getCommandLineArgs();
        if (cmdLineArgs != null) {
            for (int i = 0; i < cmdLineArgs.length; i++) {
                // The trimmed string is written back into the array returned by
                // getCommandLineArgs.
                cmdLineArgs[i] = cmdLineArgs[i].trim();
                if (cmdLineArgs[i].startsWith("-D")) {
                    try {
                        DVariable dVar = new DVariable(cmdLineArgs[i]);
                        if (varName.equals(dVar.getProperty())) {
                            return dVar.getValue();
                        }
                    } catch (Exception anyException) {
                        // arguments that cannot be parsed as a DVariable are ignored
                    }
                }
            }
        }
        return retVal;
    }

    /**
     * Reads the exclusion list through LifeCycleManager's installer rather than the
     * variableExceptions field. Both names are compared after stripDELIM, and the first matching
     * entry with operation 2, 3 or 4 gives the result; anything else gives 0.
     */
    public int checkConfigType(String var) {
        Vector exceptions = new Vector();
        if (LifeCycleManager.getInstaller() != null && LifeCycleManager.getInstaller().getInstaller() != null) {
            exceptions =
                    LifeCycleManager.getInstaller().getInstaller().getReplayVariablesExcluded();
        }
        if (exceptions != null) {
            for (int i = 0; i < exceptions.size(); i++) {
                ReplayVariable replayVariable = (ReplayVariable) exceptions.get(i);
                if (stripDELIM(replayVariable.getVariableName()).equals(stripDELIM(var))) {
                    if (replayVariable.getCurrentOperation() == 4) {
                        return 4;
                    }
                    if (replayVariable.getCurrentOperation() == 3) {
                        return 3;
                    }
                    if (replayVariable.getCurrentOperation() == 2) {
                        return 2;
                    }
                }
            }
        }
        return 0;
    }

    /*
    * Returns the names of all variables.
    */
    public Enumeration names() {
        // Returns the table's live keys, or no names at all in a design-time environment.
        if (Beans.isDesignTime()) {
            return new Vector().elements();
        }
        return this.variables.keys();
    }

    /**
     * These comparisons work on toString forms, so a null argument throws NullPointerException.
     */
    public boolean areEqual(Object leftVar, Object rightVar) {
        return (leftVar.toString().equals(rightVar.toString()));
    }

    public boolean areEqualIgnoresCase(Object leftVar, Object rightVar) {
        return (leftVar.toString().equalsIgnoreCase(rightVar.toString()));
    }

    public boolean areNotEqual(Object leftVar, Object rightVar) {
        return (!(areEqual(leftVar, rightVar)));
    }

    public boolean beginsWith(Object leftVar, Object rightVar) {
        String left = leftVar.toString();
        String right = rightVar.toString();
        boolean result = false;
        // A right side longer than the left gives false; an empty right side gives true, as in
        // "abc" begins with "".
        if (left.length() >= right.length()) {
            result = left.startsWith(right);
        }
        return result;
    }

    public boolean endsWith(Object leftVar, Object rightVar) {
        String left = leftVar.toString();
        String right = rightVar.toString();
        boolean result = false;
        if (left.length() >= right.length()) {
            result = left.endsWith(right);
        }
        return result;
    }

    public boolean subString(Object leftVar, Object rightVar) {
        String left = leftVar.toString();
        String right = rightVar.toString();
        boolean result = false;
        if (left.length() >= right.length()) {
            // True when right occurs anywhere in left, as for "installer" containing "stall".
            result = left.indexOf(right) != -1;
        }
        return result;
    }

    public static Enumeration getVisualSupportedOperations() {
        // The order follows the Hashtable's key enumeration, not the order of the put calls.
        return supportedOperations.keys();
    }

    public static Enumeration getVisualSupportedNumericOperations() {
        return supportedNumericOperations.keys();
    }

    public void setSubstitutionEnabled(boolean substitutionEnabled) {
        // Only substitute reads this flag.
        this.substitutionEnabled = substitutionEnabled;
    }

    /**
     * Writes the variables of the repository to a property list
     *
     * @param properties Property list to write the variables to
     */
    public void writeToProperties(Properties properties) {
        Enumeration keys = variables.keys();
        while (keys.hasMoreElements()) {
            String var = keys.nextElement().toString();
            // getVariable is used, so operation-4 values are written decrypted. InstallVariable
            // objects are written only when isPersistent, while other values go in through
            // toString.
            Object val = getVariable(var);
            String value = val == null ? null : val.toString();
            if (value != null && !(val instanceof unnamed.InstallVariable && !((unnamed.InstallVariable) val).isPersistent())) {
                properties.put(var, value);
            }
        }
    }

    /**
     * Writes variable values to a properties file
     *
     * @param f Property list file to write to
     */
    public void writeToFile(File f) throws FileNotFoundException, IOException {
        // The stream is closed in the finally block even if writing fails, and the properties are
        // stored with the comment "Persisted Variables".
        OutputStream out = new FileOutputStream(f);
        try {
            Properties properties = new Properties();
            writeToProperties(properties);
            properties.store(out, "Persisted Variables");
        } finally {
            out.close();
        }
    }

    @Override
    public String getValueOfVariable(String variableName) {
        // Returns null for an unknown name and the toString form of anything else.
        Object obj = getVariable(variableName);
        return obj != null ? obj.toString() : null;
    }

    public void addStringResolver(StringResolver stringResolver) {
        // Appended to the end of the list that every VariableFinder receives.
        stringResolvers.add(stringResolver);
    }

    public boolean isDisableUnknownVariablesSubstitution() {
        return disableUnknownVariables;
    }

    public void setDisableUnknownVariablesSubstitution(boolean disableUnknownVariables) {
        this.disableUnknownVariables = disableUnknownVariables;
    }

    /**
     * Substitutes variable names in a string for their values for logging.
     * Variables configured for replay are not resolved; those configured for
     * encryption are written encrypted.
     *
     * @param anActualString           String to be substituted
     * @param removeInvalidVariableRef Whether references to unknown variables are dropped
     * @return String with the substitutions
     */
    public String substituteForLog(String anActualString, boolean removeInvalidVariableRef) {
        // Unlike substitute, neither design time nor substitutionEnabled stops this method.
        boolean addVariable = false;

        if (isDisableUnknownVariablesSubstitution()) {
            removeInvalidVariableRef = false;
        }

        if (anActualString == null) {
            return NULL_STR;
        }

        StringBuffer returnedStringBuffer = new StringBuffer(anActualString.length());
        int currentIndex = 0;
        while (currentIndex < anActualString.length()) {
            VariableFinder finder = new VariableFinder(stringResolvers);
            if (!finder.findNextVariable(anActualString, currentIndex)) {
                returnedStringBuffer.append(anActualString.substring(currentIndex, anActualString.length()));
                break;
            }

            int[] variablePosition = finder.getVariablePosition();

            returnedStringBuffer.append(anActualString.substring(currentIndex, variablePosition[0]));
            // currentIndex now refers to the current position in the input string
            currentIndex = variablePosition[1];

            String variableName = anActualString.substring(variablePosition[0], variablePosition[1]);
            boolean[] isDVariable = {false};

            if (variableExceptions != null) {
                // Exclusion operations 2, 3 and 4 all mark the reference, and a marked value is
                // not expanded.
                addVariable = isExcludedForLog(stripDELIM(variableName));
            }
            String variableValue = finder.getVariableResolver().getValueOfVariable(variableName, isDVariable);

            // If this variable is one of the Unsubstitutable variables, don't allow resolution.
            if (installer != null) {
                if (installer.getUnsubstitutableVariables().contains(variableName)) {
                    isDVariable[0] = false;
                }
            }

            if (addVariable) {
                isDVariable[0] = false; 
            }
            if (variableValue != null) {
                // variableValue may itself contain a variable, resolve it before returning the value.
                if (isDVariable[0]) {
                    // Nested expansion goes through substitute, so references inside the value are
                    // resolved normally, not under the log rules.
                    variableValue = substitute(variableValue, removeInvalidVariableRef);
                } else {
                    // An operation-4 variable is logged encrypted. Any other value that is not
                    // expanded is logged as its reference text, so a variable of type 3 appears as
                    // "$USER$".
                    if (isExcludedFromSubstitution(stripDELIM(variableName))) {
                        variableValue = (String) VariableEncryption.encrypt(variableValue, installer);
                    } else {
                        variableValue = variableName;
                    }
                }
                returnedStringBuffer.append(variableValue);
            } else {
                // If substitute unknown variables is disabled, append the variable as it is.
                if (removeInvalidVariableRef != true) {
                    returnedStringBuffer.append(anActualString.substring(variablePosition[0], variablePosition[1]));
                }
            }
        }
        return returnedStringBuffer.toString();
    }

    /**
     * Returns whether the variable has replay operation 2, 3 or 4
     */
    private boolean isExcludedForLog(String variableName) {
        // Each exclusion entry is compared by its stripped name, and any of the three operations
        // makes the result true.
        if (variableExceptions != null) {
            for (int i = 0; i < variableExceptions.size(); i++) {
                ReplayVariable replayVariable = (ReplayVariable) variableExceptions.get(i);
                String varName = stripDELIM(replayVariable.getVariableName());

                if (varName.equals(variableName) && replayVariable.getCurrentOperation() == 4) {
                    return true;
                } else if (varName.equals(variableName) && replayVariable.getCurrentOperation() == 3) {
                    return true;
                } else if (varName.equals(variableName) && replayVariable.getCurrentOperation() == 2) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the configuration for the DVar for replay after applying the configuration
     */
    public String getDVariableWithConfigApplied(String prop, String value) {
        // For a prop PW with value x: operation 3 gives "PW=", operation 2 gives "", operation 4
        // gives PW= followed by the encrypted substituted value, and any other gives "PW="
        // followed by the substituted value.
        String str = "";

        int configType = checkConfigType(prop);

        if (configType == 3) {
            str = prop + "=";
        } else if (configType == 2) {
            str = "";
        } else if (configType == 4) {
            str = prop + "=" + VariableEncryption.encrypt(getInstance().substitute(value), installer);
        } else {
            str = prop + "=" + getInstance().substitute(value);
        }
        return str;
    }

    /**
     * If encryption throws anything, the value is returned unchanged.
     */
    public String getEncryptedValue(String value) {
        try {
            return (String) VariableEncryption.encrypt(value, installer);
        } catch (Throwable e) {
            return value;
        }
    }

    public String applyConfigToCommandLine(String value) {
        // Splits on runs of whitespace. Tokens that are not -D are copied with a trailing space.
        // Each -D token is rebuilt from getDVariableWithConfigApplied and surrounded by spaces, so
        // "-Dpw=x -q" with pw of type 3 gives " -Dpw= -q ".
        String[] split = value.split("\\s+");
        String out = "";
        for (int lclI = 0; lclI < split.length; lclI++) {
            if (!split[lclI].startsWith("-D")) {
                out += split[lclI] + " ";
                continue;
            }
            // if we got here we know that we have a DVariable
            try {
                DVariable dVar = new DVariable(split[lclI]);
                String tmpStr =
                        "-D" + getDVariableWithConfigApplied(dVar.getProperty(), dVar.getValue());
                out += " " + tmpStr + " ";
            } catch (Exception anyException) {
                // A token that DVariable cannot parse clears everything written so far, but later
                // tokens are still appended, so the result is "" only when no token follows.
                out = "";
            }
        }
        return out;
    }
}
