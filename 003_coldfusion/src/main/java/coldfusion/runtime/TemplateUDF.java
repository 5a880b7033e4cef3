package coldfusion.runtime;

import java.util.Locale;

/**
 * The base of the functions the template-engine stand-in compiles (cffunction); see
 * coldfusion.compiler.TemplateAssembler. The generated subclass gives the function's constants
 * and its body (runBody); this class turns them into the parameter list and metadata UDFMethod
 * reads, and runs a call: each argument takes its default when it is not passed, is checked with
 * UDFMethod._validateArg, and the arguments are bound as ARGUMENTS in the local scope.
 */
public abstract class TemplateUDF extends UDFMethod {
    /** name, type, required, default of each argument in turn (null where not given). */
    protected abstract String[] getArgumentDescriptor();

    protected abstract String getAccessName();

    protected abstract Object runBody(CFPage page) throws Throwable;

    protected String[] getParamList() {
        String[] d = getArgumentDescriptor();
        String[] names = new String[d.length / 4];
        for (int i = 0; i < names.length; i++) {
            names[i] = d[i * 4];
        }
        return names;
    }

    public int getAccess() {
        String access = getAccessName();
        if (access == null) {
            return PUBLIC;
        }
        switch (access.toLowerCase(Locale.ENGLISH)) {
        case "package":
            return PACKAGE;
        case "private":
            return PRIVATE;
        case "remote":
            return REMOTE;
        default:
            return PUBLIC;
        }
    }

    public Object getMetadata() {
        AttributeCollection md = new AttributeCollection();
        md.put("NAME", getName());
        if (getReturnType() != null) {
            md.put("RETURNTYPE", getReturnType());
        }
        String[] d = getArgumentDescriptor();
        Object[] params = new Object[d.length / 4];
        for (int i = 0; i < params.length; i++) {
            AttributeCollection p = new AttributeCollection();
            p.put("NAME", d[i * 4]);
            if (d[i * 4 + 1] != null) {
                p.put("TYPE", d[i * 4 + 1]);
            }
            p.put("REQUIRED", d[i * 4 + 2] == null ? "false" : d[i * 4 + 2]);
            if (d[i * 4 + 3] != null) {
                p.put("DEFAULT", d[i * 4 + 3]);
            }
            params[i] = p;
        }
        md.put("Parameters", params);
        return md;
    }

    protected Object runFunction(LocalScope local, Object instance, CFPage parent, ArgumentCollection args) throws Throwable {
        String[] d = getArgumentDescriptor();
        for (int i = 0; i < d.length; i += 4) {
            Object value = args.get(d[i]);
            if (value == null && d[i + 3] != null) {
                value = d[i + 3];
                args.put(d[i], value);
            }
            _validateArg(d[i], d[i + 2] != null && Cast._boolean(d[i + 2]), d[i + 1], value);
        }
        local.put("ARGUMENTS", args);
        return runBody(parent);
    }
}
