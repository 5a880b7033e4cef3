package unnamed;

import com.zerog.ia.installer.ComponentDependency;
import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.VariableManager;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Checks component dependencies and registers satisfied ones.
 */

public class FlexeraDependencyManager {

    private Installer installer = null;
    
    private static FlexeraDependencyManager instance = null;
    
    /**
     * Static ref to the one and only instance of the manager.
     * @param iHand
     * @return
     */
    public static FlexeraDependencyManager getInstance(Installer iHand) {
        // The first caller's Installer is kept; later calls ignore their argument and the check is
        // not synchronized.
        if (instance == null) {
            instance = new FlexeraDependencyManager(iHand);
        }
        return instance;
    }
    
    /**
     * Private constructor.
     */
    private FlexeraDependencyManager(Installer iHand) {
        installer = iHand;  
    }
    
    /**
     * Peforms the dependency checks, returning a vector of dependency
     * failures.
     * 
     * @return Vector the list of dependency objects that failed.
     */
    public Vector checkDependencies() {
        Enumeration components = installer.getInstallComponentsUnfiltered();
        Vector failures = new Vector();
        while (components.hasMoreElements()) {
            InstallComponent component = 
                    (InstallComponent) components.nextElement();
            // Components that do not check dependencies are left out of failures and successes.
            if (!component.getChecksDependency()) {
                continue;
            }
            
            ComponentDependency dependency = component.getDependency();
            // clear out previous results, just in case
            dependency.clear();
            // evaluate whether to do dependency check
            if (component.checkRulesSelf(null)) {
                dependency.evaluate();
        
                if (dependency.failed()) {
                    failures.addElement(dependency);
                }
            }
        }
        // report dependency status
        reportStatus(failures, collectSatisfied(failures, 
                installer.getInstallComponentsUnfiltered()));
        // In mode 4 any failure ends the process here, before the caller sees the result.
        exitIfFailed(failures);
        return failures;
    }
    
    /**
     * Sets variables related to dependency status
     * @param failures Vector<ComponentDependency>
     */
    private void reportStatus(Vector failures, Vector successes) {
        
        VariableManager vm = VariableManager.getInstance();
        if (failures.size() == 0) {
            // $DEPENDENCY_STATUS$ is "success" only when the failure list is empty.
            vm.setVariable("$DEPENDENCY_STATUS$", "success");
        } else {
            vm.setVariable("$DEPENDENCY_STATUS$", "failure");
        }
        // failures
        setComponentListVariable(failures, "$DEPENDENCY_FAILURES$"); 
        // successes
        setComponentListVariable(successes, "$DEPENDENCY_SUCCESSES$");
        setFailureReport(failures);
    }
    
    /**
     * sets the message variable for each of the failure guids, also creates
     * a report string. 
     * @param failures
     */
    private void setFailureReport(Vector failures) {
        Enumeration e = failures.elements();
        String report = "";
        while (e.hasMoreElements()) {
            ComponentDependency dep = (ComponentDependency) e.nextElement();
            String msg = dep.getDependencyFailedMessage();
            VariableManager.getInstance().setVariable(
                    dep.getDependencyFailedMessageVariableName(), msg);
            // Messages are joined with no separator.
            report += msg;
        }
        VariableManager.getInstance().setVariable("$DEPENDENCY_REPORT$", report);
    }
    
    /**
     * creates the string representation and sets the given vector of component 
     * dependencies into the given variable name. 
     * @param v
     * @param varName
     */
    private void setComponentListVariable(Vector v, String varName) {
        // Visual names are joined with commas only, e.g. "A,B,C"; an empty list gives "".
        String str = "";
        boolean addComma = false;
        Enumeration en = v.elements();
        while (en.hasMoreElements()) {
            if (addComma) {
                str += ",";
            }
            ComponentDependency dep = (ComponentDependency) en.nextElement();
            str += dep.getParentComponent().getVisualName();
            if (!addComma) {
                addComma = true;
            }
        }
        VariableManager vm= VariableManager.getInstance();
        vm.setVariable(varName, str);
    } 

    /**
     * Collects all of the satisfied dependencies
     * @param failures
     * @param components
     * @return
     */
    private Vector collectSatisfied(Vector failures, Enumeration components) {
        Vector vec = new Vector();
        while (components.hasMoreElements()) {
            InstallComponent component = 
                (InstallComponent) components.nextElement();
            if (!component.getChecksDependency()) {
                continue;
            }
            ComponentDependency dependency = component.getDependency();
            // failures will either contain all checks or just the failures
            if (dependency != null && !failures.contains(dependency)) {
                vec.addElement(dependency);
            }
        }   
        return vec;
    }
    
    /**
     * Registers the satisfied dependency of every component that checks
     * its dependency.
     */
    private void registerSatisfied() {
        Enumeration components = 
            installer.getInstallComponentsUnfiltered();
        while (components.hasMoreElements()) {
            InstallComponent component = 
                (InstallComponent) components.nextElement();
            ComponentDependency checkedDependency = null;
            if (!component.getChecksDependency()) {
                logComponent("No dependency check for component", component);
                continue;
            }
            
            logComponent("Dependency checked for component", component);
            checkedDependency = component.getDependency();
            // register
            if (checkedDependency.satisfied()) {
                checkedDependency.register();
                logComponent("Dependency satisfied. Registered component", component);
            }
            
        }
    }
    
    /**
     * Simple logging helper method
     * @param message
     * @param ic
     */
    private void logComponent(String message, InstallComponent ic) {
        log(message + ": " + ic.getComponentName());    
    }
    
    /**
     * Logs the given message with module info
     * @param message
     */
    private void log(String message) {
        FlexeraLog.debugOut("DependencyManager: " + message);
    }
    
    /**
     * Exits with code 2003 if there are failures and the installer
     * mode is 4.
     * @param failures
     */
    public void exitIfFailed(Vector failures) {
        if (failures.size() > 0 && InstallerModeController.getUiMode() == 4) {
            // Exit code 2003 marks a dependency failure.
            System.exit(2003);
        }
    }
    
    /**
     * Will perform the entire dependency check lifecyle. Evalutate, Report, 
     * then if all dependencies pass then register.
     */
    public void checkAndRegister() {
        Vector failures = checkDependencies();
        // Nothing is registered unless every dependency passed.
        if (failures.size() != 0) {
            return;
        }
        registerSatisfied();
    } 
}
