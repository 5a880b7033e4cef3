package coldfusion.runtime;

/**
 * The CLI scope of a command-line run: the positional arguments and the name=value arguments
 * given after the template.
 */
public class CLIBridge extends Scope {
    private final Array args = new Array();
    private final Struct namedArgs = new Struct();

    /** name=value (with a name before the '=') is a named argument; anything else is positional. */
    public void addArg(String arg) {
        int eq = arg.indexOf('=');
        if (eq > 0) {
            namedArgs.put(arg.substring(0, eq), arg.substring(eq + 1));
        } else {
            args.add(arg);
        }
    }

    public Array getArgs() {
        return args;
    }

    /** The positional argument at a 1-based index; "" when there is none. */
    public String getArg(int index) {
        return index >= 1 && index <= args.size() ? (String) args.get(index - 1) : "";
    }

    public Struct getNamedArgs() {
        return namedArgs;
    }

    /** The named argument; "" when it was not given. */
    public String getNamedArg(String name) {
        Object v = namedArgs.get(name);
        return v == null ? "" : (String) v;
    }
}
