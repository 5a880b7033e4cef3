package coldfusion.runtime;

import java.util.Map;

/** A component's page: its functions (implicit ones too) and its static scope. */
public abstract class CFComponent extends CFPage {
    private final StaticScope staticScope = new StaticScope();

    public StaticScope getStaticScope() {
        return staticScope;
    }

    /** An implicit getter or setter by name; null when the component has none. */
    public Object _getImplicitMethod(String name) {
        Object m = thisScope == null ? null : thisScope.get(name);
        return m instanceof ImplicitUDFMethod ? m : null;
    }
}
