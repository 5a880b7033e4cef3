/*
 * Base class for compiled user-defined functions: it turns a call's positional, named or map
 * arguments into an ArgumentCollection and runs them through a filter chain that ends in the
 * function body. The invoke overloads fire request monitor start and end events and hand off to
 * runFilterChain. runFilterChain swaps the call's instance, parent page, arguments and return
 * value into the shared FusionContext, then puts the caller's values back afterwards. The chain
 * built in init checks access roles, expands argumentCollection, checks the return type and
 * finally calls runFunction inside a fresh local scope. Subclasses call the _validate helpers to
 * check argument presence and type. verifyInterfaceMethodImpl and verifyAsbstractMethodImpl check
 * access, return type and parameters against an interface or abstract method, walking component
 * metadata to accept subtypes.
 */
package coldfusion.runtime;

import coldfusion.cfc.ComponentProxyFactory;
import coldfusion.filter.FunctionAccessFilter;
import coldfusion.filter.FusionContext;
import coldfusion.filter.FusionFilter;
import coldfusion.filter.SilentFilter;
import coldfusion.monitor.Configuration;
import coldfusion.monitor.event.RequestMonitorEventProcessor;
import coldfusion.monitor.util.RequestMonitorData;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.validation.CFCTypeValidationException;
import coldfusion.tagext.validation.CFCTypeValidator;
import coldfusion.tagext.validation.CFStringValidator;
import coldfusion.tagext.validation.CFTypeValidationException;
import coldfusion.tagext.validation.CFTypeValidator;
import coldfusion.tagext.validation.CFTypeValidatorFactory;
import coldfusion.tagext.validation.CFTypedArrayValidator;
import coldfusion.util.Key;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

/**
 * In general, _validateArg has five different versions:
 *
 * <p>{@linkplain UDFMethod#_validateArg(String, boolean, String, Object)} -- the most general signature.</p>
 * <p>{@linkplain UDFMethod#_validateRequiredArg(String, String, Variable, CFTypeValidator)} -- used for less overhead
 * when the variable is required and the validator has been prefetched.</p>
 * <p>{@link UDFMethod#_validateArg(String, boolean, String, Variable)} -- the same as <code>_validateArg(String,
 * boolean, String, Object)</code>.</p>
 * <p>{@linkplain UDFMethod#_validateArgWithValidator(String, String, Variable, CFTypeValidator, boolean)} -- the same
 * as <code>_validateArg(String, boolean, String, Object)</code> except for is optional and the validator has been
 * prefetched.</p>
 * <p>{@linkplain UDFMethod#_validateArgWithValidator(String, String, Object, CFTypeValidator, boolean)} -- the same as
 * the previous version except the value is an Object instead of a Variable.</p>
 *
 **/
public abstract class UDFMethod extends FusionFilter implements Metadata, CFMethod {
    /**
     * Access levels are compared as numbers in verifyMethodImplementation, so their order matters:
     * PUBLIC 0, PACKAGE 1, PRIVATE 2, REMOTE 3.
     */
    public static final int PUBLIC = 0;
    public static final int PACKAGE = 1;
    public static final int PRIVATE = 2;
    public static final int REMOTE = 3;
    /**
     * Passed as compType to verifyMethodImplementation to choose between the interface family and
     * the abstract-component family of mismatch errors.
     */
    private static final String INTERFACE = "interface";
    private static final String COMPONENT = "component";
    /**
     * Declared parameter names in declaration order, filled by init from getParamList; positional
     * arguments are mapped onto these names, and rest-op packing relies on its length.
     */
    protected String[] paramNames;
    /**
     * Outermost element of the chain assembled in init; runFilterChain always enters the chain
     * here, and this object's own invoke(FusionContext) is the innermost step.
     */
    protected FusionFilter filterChain;
    /**
     * When non-null, it is pushed onto the page context for each call and popped in the finally
     * block of invoke(FusionContext).
     */
    protected Scope superScope;
    protected StaticScope staticScope;
    /**
     * Set by invokeCFThread and never cleared, so every later call on this instance uses the
     * thread local scope. Those calls also skip monitor events in the overloads that test this
     * flag.
     */
    boolean iscfthread;
    /**
     * Created lazily by getFunctionNameKey from getName and reused afterwards.
     */
    private Key key;
    /**
     * Cached by getPagePath on first use.
     */
    private String pagePath;
    /**
     * True when the last declared parameter has type "restOp". It enables packing of surplus
     * positional arguments into a list and exempts the call from remote argument-name matching.
     */
    private boolean hasRestOp;

    /**
     * Filter that merges a caller-supplied argumentCollection map into the call's arguments before
     * passing control on.
     */
    static class ArgumentCollectionFilter extends FusionFilter
    {
        static FusionFilter add(final FusionFilter next)
        {
            return new ArgumentCollectionFilter(next);
        }

        ArgumentCollectionFilter(final FusionFilter next)
        {
            super(next);
        }

        @Override
		public void invoke(final FusionContext tc) throws Throwable
        {
            // The ARGUMENTCOLLECTION entry is removed first and its entries are then copied in.
            // Under Map.putAll semantics a key present in both ends with the map's value, e.g.
            // {a:1, argumentCollection:{a:2, b:3}} becomes {a:2, b:3}.
            final Map argumentCollection = (Map)tc.args.get(Key.ARGUMENTCOLLECTION);
            if(argumentCollection != null)
            {
                tc.args.remove(Key.ARGUMENTCOLLECTION);
                tc.args.putAll(argumentCollection);
            }
            this.next.invoke(tc);
        }
    }

    /**
     * Filter that checks the function's result against its declared return type after the inner
     * chain has produced it.
     */
    static class ReturnTypeFilter extends FusionFilter {
        String returnType;
        String funcName;
        String pagePath;
        UDFMethod udf;

        /**
         * With no declared return type the chain is returned unchanged, so such functions get no
         * return check at all.
         */
        static FusionFilter add(final FusionFilter next, final String returnType, final String funcName, final String pagePath, final UDFMethod udf)
        {
            if(returnType != null){
                return new ReturnTypeFilter(next, returnType, funcName, pagePath, udf);
            } else {
                return next;
            }

        }

        ReturnTypeFilter(final FusionFilter next, final String returnType, final String funcName, final String pagePath, final UDFMethod udf)
        {
            super(next);
            this.returnType = returnType;
            this.funcName = funcName;
            this.pagePath = pagePath;
            this.udf = udf;
        }

        @Override
		public void invoke(final FusionContext tc) throws Throwable
        {
            // The inner chain runs first so that tc.returnValue holds the function's result before
            // it is checked.
            next.invoke(tc);
            final String oldPagePath = tc.getPagePath();
            // The function's own page path is installed during validation, so component type
            // lookups in validateValueType resolve against it. The finally block puts the caller's
            // path back even when validation throws.
            try {
                tc.setPagePath(this.udf.getPagePath());
                if(this.returnType != null )
                {
                    // A VOID return type, in any letter case, accepts only a null return value;
                    // any other value raises IllegalReturnException.
                    if(returnType.equalsIgnoreCase("VOID"))
                    {
                        if(tc.returnValue != null)
                            throw new IllegalReturnException(funcName);
                    }
                    else
                    {
                        // Both validator failure kinds are reported as the same
                        // InvalidReturnTypeException, carrying the function name and the declared
                        // type.
                        try {
                            UDFMethod.validateValueType(returnType, tc.returnValue, pagePath, this.udf);
                        } catch( CFTypeValidationException ex) {
                            throw new InvalidReturnTypeException(funcName, returnType);
                        } catch (CFCTypeValidationException ex) {
                            throw new InvalidReturnTypeException(funcName, returnType);
                        }
                    }
                }
            } finally {
                tc.setPagePath(oldPagePath);
            }
        }
    }

    /**
     * Runs init at once, so paramNames, hasRestOp and filterChain are ready when construction
     * finishes.
     */
    public UDFMethod() {
        super(null);
        this.init();
    }

    /**
     * The base class reports an instance function; subclasses may override this.
     */
    public boolean isStatic()
    {
        return false;
    }

    /**
     * Skips init, so paramNames, hasRestOp and filterChain stay unset until init is called some
     * other way; the argument itself is not used.
     */
    protected UDFMethod(final String dummy)
    {
        super(null);
    }

    /**
     * Reads the parameter list and metadata once and builds the filter chain; the chain order
     * fixes which checks run before the function body.
     */
    protected void init()
    {
        this.paramNames = this.getParamList();

        final AttributeCollection funcMetada = (AttributeCollection)this.getMetadata();
        final Object parameterMetadata = funcMetada.get("Parameters");
        // Only a Parameters value that is an Object[] with at least one entry is inspected, so a
        // function without parameters keeps hasRestOp false.
        if(parameterMetadata instanceof Object[]){
            Object[] params = (Object[])parameterMetadata;
            if(params.length > 0){
                String lastParam = (String)((AttributeCollection)params[params.length -1]).get("type");
                this.hasRestOp = lastParam != null && lastParam.equals("restOp");
            }
        }
        // Each add call receives the chain built so far as its next element, so a filter added
        // later sits outside those added before it. FunctionAccessFilter is added last and entered
        // first, and this object's invoke(FusionContext) runs last.
        this.filterChain = this;
        this.filterChain = SilentFilter.add(this.filterChain, this.getOutput());
        this.filterChain = ReturnTypeFilter.add(this.filterChain, this.getReturnType(), this.getName(), this.getPagePath(), this);
        this.filterChain = ArgumentCollectionFilter.add(this.filterChain);
        this.filterChain = FunctionAccessFilter.add(this.filterChain, this.getRoles());
    }

    /**
     * Function body; invoke(FusionContext) calls it with the local scope it prepared and stores
     * the result in context.returnValue.
     */
    protected abstract Object runFunction(LocalScope local, Object instance, CFPage parent, ArgumentCollection args) throws Throwable;

    public abstract String getName();

    /**
     * Builds the Key from getName on the first call and returns the cached instance after that.
     */
    public Key getFunctionNameKey(){
        if(this.key == null){
            this.key = Key.getInstance(this.getName());
        }

        return this.key;
    }

    /**
     * Supplies the declared parameter names; init calls it once and keeps the result in
     * paramNames.
     */
    protected abstract String[] getParamList();

    /**
     * Null means no declared return type: ReturnTypeFilter.add then skips the return check, and
     * verifyMethodImplementation treats null as matching "any".
     */
    protected String getReturnType()
    {
        return null;
    }

    /**
     * Roles string handed to FunctionAccessFilter.add in init; the base class returns an empty
     * string.
     */
    protected String getRoles()
    {
        return "";
    }

    public int getAccess()
    {
        return PUBLIC;
    }

    /**
     * Output setting handed to SilentFilter.add in init; the base class returns null.
     */
    protected String getOutput()
    {
        return null;
    }

    public Scope getSuperScope()
    {
        return this.superScope;
    }

    public void setSuperScope(final Scope scope)
    {
        this.superScope = scope;
    }

    /**
     * Checks a return value against a declared type. A null value of type "any" passes only when
     * null preservation is on. A type such as "query[x]" is checked as plain "query". With no
     * built-in validator the type is treated as a component type, and it passes unchecked when CFC
     * type checking is off.
     */
    private static void validateValueType(String type, Object value, final String refPath, final UDFMethod udf) throws CFTypeValidationException, CFCTypeValidationException
    {
        if(value == null && "any".equalsIgnoreCase(type) && FusionContext.isPreserveNullValues()) {
            return;
        }

        if(type.startsWith("query[")){
            type = "query";
        }

        // The factory chooses the validator from both the type and the value; a typed-array
        // validator gets the full type and the function name but no parameter name.
        final CFTypeValidator validator = CFTypeValidatorFactory.getValidator(type, value);

        if(validator != null){
            if(validator instanceof CFTypedArrayValidator){
                ((CFTypedArrayValidator)validator).validateWithType(value, type, udf.getName(), (String)null, false);
            } else {
                validator.validate(value);
            }
        } else if(ServiceFactory.getRuntimeService().isCFCTypeCheckEnabled()){
            // No built-in validator for this type, so check it as a component type.
            CFCTypeValidator.validate(type, value, refPath, udf);
        }
    }

    /**
     * Marks this instance as a cfthread function and calls it with a null instance. The whole args
     * map is passed as the single positional argument.
     */
    public void invokeCFThread(final String functionName, final Object parent, final Map args) throws Throwable {
        this.iscfthread = true;
        this.invoke(null, functionName, parent, new Object[] {args});
    }

    /**
     * Overload for callers that hold their own FusionContext, which runFilterChain uses only when
     * the thread has no current context. Unlike the next overload it does no rest-op packing.
     */
    public Object invoke(final Object instance, final String calledName, final Object parent, final Object[] args, final FusionContext fusionContext) throws Throwable
    {
        Object obj = null;
        if(!iscfthread)
        {
            RequestMonitorEventProcessor.onFunctionStart(calledName, parent, args);
        }
        try
        {
            obj = this.runFilterChain(instance, parent, new ArgumentCollection(this.paramNames, args), calledName, fusionContext);
        }
        catch(final MissingArgumentException ex)
        {
            // The _validate helpers raise internal missing-argument errors naming getName(). These
            // are rethrown with the name the caller used and marked non-internal, which matters
            // when calledName differs from getName().
            if(ex.internal)
            {
                throw new MissingArgumentException(ex.paramName, calledName, false);
            }
            throw ex;
        }
        // Reached only on normal return; an exception from the chain skips onFunctionEnd.
        if(!iscfthread)
        {
            RequestMonitorEventProcessor.onFunctionEnd(calledName, parent, args);
        }
        return obj;
    }
    
    /**
     * Positional-argument overload; a function with a rest-op parameter gets its surplus arguments
     * packed before they are mapped onto parameter names.
     */
    public Object invoke(final Object instance, final String calledName, final Object parent, Object[] args) throws Throwable
    {
        Object obj = null;
        if(!iscfthread)
        {
            RequestMonitorEventProcessor.onFunctionStart(calledName, parent, args);
        }
        try
        {
        	// Example: paramNames [a, rest] and args [x, y, z] (3 > 2) give restParam [y, z],
        	// collected from index 1, and finalArgs [x, [y, z]]. When args is no longer than
        	// paramNames nothing is packed, so a single value for the rest parameter stays a plain
        	// value.
        	if(this.hasRestOp && this.paramNames.length < args.length){
                ArrayList<Object> restParam = new ArrayList<>();
                for(int i = this.paramNames.length - 1; i < args.length; i++){
                    restParam.add(args[i]);
                }
                Object[] finalArgs = new Object[this.paramNames.length];
                for(int i = 0; i < this.paramNames.length; i++){
                    finalArgs[i] = args[i];
                }
                // The last slot first receives the positional value by the copy loop and is then
                // overwritten with the list, which also holds that value as its first element.
                finalArgs[this.paramNames.length - 1] = restParam;
                args = finalArgs;
            }
            obj = this.runFilterChain(instance, parent, new ArgumentCollection(this.paramNames, args), calledName);
        }
        catch(final MissingArgumentException ex)
        {
            if(ex.internal)
            {
                throw new MissingArgumentException(ex.paramName, calledName, false);
            }
            throw ex;
        }
        if(!iscfthread)
        {
            // onFunctionEnd receives the packed array, while onFunctionStart saw the original one.
            RequestMonitorEventProcessor.onFunctionEnd(calledName, parent, args);
        }
        return obj;
    }

    /**
     * Positional overload with named overrides: after rest-op packing and positional mapping,
     * argsMap can replace values of declared parameters.
     */
    public Object invoke(final Object instance, final String calledName, final Object parent, Object[] args, final Map argsMap) throws Throwable
    {
        Object obj = null;
        if(!iscfthread)
        {
            RequestMonitorEventProcessor.onFunctionStart(calledName, parent, args);
        }
        try
        {
        	if(this.hasRestOp && this.paramNames.length < args.length){
                ArrayList<Object> restParam = new ArrayList<>();
                for(int i = this.paramNames.length - 1; i < args.length; i++){
                    restParam.add(args[i]);
                }
                Object[] finalArgs = new Object[this.paramNames.length];
                for(int i = 0; i < this.paramNames.length; i++){
                    finalArgs[i] = args[i];
                }
                finalArgs[this.paramNames.length - 1] = restParam;
                args = finalArgs;
            }
            final ArgumentCollection argumentCollection = new ArgumentCollection(this.paramNames, args);
            // Only declared parameter names that are exact keys of argsMap are copied, and other
            // keys are ignored. Example: paramNames [a, b], args [1, 2] and argsMap {b: 9, c: 5}
            // give a=1, b=9, and no c.
            if(argsMap != null) {
                for(int i = 0; i < this.paramNames.length; i++)
                {
                    if(argsMap.containsKey(this.paramNames[i]))
                    {
                        argumentCollection.put(this.paramNames[i], argsMap.get(this.paramNames[i]));
                    }
                }
            }
            obj = this.runFilterChain(instance, parent, argumentCollection, calledName);
        }
        catch(final MissingArgumentException ex)
        {
            if(ex.internal)
            {
                throw new MissingArgumentException(ex.paramName, calledName, false);
            }
            throw ex;
        }
        if(!iscfthread)
        {
            RequestMonitorEventProcessor.onFunctionEnd(calledName, parent, args);
        }
        return obj;
    }

    /**
     * Delegates with a null override name, so calledName becomes the method name stored on the
     * context.
     */
    public Object invoke(final Object instance, final String calledName, final Object parent, final ArgumentCollection args) throws Throwable
    {
        return this.invoke(instance, calledName, parent, args, null);
    }

    /**
     * A non-null missingmethodName replaces calledName only as the context's methodCalledName;
     * monitor events and rethrown MissingArgumentException still use calledName. This overload
     * fires monitor events whatever iscfthread says.
     */
    public Object invoke(final Object instance, final String calledName, final Object parent, final ArgumentCollection args, String missingmethodName) throws Throwable
    {
        Object obj = null;
        RequestMonitorEventProcessor.onFunctionStart(calledName, parent, args);
        missingmethodName = (missingmethodName == null ? calledName : missingmethodName);
        try
        {
            obj = this.runFilterChain(instance, parent, args, missingmethodName);
        }
        catch(final MissingArgumentException ex)
        {
            if(ex.internal)
            {
                throw new MissingArgumentException(ex.paramName, calledName, false);
            }
            throw ex;
        }
        RequestMonitorEventProcessor.onFunctionEnd(calledName, parent, args);
        return obj;
    }

    private Object runFilterChain(final Object instance, final Object parent, final ArgumentCollection args, final String calledName) throws Throwable
    {
        return this.runFilterChain(instance, parent, args, calledName, null);
    }

    /**
     * Saves the context's instance, parent, args, returnValue and methodCalledName, installs this
     * call's values, runs the chain and restores all five in finally. This way a nested call
     * leaves the caller's context as it found it. parent must be a CFPage.
     */
    private Object runFilterChain(final Object instance, final Object parent, final ArgumentCollection args, final String calledName, FusionContext fusionContext) throws Throwable
    {
        // The thread's current context takes priority; the supplied fusionContext is used only
        // when no current one exists.
        FusionContext context = FusionContext.getCurrent();
        if (context == null) {
            context = fusionContext;
        }
        final Object oldInstance = context.instance;
        final CFPage oldParent = context.parent;
        final ArgumentCollection oldArgs = context.args;
        final Object oldReturnValue = context.returnValue;
        final String oldmethodname = context.methodCalledName;
        context.instance = instance;
        context.parent = (CFPage)parent;
        context.args = args;
        context.methodCalledName = calledName;
        // The called page's importList is captured here and written back in finally.
        // context.parent is still this call's page at that point unless the chain replaced it, so
        // imports changed during the call do not stay on the page.
        final String importList = context.parent.importList;

        try
        {
            // Remote functions have their argument names checked unless the matchArguments
            // property turns checking off or the function takes a rest-op parameter.
            if (MATCH_ARGUMENTS && getAccess() == REMOTE && !hasRestOp) {
                validateArguments(instance, calledName, context.args);
            }
            this.filterChain.invoke(context);
            // The result is read inside try because the finally block puts the caller's
            // returnValue back.
            return context.returnValue;
        }
        finally
        {
            if(context.parent != null)
            {
                context.parent.importList = importList;
            }
            context.instance = oldInstance;
            context.parent = oldParent;
            context.args = oldArgs;
            context.returnValue = oldReturnValue;
            context.methodCalledName = oldmethodname;
        }
    }

    /**
     * Argument names accepted on remote calls in addition to the declared parameters; lookups are
     * exact, case-sensitive set contains.
     */
    private static final Set<String> allowedArgumentNames = Set.of("method", "returnformat", "fieldnames", "name", "LOGIN",
            "_cf_ajaxproxytoken", "_cf_clientid", "_cf_rc", "_cf_nodebug", "_cf_nocache", "_cf_containerId");

    private static final String MATCH_ARGUMENTS_KEY = "coldfusion.runtime.remotemethod.matchArguments";

    /**
     * Read once at class load. Without the system property checking is on; with it,
     * Boolean.getBoolean gives true only for "true" in any case, so a value such as "yes" turns
     * checking off.
     */
    private static final boolean MATCH_ARGUMENTS = (System.getProperty(MATCH_ARGUMENTS_KEY) != null)
        ? Boolean.getBoolean(MATCH_ARGUMENTS_KEY) : true;

    /**
     * Rebuilds the allowed set on every call from allowedArgumentNames plus paramNames. Example:
     * paramNames [id] and argument keys {id, method, extra} throw IllegalArgumentException naming
     * the current page path, methodName and "extra".
     */
    private void validateArguments(Object instance, String methodName, ArgumentCollection args) {
        if (instance instanceof TemplateProxy) {
            String templateName = ((TemplateProxy) instance).getName();
            if (templateName != null && templateName.trim().length() > 0) {
                // Only the last dotted segment is compared, e.g. "site.admin.Application" yields
                // "Application", which matches APPLICATION ignoring case; methodName must then
                // appear exactly in APP_CFC_ALLOWED_METHODS.
                String[] parts = templateName.split("\\.");
                String componentName = parts[parts.length - 1];
                if (componentName.equalsIgnoreCase(APPLICATION) && APP_CFC_ALLOWED_METHODS.contains(methodName)) {
                    // Application.cfc event handlers are not checked for unexpected arguments
                    return;
                }
            }
        }

        Set keys = args.keySet();
        Set<String> allowedKeys = new HashSet<>();
        allowedKeys.addAll(allowedArgumentNames);

        if (paramNames.length > 0) {
            allowedKeys.addAll(Arrays.asList(paramNames));
        }

        for (Object key : keys) {
            String keyName = Cast._String(key);
            int keyNum = -1;
            try {
                // Keys such as "1" or "2" parse as integers and are skipped below instead of being
                // checked against allowed names.
                keyNum = Integer.valueOf(keyName);
            } catch (NumberFormatException ignore) { }

            if (keyNum != -1) {
                // Positional argument
                continue;
            }
            if (!allowedKeys.contains(keyName)) {
                throw new IllegalArgumentException(FusionContext.getCurrent().getPagePath(), methodName, keyName);
            }
        }
    }

    public void setStaticScope(final StaticScope scope)
    {
        this.staticScope = scope;
    }

    /**
     * Innermost step of the filter chain: prepares scopes and page context for the function body,
     * runs it, and undoes every change in finally.
     */
    @Override
	public void invoke(final FusionContext context) throws Throwable
    {
        final CFPage createdPage = context.parent;
        final NeoPageContext pageContext = createdPage.pageContext;
        // The page that defined the function may own a different page context from the caller's.
        // In that case it is initialized from the caller's, and it is installed on the context for
        // the call and swapped back in finally.
        if(pageContext != context.pageContext)
        {
            pageContext.initializeWith(context.pageContext);
        }
        LocalScope localScope;
        // cfthread calls set up the thread local scope and other calls push a new function local
        // scope; in both cases popFunctionLocalScope removes it in finally.
        if (this.iscfthread)
        {
             localScope = pageContext.setupThreadLocalScope();
        }
        else
        {
             localScope = pageContext.pushNewFunctionLocalScope();
        }
        // The super scope is pushed only when set, and the finally block pops it under the same
        // condition, so the two stay paired.
        if(this.superScope != null)
            pageContext.pushSuperScope(this.superScope);
        final String oldPagePath = context.getPagePath();
        context.setPagePath(this.getPagePath());
        final NeoPageContext oldPageContext = context.pageContext;
        context.pageContext = pageContext;
        try
        {
            // The result goes into context.returnValue, where ReturnTypeFilter checks it and
            // runFilterChain returns it.
            context.returnValue = this.runFunction(localScope, context.instance, context.parent, context.args);
        }
        finally
        {
                // When both the code profiler and memory monitoring are on, the current request's
                // statistics for THIS and ARGUMENTS are dropped after each call.
                if(Configuration.INSTANCE.isCodeProfilerOn() && Configuration.INSTANCE.getMonitorSettings().isCfMemoryMonitoringEnabled()){
                    final RequestMonitorData rmd = RequestMonitorData.getCurrent();
                    if(rmd != null){
                        rmd.removeVariableStat("THIS", 0);
                        rmd.removeVariableStat("ARGUMENTS", 0);
                    }
                }


            // The caller's page path is restored only when it was non-null; a null old path leaves
            // this function's path on the context.
            if (oldPagePath != null) {
                context.setPagePath(oldPagePath);
            }
            pageContext.popFunctionLocalScope();
            if(this.superScope != null)
            {
                pageContext.popSuperScope();
            }
            context.pageContext = oldPageContext;
        }
    }

    /**
     * Named-argument overload. An "argumentCollection" key, in any case, whose value is an Array
     * wins: its elements become positional arguments and the scan stops. Otherwise the map itself
     * is used, with CFIterable values replaced in the caller's map by their spread expansion.
     */
    public Object invoke(final Object instance, final String calledName, final Object parent, final Map namedArgs) throws Throwable
    {
        Object obj = null;
        RequestMonitorEventProcessor.onFunctionStart(calledName, parent, namedArgs);
        try
        {
            ArgumentCollection args = null;
            final Iterator iter = namedArgs.entrySet().iterator();
            while(iter.hasNext())
            {
                final Map.Entry entry = (Map.Entry)iter.next();
                final Object value = entry.getValue();
                final Object key = entry.getKey();
                if(key != null && key.toString().equalsIgnoreCase("argumentCollection") && (value instanceof Array)){
                    args = new ArgumentCollection(this.paramNames, ((Array)value).toArray());
                    break;
                } else if(value instanceof CFIterable)
                {
                    // Entries visited before the scan stopped keep this expansion even when
                    // argumentCollection is found later.
                    namedArgs.put(entry.getKey(), CfJspPage._expandSpreadArgs(new Object[] {entry.getValue()}));
                }
            }

            // Example: {argumentCollection: [1, 2], c: 3} with paramNames [a, b] gives a=1, b=2,
            // and c is not passed, since only the array feeds the collection.
            if(args == null)
                args = new ArgumentCollection(this.paramNames, namedArgs);

            obj = this.runFilterChain(instance, parent, args, calledName);
        }
        catch(final MissingArgumentException ex)
        {
            if(ex.internal)
            {
                throw new MissingArgumentException(ex.paramName, calledName, false);
            }
            throw ex;
        }
        RequestMonitorEventProcessor.onFunctionEnd(calledName, parent, namedArgs);
        return obj;
    }

    /**
     * Raised by _validateArgWithValidator when a value fails its declared type; it carries the
     * parameter name, the function name and the expected type.
     */
    public static class InvalidArgumentTypeException extends ApplicationException {
        public String arg;
        public String functionName;
        public String expectedType;

        InvalidArgumentTypeException(final String arg, final String functionName, final String type)
        {
            this.arg = arg;
            this.functionName = functionName;
            this.expectedType = type;
        }
    }

    /**
     * Raised when a Java-typed parameter receives a value whose class is not assignable to the
     * named class; it holds both class names.
     */
    public static class InvalidJavaArgumentTypeException extends ApplicationException
    {
        public String type;
        public String valueType;
        InvalidJavaArgumentTypeException(final String type, final String valueType)
        {
            this.type = type;
            this.valueType = valueType;
        }
    }

    /**
     * Carries only the function name; arg and type stay null.
     */
    public static class UnSupportedOperationException extends ApplicationException{
        public String arg;
        public String functionName;
        public String type;

        UnSupportedOperationException(String functionName){
            this.functionName = functionName;
        }
    }

    /**
     * Always throws; it never returns normally.
     */
    public static void throwUnSupportedException(String functionName){
            throw new UnSupportedOperationException(functionName);
    }

    /**
     * Raised by ReturnTypeFilter when the returned value fails the declared return type.
     */
    public static class InvalidReturnTypeException extends ApplicationException {
        public String functionName;
        public String type;

        InvalidReturnTypeException(final String functionName, final String type)
        {
            this.functionName = functionName;
            this.type = type;
        }
    }

    /**
     * Raised by ReturnTypeFilter when a VOID function returns a non-null value.
     */
    public static class IllegalReturnException extends ApplicationException {
        public String functionName;

        IllegalReturnException(final String functionName)
        {
            this.functionName = functionName;
        }
    }

    // Thrown when a remote call passes an argument name the method does not accept.
    public static class IllegalArgumentException extends ApplicationException {
        public String templatePath;
        public String methodName;
        public String argName;

        IllegalArgumentException(final String templatePath, final String methodName, final String argName)
        {
            this.templatePath = templatePath;
            this.methodName = methodName;
            this.argName = argName;
        }
    }

    /**
     * Maps a declared type to a validator. Null gives null, and any type ending in "[]", such as
     * "string[]", shares the "typed_array" validator, which later receives the full type string.
     * Other types are looked up by name.
     */
    private CFTypeValidator getValidator(final String type)
    {
        if(type == null){
            return null;
        }

        if(type.endsWith("[]")){
            return CFTypeValidatorFactory.getValidator("typed_array");
        } else {
            return CFTypeValidatorFactory.getValidator(type);
        }
    }
    
    /**
     * A Variable counts as missing when it is null, undefined, or holds null while null
     * preservation is off; a plain object counts as missing only when null. A missing required
     * argument raises an internal MissingArgumentException, which the invoke overloads rename.
     * Missing optional values pass through because the validator skips nulls.
     */
    protected Object _validateArg(final String paramName, final boolean required, final String type, final Object value){
        Object val = null;
        if(value instanceof Variable){
            val = value == null ? null : ((Variable)value).value;
        if(required && (value == null || !((Variable)value).isDefined() || (((Variable)value).value == null) && !FusionContext.isPreserveNullValues()))
            throw new MissingArgumentException(paramName, getName(), true);
        } else {
        	if(required && value == null)
                throw new MissingArgumentException(paramName, getName(), true);
            val = value;
        }

        return _validateArgWithValidator(paramName, type, val, getValidator(type), false);
    }

    /**
     * Uses the same presence rule as _validateArg. Type validation is skipped only when no
     * validator was prefetched and the type is null or "any". It returns the original Variable,
     * not its value.
     */
    protected Variable _validateRequiredArg(final String paramName, final String type, final Variable value, final CFTypeValidator validator)
    {
        final Object val = value == null ? null : value.value;

        if(value != null && value.isDefined() && (value.value != null || FusionContext.isPreserveNullValues())){
            if(validator != null || (type != null && !type.equalsIgnoreCase("any")))
                _validateArgWithValidator(paramName, type, val, validator, false);
            return value;
        } else {
            throw new MissingArgumentException(paramName, getName(), true);
        }
    }

    /**
     * Validates the unwrapped value but returns the Variable itself, so the caller keeps the
     * wrapper.
     */
    protected Variable _validateArgWithValidator(final String paramName, final String type, final Variable value, final CFTypeValidator validator, final boolean isJava){
        _validateArgWithValidator(paramName, type, value == null ? (Object) null : value.value, validator, isJava);
        return value;
    }

    protected Object _validateArgWithValidator(final String paramName, final String type, final Object value, final CFTypeValidator validator, final boolean isJava){
        // For Java types, a CFDouble is accepted for java.lang.Double and an assignable value
        // returns at once, skipping the CF checks; an unassignable value throws
        // InvalidJavaArgumentTypeException. If the class cannot be loaded or the value is null,
        // the Throwable is swallowed with isValid still true and control falls through.
        if(isJava) {
            boolean isValid = true;
            try {
                Class.forName(type);
                if(type.equals("java.lang.Double") && value.getClass().getName().equals("coldfusion.runtime.CFDouble")){
                    return value;
                }
                if(Class.forName(type).isAssignableFrom(value.getClass())){
                    return value;
                }
                isValid =  false;
            } catch (Throwable t){
                // Type is not java type or cfc
            }
            if(!isValid){
                throw new InvalidJavaArgumentTypeException(type, value.getClass().getName());
            }
        }

        // Null values and untyped parameters are returned unchecked. Both validator exception
        // kinds become InvalidArgumentTypeException. Without a built-in validator, "restOp" types
        // are exempt from the component type check.
        if(type != null && value != null){
            try{
                if(validator != null){
                    if(validator instanceof CFTypedArrayValidator){
                        ((CFTypedArrayValidator)validator).validateWithType(value, type, getName(), paramName, true);
                    } else {
                        if(validator instanceof CFStringValidator && value instanceof UDFMethod){
                            // A function is not accepted where a string is expected.
                            throw new InvalidArgumentTypeException(paramName, getName(), type);
                        }
                        validator.validate(value);
                    }
                } else {
                    // No built-in validator for this type, so check it as a component type.
                    if(ServiceFactory.getRuntimeService().isCFCTypeCheckEnabled() && !type.equals("restOp"))
                        CFCTypeValidator.validate(type, value, null, this);
                }
            }
            catch (CFTypeValidationException ex){
                throw new InvalidArgumentTypeException(paramName, getName(), type);
            } catch (CFCTypeValidationException ex) {
                throw new InvalidArgumentTypeException(paramName, getName(), type);
            }
        }
        return value;
    }

    /**
     * Same checks as the Object overload, returning the original Variable instead of the unwrapped
     * value.
     */
    protected Variable _validateArg(final String paramName, final boolean required, final String type, final Variable value)
    {
        this._validateArg(paramName, required, type, (Object) value);
        return value;
    }

    /**
     * Requires the concrete class to have been loaded by a TemplateClassLoader; the path it
     * reports is cached after the first call.
     */
    public String getPagePath()
    {
        if(this.pagePath == null)
        {
            this.pagePath = ((TemplateClassLoader)this.getClass().getClassLoader()).getPagePath();
        }
        return this.pagePath;
    }

    public StaticScope getStaticScope()
    {
        return this.staticScope;
    }

    /**
     * Both verify entry points share one implementation and differ only in compType, which selects
     * interface or component errors.
     */
    public void verifyInterfaceMethodImpl(UDFMethod interfaceMethod, String cfcName, String cfiName) throws Throwable {
        verifyMethodImplementation(interfaceMethod, cfcName, cfiName, INTERFACE);
    }

    public void verifyAsbstractMethodImpl(UDFMethod abstractMethod, String implCfcName, String absCompName) throws Throwable {
        verifyMethodImplementation(abstractMethod, implCfcName, absCompName, COMPONENT);
    }

    /**
     * Compares this method, the implementation, with udfMethod, the declared one, in order:
     * access, return type, presence and count of parameters, then each parameter. The first
     * mismatch goes to the matching InterfaceRuntimeExceptions helper.
     */
    private void verifyMethodImplementation(UDFMethod udfMethod, String implCfcName, String cfiOrAbsCompName, String compType) throws Throwable {
        int access = this.getAccess();
        int compAccess = udfMethod.getAccess();
        // Public and remote implementations always pass. For an abstract component, a package or
        // private implementation fails when the declared access number is lower: abstract
        // PUBLIC(0) implemented as PRIVATE(2) fails, while abstract REMOTE(3) implemented as
        // PACKAGE(1) passes. For an interface, any package or private implementation fails.
        if(access == PUBLIC || access == REMOTE) {

        } else {
            if (compType.equals(COMPONENT)) {
                if (compAccess < access) {
                    InterfaceRuntimeExceptions.throwAccessRightsDoNotMatchComponentException(this.getName(), implCfcName, cfiOrAbsCompName);
                }
            } else {
                InterfaceRuntimeExceptions.throwAccessRightsDoNotMatchInterfaceException(this.getName(), implCfcName, cfiOrAbsCompName);
            }
        }

        // The names are crossed: returnType belongs to the declared method and compReturnType to
        // the implementation. Null on one side with "any" on the other counts as a match;
        // otherwise compareUDFAttributes(implementation, declared, false) decides, which accepts
        // subtype components.
        String returnType = udfMethod.getReturnType();
        String compReturnType = this.getReturnType();

        boolean returnTypeMismatch = false;

        if (compReturnType == null && "any".equalsIgnoreCase(returnType)) {
            returnTypeMismatch = false;
        } else if (returnType == null && "any".equalsIgnoreCase(compReturnType)) {
            returnTypeMismatch = false;
        } else if(!compareUDFAttributes(compReturnType, returnType, false)) {
            returnTypeMismatch = true;
        }

        if(returnTypeMismatch) {
            if (compType.equals(COMPONENT)) {
                InterfaceRuntimeExceptions.throwReturnTypesDoNotMatchComponentException(this.getName(), implCfcName, cfiOrAbsCompName, returnType, compReturnType);
            } else {
                InterfaceRuntimeExceptions.throwReturnTypesDoNotMatchInterfaceException(this.getName(), implCfcName, cfiOrAbsCompName, returnType, compReturnType);
            }
        }

        // Parameter lists must both be absent or both present with equal length before
        // compareArguments walks them.
        AttributeCollection[] cfcAttribArray = this.getMethodAttributes();
        AttributeCollection[] cfiAttribArray = udfMethod.getMethodAttributes();
        if((cfcAttribArray == null && cfiAttribArray != null) ||
                (cfcAttribArray != null && cfiAttribArray == null)) {
            if (compType.equals(COMPONENT)) {
                InterfaceRuntimeExceptions.throwArgumentsMistmatchComponentException(this.getName(), implCfcName, cfiOrAbsCompName);
            } else {
                InterfaceRuntimeExceptions.throwArgumentsMistmatchInterfaceException(this.getName(), implCfcName, cfiOrAbsCompName);
            }
        }

        if(cfiAttribArray != null && cfcAttribArray.length != cfiAttribArray.length) {
            if (compType.equals(COMPONENT)) {
                InterfaceRuntimeExceptions.throwArgumentsMistmatchComponentException(this.getName(), implCfcName, cfiOrAbsCompName);
            } else {
                InterfaceRuntimeExceptions.throwArgumentsMistmatchInterfaceException(this.getName(), implCfcName, cfiOrAbsCompName);
            }
        }

        compareArguments(cfcAttribArray, cfiAttribArray, implCfcName, cfiOrAbsCompName, compType);
    }

    /**
     * Returns null when the Parameters metadata is absent or is not an Object[]; every element is
     * cast to AttributeCollection.
     */
    public AttributeCollection[] getMethodAttributes() throws Throwable {

        AttributeCollection metaData = (AttributeCollection)getMetadata();
        Object paramObj = metaData.get(Key.PARAMETERS);
        if (paramObj == null) {
            return null;
        }
        Object[] paramArray = null;
        try {
            paramArray = (Object[])paramObj;
        } catch(ClassCastException ce) {
            // Parameters may be held in a form other than an array.
            return null;
        }

        if (paramArray == null) {
            return null;
        }
        AttributeCollection[] attribArray = new AttributeCollection[paramArray.length];
        for (int i = 0; i < paramArray.length; i++) {
            attribArray[i] = (AttributeCollection)paramArray[i];
        }
        return attribArray;
    }

    /**
     * Parameters are paired by position, not by name, and the implementation's name appears in
     * error messages. Each pair is checked for type, then required, then default value.
     */
    public void compareArguments(AttributeCollection[] cfcArguments, AttributeCollection[] cfiArguments,
                                     String cfcName, String cfiName, String compType) throws Throwable {
        for (int i = 0; i < cfcArguments.length; i++) {
            String name = (String) cfcArguments[i].get(Key.NAME);
            AttributeCollection cfiArg = cfiArguments[i];

            String cfcType = (String) cfcArguments[i].get(Key.TYPE);
            String cfiType = (String) cfiArg.get(Key.TYPE);
            boolean argTypeMismatch = false;

            // Null paired with "any" matches. Other types go through compareUDFAttributesObj with
            // isArg true, so the component hierarchy is searched in the opposite direction from
            // return types.
            if (cfcType == null && "any".equalsIgnoreCase(cfiType)) {
                argTypeMismatch = false;
            } else if (cfiType == null && "any".equalsIgnoreCase(cfcType)) {
                argTypeMismatch = false;
            } else if(!compareUDFAttributesObj(cfcType, cfiType, null)) {
                argTypeMismatch = true;
            }

            if(argTypeMismatch) {
                if (compType.equals(COMPONENT)) {
                    InterfaceRuntimeExceptions.throwArgumentsDataTypeMistmatchComponentException(name, this.getName(), cfcName, cfiName, cfiType, cfcType);
                } else {
                    InterfaceRuntimeExceptions.throwArgumentsDataTypeMistmatchInterfaceException(name, this.getName(), cfcName, cfiName, cfiType, cfcType);
                }
            }

            // Required
            // In case of ImplicitUDFMethods, the required is by default false so to make
            // sure we avoid this required mistmatch.
            if(!(this instanceof ImplicitUDFMethod)) {
                Object cfcRequedObj = cfcArguments[i].get(Key.REQUIRED);
                Object cfiRequedObj = cfiArg.get(Key.REQUIRED);

                boolean cfcRequed = false;
                boolean cfiRequed = false;

                // A missing required attribute counts as false, so "required=false" on one side
                // matches no attribute on the other.
                if (cfcRequedObj != null) {
                    cfcRequed = Cast._boolean(cfcRequedObj);
                }

                if (cfiRequedObj != null) {
                    cfiRequed = Cast._boolean(cfiRequedObj);
                }

                if (cfcRequed != cfiRequed) {
                    if (compType.equals(COMPONENT)) {
                        InterfaceRuntimeExceptions.throwRequiredArgumentsMistmatchComponentException(name, this.getName(), cfcName, cfiName);
                    } else {
                        InterfaceRuntimeExceptions.throwRequiredArgumentsMistmatchInterfaceException(name, this.getName(), cfcName, cfiName);
                    }
                }
            }

            Object cfcDefaultValueObj = cfcArguments[i].get(Key.DEFAULT);
            Object cfiDefaultValueObj = cfiArg.get(Key.DEFAULT);

            boolean defaultValueMatch = false;

            // Defaults are compared only when both sides have one; a default on just one side is
            // accepted.
            if(cfiDefaultValueObj != null && cfcDefaultValueObj != null) {
                String cfcDefaultValue = cfcDefaultValueObj.toString();
                String cfiDefaultValue = cfiDefaultValueObj.toString();
                if(!cfcDefaultValue.equalsIgnoreCase(cfiDefaultValue)) {

                    // Doing some comparison for Int and boolean data types to cover cases like
                    // 2 is equal to 2.0
                    String dataType = cfcType == null ? "any" : cfcType.toString();
                    // The type "any" is used when the implementation declares none. For numeric,
                    // boolean, date or any, unequal strings are compared as doubles, so "2" and
                    // "2.0" both give 2.0 and match. If either value fails to convert, the
                    // exception is swallowed and the mismatch stands.
                    if(dataType.equalsIgnoreCase("numeric") || dataType.equalsIgnoreCase("boolean") || dataType.equalsIgnoreCase("date") ||
                            dataType.equalsIgnoreCase("any")) {
                        try {
                            if (Cast._double(cfcDefaultValue) == Cast._double(cfiDefaultValue)) {
                                defaultValueMatch = true;
                            }
                        } catch(Exception ex) {

                        }
                    }
                } else {
                    defaultValueMatch = true;
                }

                if(!defaultValueMatch) {
                    if (compType.equals(COMPONENT)) {
                        InterfaceRuntimeExceptions.throwDefaultValuesDoNotMatchComponentException(name, this.getName(), cfcName, cfiName);
                    } else {
                        InterfaceRuntimeExceptions.throwDefaultValuesDoNotMatchInterfaceException(name, this.getName(), cfcName, cfiName);
                    }
                }
            }
        }
    }

    /**
     * Both null match and exactly one null fails; otherwise the two values are compared as strings
     * with isArg true.
     */
    private boolean compareUDFAttributesObj(Object cfcAttrib, Object cfiAttrib, String attribName) {

        if((cfcAttrib != null && cfiAttrib == null) ||
                (cfcAttrib == null && cfiAttrib != null)) {
            return false;
        } else if(cfcAttrib != null) {
            if(!compareUDFAttributes(cfcAttrib.toString(), cfiAttrib.toString(), true)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Resolves each type to component metadata unless it is null, "void" or "any", then asks
     * whether the implementation's component reaches the interface's through implements or
     * extends. Any Throwable during resolution or the walk is printed and reported as false.
     */
    private boolean isCovariantReturnType(String cfcUDFAttribute, String interfaceUDFAttribute, boolean isArg)
    {
        FusionContext fusionContext = FusionContext.getCurrent();
        ComponentProxyFactory.MetaInfo cfcUDFAttrTemplate = null;
        ComponentProxyFactory.MetaInfo interfaceUDFAttrTemplate = null;
        try {
            if (cfcUDFAttribute == null || cfcUDFAttribute.equalsIgnoreCase("void")|| cfcUDFAttribute.equalsIgnoreCase("any")) {
            } else {
                cfcUDFAttrTemplate = ComponentProxyFactory.getMetaInfo(cfcUDFAttribute, fusionContext.pageContext, null);
            }
            if (interfaceUDFAttribute == null || interfaceUDFAttribute.equalsIgnoreCase("void") || interfaceUDFAttribute.equalsIgnoreCase("any")) {
            } else {
                interfaceUDFAttrTemplate = ComponentProxyFactory.getMetaInfo(interfaceUDFAttribute, fusionContext.pageContext, null);
            }
            return isCovariantReturnTypeRecursive(cfcUDFAttrTemplate, interfaceUDFAttrTemplate.getFullyClassifiedName());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    /**
     * Succeeds on an equal fully qualified name, ignoring case. It then checks names listed
     * directly in IMPLEMENTS or EXTENDS, then recurses into each listed parent.
     */
    private boolean isCovariantReturnTypeRecursive(ComponentProxyFactory.MetaInfo cfcUDFAttrTemplate, String interfaceUDFAttrFullyQualName) throws Throwable {
        if(interfaceUDFAttrFullyQualName == null || cfcUDFAttrTemplate == null)
            return false;
        if(interfaceUDFAttrFullyQualName.equalsIgnoreCase(cfcUDFAttrTemplate.getFullyClassifiedName())) {
            return true;
        }
        Map metaData = cfcUDFAttrTemplate.getMetadata();
        Object implementsMap = metaData.get(Key.IMPLEMENTS);
        Object extendsMap = metaData.get(Key.EXTENDS);
        if(directlyContains(interfaceUDFAttrFullyQualName, implementsMap)
                || directlyContains(interfaceUDFAttrFullyQualName, extendsMap)
                || resolveCovariance(interfaceUDFAttrFullyQualName, implementsMap)
                || resolveCovariance(interfaceUDFAttrFullyQualName, extendsMap)) {
            return true;
        }
        return false;
    }

    /**
     * In map form, a match needs an exactly equal value by containsValue. In string form the list
     * is split on commas and each part compared ignoring case.
     */
    private boolean directlyContains(String interfaceUDFAttrFullyQualName, Object implementsMap) {
        if(implementsMap == null) {
            return false;
        }
        else if((implementsMap instanceof Map && ((Map)implementsMap).containsValue(interfaceUDFAttrFullyQualName))
                || (implementsMap instanceof String && Stream.of(((String)implementsMap).split(",")).anyMatch(interfaceUDFAttrFullyQualName::equalsIgnoreCase))) {
            return true;
        }
        return false;
    }

    /**
     * In map form, a String value is used only under the NAME key, as a single parent record, and
     * AttributeCollection values give their NAME entry; other entries are skipped. In string form,
     * names are comma-separated and trimmed. Each non-empty name is resolved and searched
     * recursively, and the first hit returns true.
     */
    private boolean resolveCovariance(String interfaceUDFAttrFullyQualName, Object implorExtMap) throws Throwable {
        if(implorExtMap instanceof Map) {
            Iterator iter = ((Map)implorExtMap).entrySet().iterator();
            while(iter.hasNext())
            {
                final Map.Entry mapEntry = (Map.Entry)iter.next();
                String cfcName = null;
                if (mapEntry.getValue() instanceof String) {
                    if (mapEntry.getKey() != null && Key.NAME.getKeyString().equals(mapEntry.getKey())) {
                        cfcName = (String) mapEntry.getValue();
                    } else {
                        continue;
                    }
                } else if (mapEntry.getValue() instanceof AttributeCollection) {
                    AttributeCollection attrs = (AttributeCollection) mapEntry.getValue();
                    cfcName = (String) attrs.get(Key.NAME);
                }
                if (cfcName != null && !cfcName.isEmpty()) {
                    ComponentProxyFactory.MetaInfo cfcTemplate = ComponentProxyFactory.getMetaInfo(cfcName, FusionContext.getCurrent().pageContext, null);
                    if (cfcTemplate != null) {
                        boolean isCovariant = isCovariantReturnTypeRecursive(cfcTemplate, interfaceUDFAttrFullyQualName);
                        if (isCovariant) {
                            return true;
                        }
                    }
                }
            }
        } else if(implorExtMap instanceof String) {
            String parentStr = (String) implorExtMap;
            String [] parents = null;
            if(parentStr != null) {
                parents = parentStr.trim().split(",");
            }

            for(String cfcName : parents) {
                cfcName = cfcName.trim();
                if (cfcName != null && !cfcName.isEmpty()) {
                    ComponentProxyFactory.MetaInfo cfcTemplate = ComponentProxyFactory.getMetaInfo(cfcName, FusionContext.getCurrent().pageContext, null);
                    if (cfcTemplate != null) {
                        boolean isCovariant = isCovariantReturnTypeRecursive(cfcTemplate, interfaceUDFAttrFullyQualName);
                        if (isCovariant) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Checks run in order: equal ignoring case, null handling, interface "any", component
     * covariance for return types, then built-in-versus-component mismatch. Finally the
     * inheritance metadata is searched.
     */
    private boolean compareUDFAttributes(String cfcUDFAttribute, String interfaceUDFAttribute, boolean isArg) {
        if(cfcUDFAttribute != null && cfcUDFAttribute.equalsIgnoreCase(interfaceUDFAttribute))
            return true;

        if(cfcUDFAttribute == null && interfaceUDFAttribute != null)
            return false;

        if(cfcUDFAttribute == null && interfaceUDFAttribute == null)
            return true;

        // An interface type of "any" accepts every implementation type.
        if(interfaceUDFAttribute != null && "any".equalsIgnoreCase(interfaceUDFAttribute))
            return true;

        // Return types where neither side is a built-in type are decided entirely by the component
        // inheritance walk in isCovariantReturnType.
        if(!isArg && CFTypeValidatorFactory.getValidator(cfcUDFAttribute) == null &&
                CFTypeValidatorFactory.getValidator(interfaceUDFAttribute) == null) {
            return isCovariantReturnType(cfcUDFAttribute, interfaceUDFAttribute, isArg);
        }

        // A built-in type on only one side never matches a component type on the other.
        if(CFTypeValidatorFactory.getValidator(cfcUDFAttribute) == null &&
                CFTypeValidatorFactory.getValidator(interfaceUDFAttribute) != null) {
            return false;
        }

        if(CFTypeValidatorFactory.getValidator(cfcUDFAttribute) != null &&
                CFTypeValidatorFactory.getValidator(interfaceUDFAttribute) == null) {
            return false;
        }

        // For return types the search starts at the implementation's type and looks for the
        // interface's. For arguments it starts at the interface's type and looks for the
        // implementation's.
        if(!isArg) {
            if (checkSuperMetadata(null, cfcUDFAttribute, interfaceUDFAttribute)) {
                return true;
            }
        }
        else {
            if(checkSuperMetadata(null, interfaceUDFAttribute, cfcUDFAttribute )) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves fromUDFAttribute to a component file using the current page's import list and reads
     * its basic metadata. On the top-level call, where resolvedToUDFAttribute is null, it also
     * resolves toUDFAttribute to a file path, which recursion then carries as the target. Any
     * Throwable while resolving makes the result false.
     */
    private boolean checkSuperMetadata(String resolvedToUDFAttribute, String fromUDFAttribute, String toUDFAttribute) {

        Map metadata;
        String toFilePath = resolvedToUDFAttribute;
        try {
            FusionContext context = FusionContext.getCurrent();
            String importList = null;
            if(context.parent != null)
                importList = context.parent.importList;
            Object[] objects = TemplateProxyFactory.getTemplateFileHelper(fromUDFAttribute, context.pageContext, importList);
            File cfcFile = (File)objects[0];
            String fullName = (String)objects[1];
            metadata = MetadataUtils.getBasicComponentMetadata(cfcFile, FusionContext.getCurrent().pageContext, fullName);

            if(resolvedToUDFAttribute == null) {
                objects = TemplateProxyFactory.getTemplateFileHelper(toUDFAttribute, context.pageContext, importList);
                File cfcFile1 = (File) objects[0];
                if(cfcFile1 != null) {
                    toFilePath = cfcFile1.getPath();
                }
            }
        } catch (Throwable throwable) {
            metadata = null;
        }

        if(metadata != null) {
            Object extendsObj = metadata.get("EXTENDS");
            Object implObj = metadata.get("IMPLEMENTS");
            // A String EXTENDS selects the comma-list variant, with IMPLEMENTS also cast to
            // String; otherwise both are cast to Map.
            if(extendsObj instanceof String) {
                return checkSuperMetadataString(toFilePath, toUDFAttribute, (String)extendsObj, (String)implObj);
            } else {
                return checkSuperMetadataMap(toFilePath, toUDFAttribute, (Map) extendsObj, (Map) implObj);
            }
        }

        return false;
    }

    /**
     * Works in two passes: first it compares the target path with direct parents and implemented
     * interfaces, then it recurses into each of them by name.
     */
    private boolean checkSuperMetadataMap(String resolvedToUDFAttribute, String toUDFAttribute, Map extendsComp, Map implComp) {
        if (extendsComp != null) {

            String compName = null;

            // A String NAME marks a single parent record, skipped when it is the base component.
            // Without NAME, the map holds parent records keyed by name, whose PATH entries are
            // compared, skipping the base interface record.
            Object tempExtendObj = extendsComp.get("NAME");
            if (tempExtendObj instanceof String) {
                compName = (String) tempExtendObj;
            }

            if (compName == null) {

                Iterator iterator = extendsComp.keySet().iterator();
                while (iterator.hasNext()) {
                    Object o = iterator.next();
                    Map extCompMap = (Map) extendsComp.get(o);
                    if ("WEB-INF.cftags.interface".equalsIgnoreCase((String) extCompMap.get("NAME")))
                        continue;

                    String compFullName = (String) extCompMap.get("PATH");
                    if (resolvedToUDFAttribute.equalsIgnoreCase(compFullName)) {
                        return true;
                    }
                }
            }
            else{
                if ("WEB-INF.cftags.component".equalsIgnoreCase(compName)) {
                }
                else{
                    String compFullName = (String) extendsComp.get("PATH");
                    if (resolvedToUDFAttribute.equalsIgnoreCase(compFullName)) {
                        return true;
                    }
                }
            }
        }
        if (implComp != null) {

            // Implemented interfaces are keyed by name; each name is resolved to a file path by
            // getCompFullPath before comparison.
            Iterator iterator = implComp.keySet().iterator();
            while (iterator.hasNext()) {
                Object o = iterator.next();
                String compName = (String) o;
                String compFullName = getCompFullPath(compName);
                if (resolvedToUDFAttribute.equalsIgnoreCase(compFullName)) {
                    return true;
                }
            }
        }

        if (extendsComp == null && implComp == null)
            return false;


        // The second pass recurses into every parent by name, so ancestors at any depth are
        // reached, still comparing against the same resolved target path.
        if (extendsComp != null) {
            String compName = (String) extendsComp.get("NAME");
            if (compName == null) {

                Iterator iterator = extendsComp.keySet().iterator();
                while (iterator.hasNext()) {
                    Object o = iterator.next();
                    String compName1 = (String) o;
                    if(checkSuperMetadata(resolvedToUDFAttribute, compName1, toUDFAttribute)) {
                        return true;
                    }
                }

            } else {
                if(checkSuperMetadata(resolvedToUDFAttribute, compName, toUDFAttribute)) {
                    return true;
                }
            }
        }

        if (implComp != null) {

            Iterator iterator = implComp.keySet().iterator();
            while (iterator.hasNext()) {
                Object o = iterator.next();
                String compName = (String) o;

                if("WEB-INF.cftags.component".equalsIgnoreCase(compName))
                    continue;
                if (checkSuperMetadata(resolvedToUDFAttribute, compName, toUDFAttribute)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Resolves a component name to its file path using the current page's import list. On any
     * failure it returns the name unchanged, so comparison then uses the raw name.
     */
    private String getCompFullPath(String compName) {
        String toFilePath = compName;
        try {
            FusionContext context = FusionContext.getCurrent();
            String importList = null;
            if(context.parent != null)
                importList = context.parent.importList;
            Object[] objects = TemplateProxyFactory.getTemplateFileHelper(compName, context.pageContext, importList);
            File cfcFile = (File)objects[0];

            toFilePath = cfcFile.getPath();
        } catch (Throwable throwable) {
        }

        return toFilePath;
    }

    /**
     * Same two passes as the map variant over comma-separated lists, skipping the base component
     * in the direct extends comparison and in the recursion into implemented interfaces. Any
     * Throwable yields false.
     */
    private boolean checkSuperMetadataString(String resolvedToUDFAttribute,String toUDFAttribute, String extendsList, String implList) {
        try {
            if (extendsList != null) {
                String[] extendsArray = extendsList.split(",");

                for (String compName : extendsArray) {
                    if("WEB-INF.cftags.component".equalsIgnoreCase(compName))
                        continue;
                    String compFullName = getCompFullPath(compName);

                    if (resolvedToUDFAttribute.equalsIgnoreCase(compFullName)) {
                        return true;
                    }
                }
            }

            if (implList != null) {
                String[] implArray = implList.split(",");
                for (String compName : implArray) {
                    String compFullName = getCompFullPath(compName);
                    if (resolvedToUDFAttribute.equalsIgnoreCase(compFullName)) {
                        return true;
                    }

                }
            }



            if(extendsList == null && implList == null)
            return false;


            if (extendsList != null) {
                String[] extendsArray = extendsList.split(",");

                for (String compName : extendsArray) {
                    if(checkSuperMetadata(resolvedToUDFAttribute, compName, toUDFAttribute)) {
                        return true;
                    }
                }
            }

            if (implList != null) {
                String[] implArray = implList.split(",");
                for (String compName : implArray) {
                    if("WEB-INF.cftags.component".equalsIgnoreCase(compName))
                        continue;

                    if (checkSuperMetadata(resolvedToUDFAttribute, compName, toUDFAttribute)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            return false;
        }
        return false;
    }

    /**
     * Compared ignoring case with the last dotted segment of a remote call's component name.
     */
    private static final String APPLICATION = "application";
    /**
     * Looked up with an exact, case-sensitive contains on the name as called, so "onrequeststart"
     * would not match "onRequestStart". The set cannot be modified.
     */
    private static final Set<String> APP_CFC_ALLOWED_METHODS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "onAbort",
            "onApplicationStart",
            "onApplicationEnd",
            "onMissingTemplate",
            "OnCfcRequest",
            "onError",
            "onRequestEnd",
            "onRequest",
            "onRequestStart",
            "onRequestEnd",
            "onSessionStart",
            "onSessionEnd",
            "onWSAuthenticate",
            "OnRESTRequest"
    )));

    /**
     * Function metadata; init and getMethodAttributes cast it to AttributeCollection and read its
     * Parameters entry.
     */
    public abstract Object getMetadata();
}
