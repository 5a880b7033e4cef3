package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.GeneralAction;
import com.zerog.ia.installer.IAStatus;

import unnamed.FlexeraDependencyManager;

/**
 * Evaluates the component dependencies of the project (FlexeraDependencyManager): sets
 * $DEPENDENCY_STATUS$, $DEPENDENCY_SUCCESSES$, $DEPENDENCY_FAILURES$, $DEPENDENCY_REPORT$ and, when
 * every dependency is satisfied, registers the components found. Also named by unnamed.ActionOptimizer.
 */
public class EvaluateDependenciesAction extends GeneralAction {

    @Override
    public String getVisualNameSelf() {
        return "Evaluate Dependencies";
    }

    @Override
    public IAStatus installSelf() {
        FlexeraDependencyManager.getInstance(getInstaller()).checkAndRegister();
        return new IAStatus(this, IAStatus.INFO);
    }
}
