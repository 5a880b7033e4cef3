package coldfusion.runtime;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The CLI scope of a command-line run: the positional arguments and the name=value arguments
 * given after the template, and console reading and writing.
 */
public class CLIBridge extends Scope {
    private final Array args = new Array();
    private final Struct namedArgs = new Struct();
    private BufferedReader in;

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

    public void writeln(String s) {
        System.out.println(s);
    }

    public void writeError(String s) {
        System.err.println(s);
    }

    public String read() throws IOException {
        if (in == null) {
            in = new BufferedReader(new InputStreamReader(System.in));
        }
        return in.readLine();
    }
}
