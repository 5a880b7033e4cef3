/*
 * Base class for an installer variable that registers itself in the context under its own name.
 * update() passes the data to the uninstall or install hook, depending on whether the context is
 * uninstalling. The value is kept as a string, and log messages are prefixed with the variable
 * name.
 */
package unnamed;

public abstract class FlexeraProductVariable implements UpdatableVariable {
    
    private InstallerContext context;
    private String value;
    
    public FlexeraProductVariable(InstallerContext context) {
	this.context = context;
	// getVariableName() runs from this constructor before subclass fields are initialized, so it
	// must not depend on them.
	context.setVariable(getVariableName(), this);
    }

    public abstract String getVariableName();

    public abstract void applyInstall(Object data);
    public abstract void applyUninstall(Object data);
    
    @Override
    public String toString() {
	// Null until setValue() has been called.
	return value;
    }
    
    @Override
    public void update(Object data) {
	logInfo("Updating variable with value: " + data);
	if (getContext().isUninstall()) {
	    applyUninstall(data);
	}
	else {
	    applyInstall(data);
	}
    }
    
    public InstallerContext getContext() {
	return context;
    }
    
    public void setValue(Object obj) {
	logInfo("Setting variable with value: " + obj);
	value = obj.toString();
    }
    
    public void setNamedValue(String name, String value) {
	logInfo("Setting directly variable '" + name + "' with value: " + value);
	Object obj = getContext().getVariable(name);
	// If the name maps to a variable of this type, only its value is updated; otherwise, whether
	// the name is absent or holds another object, the raw string is stored in the context under
	// that name.
	FlexeraProductVariable var = 
	    (obj instanceof FlexeraProductVariable) ?
	    (FlexeraProductVariable)obj : 
	    (FlexeraProductVariable)null;
	
	if (var == null) {
	    getContext().setVariable(name, value);
	}
	else {
	    var.setValue(value);
	}
    }
    
    public void logInfo(String msg) {
	FlexeraLog.debugOut(prefixMessage(msg));
    }
    
    public void logError(String msg) {
	FlexeraLog.warningOut(prefixMessage(msg));
    }
    
    private String prefixMessage(String msg) {
	return getVariableName() + ": " + msg;
    }
}
