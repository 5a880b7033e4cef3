/*
 * Describes a dependency of an install component on a component that is already registered. A
 * record matches on the parent's unique id, and optionally on a key-file location and lower and
 * upper version bounds. At run time the caller does clear, then evaluate, then satisfied or
 * failed, then register. evaluate locates an existing install, adds a not-already-listed rule to
 * the parent and sets the return variable, and register copies the registry lookup's components
 * into the component registry. At design time, the failure message and the two variable names
 * follow the component name until the user changes them.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.rules.NotAlreadyListedInRegistryRule;
import com.zerog.ia.installer.util.ComponentVersion;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.util.ZGUtil;

import java.beans.Beans;
import java.io.File;
import java.util.Enumeration;

import unnamed.FlexeraUninstallerLocation;
import unnamed.RegistryComponent;
import unnamed.FlexeraUninstallerLocator;
import unnamed.ComponentRegistry;
import unnamed.RegistryLookup;
import unnamed.IComponentDescriptor;
import unnamed.RegistryElement;

public class ComponentDependency extends InstallPiece implements DesignerListNode
{
    /**
     * When set, matches also requires the record's location to equal keyFile as a File.
     */
    private boolean matchesKeyFile;
    private String keyFile;
    private String matchingKeyFileReturnVariable;
    private boolean checksLowerBound;
    private boolean checksUpperBound;
    private ComponentVersion upperBoundComponentVersion = new ComponentVersion();
    private ComponentVersion lowerBoundComponentVersion = new ComponentVersion();
    /**
     * Run-time state: clear resets it, evaluate sets it, and satisfied and register read it.
     */
    public boolean evaluated;
    public boolean dependencyFailed;
    /**
     * Name of the located install, set by evaluate and passed to the registry lookup in register.
     */
    private String matchingValue;
    public boolean isSatisfied;
    private InstallComponent parentComponent;
    private String dependencyFailedMessage = "";
    private String dependencyFailedMessageVariableName = "";
    /**
     * Suffixes that mark a value as a generated default; the shouldUpdate checks and the
     * design-time setters look for them.
     */
    public static final String DEFAULT_VARIABLE_MESSAGE_END = "_DEPENDENCY_STATE_VARIABLE$";
    public static final String FAILED_MESSAGE_END = " dependency has failed.";

    public static String[] getSerializableProperties() {
        return new String[] { "matchesKeyFile", "keyFile", "matchingKeyFileReturnVariable", "checksLowerBound", "checksUpperBound", "lowerBoundComponentVersion", "upperBoundComponentVersion", "parentComponent", "dependencyFailedMessage", "dependencyFailedMessageVariableName" };
    }

    public String getGuid() {
        // Needs the parent component to be set; getVisualNameSelf and matches depend on it.
        return this.getParentComponent().getUniqueId().toString();
    }

    public void setMatchesKeyFile(final boolean matchesKeyFile) {
        this.matchesKeyFile = matchesKeyFile;
    }

    public boolean getMatchesKeyFile() {
        return this.matchesKeyFile;
    }

    public void setKeyFile(final String keyFile) {
        this.keyFile = keyFile;
    }

    public String getKeyFile() {
        return this.keyFile;
    }

    public void setMatchingKeyFileReturnVariable(final String matchingKeyFileReturnVariable) {
        // At run time every value is stored. At design time, null, empty and generated-looking
        // values are ignored, so the name-derived default stays. Example: "$Foo_MATCHED_KEY_FILE$"
        // is dropped, while "$MY_VAR$" is stored.
        if (!Beans.isDesignTime() || (matchingKeyFileReturnVariable != null && !matchingKeyFileReturnVariable.endsWith("_MATCHED_KEY_FILE$") && !matchingKeyFileReturnVariable.equals(""))) {
            this.matchingKeyFileReturnVariable = matchingKeyFileReturnVariable;
        }
    }

    public String getMatchingKeyFileReturnVariable() {
        return this.matchingKeyFileReturnVariable;
    }

    @Override
    public String getVisualNameSelf() {
        final String guid = this.getGuid();
        return (guid != null && !"".equals(guid)) ? guid : "<No GUID Selected>";
    }

    @Override
    public boolean canBeRemoved() {
        return true;
    }

    public void setChecksLowerBound(final boolean checksLowerBound) {
        this.checksLowerBound = checksLowerBound;
    }

    public boolean getChecksLowerBound() {
        return this.checksLowerBound;
    }

    public void setChecksUpperBound(final boolean checksUpperBound) {
        this.checksUpperBound = checksUpperBound;
    }

    public boolean getChecksUpperBound() {
        return this.checksUpperBound;
    }

    public void setUpperBoundComponentVersion(final ComponentVersion upperBoundComponentVersion) {
        this.upperBoundComponentVersion = upperBoundComponentVersion;
    }

    public ComponentVersion getUpperBoundComponentVersion() {
        return this.upperBoundComponentVersion;
    }

    public void setLowerBoundComponentVersion(final ComponentVersion lowerBoundComponentVersion) {
        this.lowerBoundComponentVersion = lowerBoundComponentVersion;
    }

    public ComponentVersion getLowerBoundComponentVersion() {
        return this.lowerBoundComponentVersion;
    }

    private void removeNotAlreadyListedRule() {
        // Every NotAlreadyListedInRegistryRule on the parent is removed, and the rule expression
        // is rebuilt without that rule's id.
        Enumeration enumeration = this.getParentComponent().getRules();
        while (enumeration != null && enumeration.hasMoreElements()) {
            final Object val = enumeration.nextElement();
            if (val instanceof NotAlreadyListedInRegistryRule) {
                final InstallComponent parentComponent = this.getParentComponent();
                parentComponent.removeRule((Rule)val);
                parentComponent.setRuleExpression(ZGUtil.reconstructRuleExpression(parentComponent.getRuleExpression(), ((Rule)val).getRuleId()));
            }
        }
    }

    private void addNotAlreadyListedRule() {
        final InstallComponent parentComponent = this.getParentComponent();
        final NotAlreadyListedInRegistryRule notAlreadyListedInRegistryRule = new NotAlreadyListedInRegistryRule();
        // The rule and the expression are updated together, so the new rule is part of the
        // parent's expression; clear undoes both.
        parentComponent.addRule(notAlreadyListedInRegistryRule);
        ZGUtil.setRuleExpressionForInstallPiece(parentComponent, notAlreadyListedInRegistryRule);
    }

    public void clear() {
        this.evaluated = false;
        this.dependencyFailed = false;
        this.isSatisfied = false;
        this.removeNotAlreadyListedRule();
    }

    public boolean failed() {
        return this.dependencyFailed;
    }

    public void evaluate() {
        // If nothing is found and the parent has nothing to install, the dependency fails. If
        // something is found, it is satisfied, the rule is added and the return variable gets the
        // location. If nothing is found but the parent has something to install, it is neither
        // failed nor satisfied. evaluated becomes true in every case.
        final FlexeraUninstallerLocation locate = new FlexeraUninstallerLocator().locate(this);
        if (locate == null && !this.getParentComponent().getHasSomethingToInstall()) {
            this.dependencyFailed = true;
        }
        if (locate != null) {
            this.addNotAlreadyListedRule();
            this.isSatisfied = true;
            this.matchingValue = locate.getName();
            VariableFacade.getInstance().setVariable(this.getMatchingKeyFileReturnVariable(), locate.getLocation());
        }
        this.evaluated = true;
    }

    public boolean satisfied() {
        if (!this.evaluated) {
            // Calling satisfied before evaluate is a usage error and throws instead of returning
            // false.
            throw new RuntimeException("attempting to check evaluated state before evaluation");
        }
        return this.isSatisfied;
    }

    public void register() {
        // Does nothing unless evaluate found a match. Each component from the lookup is tied to
        // the parent component and tagged with the lookup's product id and name before it is added
        // to the registry.
        if (this.evaluated && this.isSatisfied) {
            final RegistryLookup lookup = new RegistryLookup();
            lookup.setGuid(this.getGuid());
            lookup.setMatchingValue(this.matchingValue);
            lookup.run();
            final String productId = lookup.getProductId();
            final String productName = lookup.getProductName();
            final ComponentRegistry registry = ComponentRegistry.getInstance();
            final Enumeration elements = lookup.getComponents().elements();
            while (elements.hasMoreElements()) {
                final RegistryComponent entry = (RegistryComponent)elements.nextElement();
                entry.setInstallComponent(this.getParentComponent());
                entry.setProductId(productId);
                entry.setProductName(productName);
                registry.addComponent(entry);
            }
        }
    }

    public void setParentComponent(final InstallComponent parentComponent) {
        this.parentComponent = parentComponent;
        // The parent must not be null, since its name is read at once to refresh the design-time
        // defaults.
        this.synchNameDependentFields(parentComponent.getComponentName());
    }

    public InstallComponent getParentComponent() {
        return this.parentComponent;
    }

    public boolean matches(final IComponentDescriptor record) {
        // The unique id must match first. Each later check applies only when its flag is on, so
        // with no flags an id match is enough.
        if (!record.getUniqueId().toString().equals(this.getGuid())) {
            return false;
        }
        if (this.getMatchesKeyFile()) {
            final String location = ((RegistryElement)record.getDelegate()).getAttribute("location");
            final File file = new File(location);
            final String keyFile = this.getKeyFile();
            // Compared as File objects, so the key file path must equal the recorded location
            // path, not merely name the same file.
            if (!new File(keyFile).equals(file)) {
                return false;
            }
        }
        if (this.getChecksLowerBound()) {
            final ComponentVersion lowerBoundComponentVersion = this.getLowerBoundComponentVersion();
            // The record's version is wrapped as a ComponentVersion and compared with atLeast here
            // and atMost below.
            if (!new ComponentVersion(record.getVersion()).atLeast(lowerBoundComponentVersion)) {
                return false;
            }
        }
        if (this.getChecksUpperBound()) {
            final ComponentVersion upperBoundComponentVersion = this.getUpperBoundComponentVersion();
            if (!new ComponentVersion(record.getVersion()).atMost(upperBoundComponentVersion)) {
                return false;
            }
        }
        return true;
    }

    public void setDependencyFailedMessage(final String dependencyFailedMessage) {
        // Same design-time guard as the return variable: generated, empty or null messages do not
        // replace the current value.
        if (!Beans.isDesignTime() || (dependencyFailedMessage != null && !dependencyFailedMessage.endsWith(" dependency has failed.") && !dependencyFailedMessage.equals(""))) {
            this.dependencyFailedMessage = dependencyFailedMessage;
        }
    }

    public String getDependencyFailedMessage() {
        return this.dependencyFailedMessage;
    }

    public void setDependencyFailedMessageVariableName(final String dependencyFailedMessageVariableName) {
        if (!Beans.isDesignTime() || (dependencyFailedMessageVariableName != null && !dependencyFailedMessageVariableName.endsWith("_DEPENDENCY_STATE_VARIABLE$") && !dependencyFailedMessageVariableName.equals(""))) {
            this.dependencyFailedMessageVariableName = dependencyFailedMessageVariableName;
        }
    }

    public String getDependencyFailedMessageVariableName() {
        return this.dependencyFailedMessageVariableName;
    }

    public boolean shouldUpdateVariableName() {
        // True when the value is null, empty or still a generated default, and so may be
        // regenerated from the component name.
        return this.dependencyFailedMessageVariableName == null || this.dependencyFailedMessageVariableName.endsWith("_DEPENDENCY_STATE_VARIABLE$") || "".equals(this.dependencyFailedMessageVariableName);
    }

    public boolean shouldUpdateFailedMessage() {
        return this.dependencyFailedMessage == null || this.dependencyFailedMessage.endsWith(" dependency has failed.") || "".equals(this.dependencyFailedMessage);
    }

    public boolean shouldUpdateReturnVariable() {
        return this.matchingKeyFileReturnVariable == null || this.matchingKeyFileReturnVariable.endsWith("_MATCHED_KEY_FILE$") || "".equals(this.matchingKeyFileReturnVariable);
    }

    private String toVariableName(final String s) {
        if (s == null) {
            return null;
        }
        // Example: "My App" becomes "My_App"; only spaces are replaced.
        return s.replace(' ', '_');
    }

    // Generated defaults follow the component name at design time unless the user changed them.
    public void synchNameDependentFields(final String s) {
        if (!Beans.isDesignTime()) {
            return;
        }
        // Example with s = "My App": the message becomes "My App dependency has failed.", the
        // return variable "$My_App_MATCHED_KEY_FILE$" and the state variable
        // "$My_App_DEPENDENCY_STATE_VARIABLE$". Only the variable names have their spaces
        // replaced.
        if (this.shouldUpdateFailedMessage()) {
            this.dependencyFailedMessage = s + " dependency has failed.";
        }
        if (this.shouldUpdateReturnVariable()) {
            this.matchingKeyFileReturnVariable = "$" + this.toVariableName(s) + "_MATCHED_KEY_FILE$";
        }
        if (this.shouldUpdateVariableName()) {
            this.dependencyFailedMessageVariableName = "$" + this.toVariableName(s) + "_DEPENDENCY_STATE_VARIABLE$";
        }
    }
}
