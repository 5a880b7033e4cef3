package coldfusion.runtime;

import coldfusion.filter.FusionContext;

/**
 * Calls the event handlers (onApplicationStart, onError, ...) of an application's Application
 * component: the functions its page binds in its THIS scope.
 */
public class AppEventInvoker {
    private final String applicationPath;
    private final Scope thisScope = new Scope();

    public AppEventInvoker(String applicationPath, boolean cli) throws Throwable {
        this.applicationPath = applicationPath;
        FusionContext fc = FusionContext.getCurrent();
        Class c = TemplateClassLoader.findClass(fc.getServletContext(), applicationPath);
        CFPage page = (CFPage) c.getDeclaredConstructor().newInstance();
        page.thisScope = thisScope;
        page.invoke(fc.pageContext);
    }

    public Scope getThisScope() {
        return thisScope;
    }

    public boolean isMethodPresent(String name) {
        return thisScope.get(name) instanceof UDFMethod;
    }

    private Object call(String name, Object[] args) throws Throwable {
        Object m = thisScope.get(name);
        if (!(m instanceof UDFMethod)) {
            return null;
        }
        FusionContext fc = FusionContext.getCurrent();
        return ((UDFMethod) m).invoke(thisScope, name, fc.parent, args);
    }

    public Object onApplicationStart(Object[] args, FusionContext context) throws Throwable {
        return call("onApplicationStart", args);
    }

    public Object onApplicationEnd(Object[] args) throws Throwable {
        return call("onApplicationEnd", args);
    }

    public Object onError(Object[] args, FusionContext context) throws Throwable {
        return call("onError", args);
    }
}
