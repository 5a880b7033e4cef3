package com.zerog.ia.installer.util;

/**
 * The install variables of the running installer, and substitution of $NAME$ references in
 * strings: a facade over the variable table of the current installer (VariableManager), so that a
 * variable set through either is seen through both.
 */
public class VariableFacade {
    private static final VariableFacade instance = new VariableFacade();

    public static VariableFacade getInstance() {
        return instance;
    }

    public Object getVariable(String name) {
        return name == null ? null : VariableManager.getInstance().getVariable(name);
    }

    /** Sets a variable (null stores "") and returns its previous value. */
    public Object setVariable(String name, Object value) {
        return VariableManager.getInstance().setVariable(name, value);
    }

    public void removeVariable(String name) {
        VariableManager.getInstance().removeVariable(VariableManager.stripDELIM(name));
    }

    /** Makes each property (a response or properties file) a variable of the same name. */
    public void convertPropertiesToIAVariables(java.util.Properties properties) {
        if (properties == null) {
            return;
        }
        for (java.util.Enumeration names = properties.propertyNames(); names.hasMoreElements();) {
            String name = (String) names.nextElement();
            setVariable(name, properties.getProperty(name));
        }
    }

    /** Puts in the variables' values; references to unknown variables are dropped. */
    public String substitute(String text) {
        return VariableManager.getInstance().substitute(text);
    }

    /** As the variable manager substitutes: removeInvalidVariableRef false keeps references to unknown variables. */
    public String substitute(String text, boolean removeInvalidVariableRef) {
        return VariableManager.getInstance().substitute(text, removeInvalidVariableRef);
    }

    /** Puts in the build-time variables' values (at build time); removeUnknown drops references to unknown ones. */
    public String substituteForBuildTimeVariables(String text, boolean removeUnknown) {
        return BuildTimeVariableManager.getInstance().substitute(text, removeUnknown);
    }
}
