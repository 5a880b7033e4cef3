package coldfusion.runtime;

import coldfusion.compiler.Node;
import coldfusion.compiler.cfml40;
import coldfusion.filter.FusionContext;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The base of a compiled page. Template-engine stand-in: the classes the stand-in compiler
 * (coldfusion.compiler.TemplateAssembler) generates call the helpers below, which evaluate the
 * page's expressions in the page context: variables through its scope search, assignments
 * through its symbol table, includes through its include.
 */
public abstract class CFPage extends CfJspPage {
    public String importList;
    /** The THIS scope when the page is a component's. */
    public Scope thisScope;
    private static final Map<String, Node> EXPRESSIONS = new ConcurrentHashMap<>();

    protected abstract void runPage() throws Throwable;

    /** Runs the page in the page context; the context's page is this page while it runs. */
    public Object invoke(NeoPageContext pc) throws Throwable {
        this.pageContext = pc;
        Object oldPage = pc.getPage();
        pc.setPage(this);
        try {
            runPage();
        } finally {
            pc.setPage(oldPage);
        }
        return null;
    }

    public static String EncodeForHTML(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '&': sb.append("&amp;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#x27;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public void _line(int line) {
        pageContext.setCurrentLineNo(line);
    }

    public void _write(String text) throws java.io.IOException {
        pageContext.getOut().write(text);
    }

    public void _output(String expr) throws Throwable {
        pageContext.getOut().write(Cast._String(eval(parse(expr))));
    }

    public void _set(String name, String expr) throws Throwable {
        pageContext.setAttribute(name, eval(parse(expr)));
    }

    public void _evaluate(String expr) throws Throwable {
        eval(parse(expr));
    }

    public void _include(String template) throws Throwable {
        pageContext.include(template);
    }

    public void _abort() {
        throw new AbortException();
    }

    /** The condition of an if block. */
    public boolean _test(String expr) throws Throwable {
        return Cast._boolean(eval(parse(expr)));
    }

    /** The value of an expression (a function's cfreturn). */
    public Object _value(String expr) throws Throwable {
        return eval(parse(expr));
    }

    /** Binds a function of the page in the VARIABLES scope under its name. */
    public void _function(UDFMethod f) {
        pageContext.setAttribute(f.getName(), f);
    }

    private Node parse(String expr) {
        return EXPRESSIONS.computeIfAbsent(expr, e -> cfml40.parseExpression(e, pageContext.getCurrentLineNo(), 1));
    }

    private Object eval(Node n) throws Throwable {
        switch (n.id) {
        case Node.STRING:
            return interpolate(n.image);
        case Node.NUMBER:
            return Double.valueOf(n.image);
        case Node.BOOLEAN:
            return Boolean.valueOf(n.image);
        case Node.NAME:
            return pageContext.findAttributeStrict(n.image, false);
        case Node.MEMBER: {
            Object target = eval(n.jjtGetChild(0));
            if (target instanceof Map && ((Map) target).containsKey(n.image)) {
                return ((Map) target).get(n.image);
            }
            throw new UndefinedVariableException(n.image);
        }
        case Node.INDEX: {
            Object target = eval(n.jjtGetChild(0));
            Object index = eval(n.jjtGetChild(1));
            if (target instanceof List) {
                int i = Cast._int(index);
                List list = (List) target;
                if (i < 1 || i > list.size()) {
                    throw new ExpressionException("The index " + i + " is out of range 1 to " + list.size() + ".");
                }
                return list.get(i - 1);
            }
            return DotResolver.resolve(Cast._Map(target), new String[] {Cast._String(index)}, 0, false);
        }
        case Node.BINOP: {
            Object a = eval(n.jjtGetChild(0));
            Object b = eval(n.jjtGetChild(1));
            switch (n.image) {
            case "&": return Cast._String(a) + Cast._String(b);
            case "+": return Cast._double(a) + Cast._double(b);
            case "-": return Cast._double(a) - Cast._double(b);
            case "*": return Cast._double(a) * Cast._double(b);
            default: return Cast._double(a) / Cast._double(b);
            }
        }
        case Node.NOT:
            return !Cast._boolean(eval(n.jjtGetChild(0)));
        case Node.CALL: {
            if (n.image.equalsIgnoreCase("isnull") && "".equals(n.jjtGetChild(0).image) && n.jjtGetNumChildren() == 2) {
                try {
                    return eval(n.jjtGetChild(1)) == null;
                } catch (UndefinedVariableException e) {
                    return true;
                }
            }
            Object[] args = new Object[n.jjtGetNumChildren() - 1];
            for (int i = 0; i < args.length; i++) {
                args[i] = eval(n.jjtGetChild(i + 1));
            }
            Node target = n.jjtGetChild(0);
            if (target.id == Node.NAME && target.image.isEmpty()) {
                return function(n.image, args);
            }
            return method(eval(target), n.image, args);
        }
        default:
            throw new ExpressionException("Unexpected expression");
        }
    }

    /** "a #b# c": the #...# parts are evaluated, "##" is a '#'. */
    private Object interpolate(String s) throws Throwable {
        if (s.indexOf('#') < 0) {
            return s;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '#') {
                sb.append(c);
            } else if (i + 1 < s.length() && s.charAt(i + 1) == '#') {
                sb.append('#');
                i++;
            } else {
                int end = s.indexOf('#', i + 1);
                if (end < 0) {
                    throw new ExpressionException("Missing closing # in " + s);
                }
                sb.append(Cast._String(eval(parse(s.substring(i + 1, end)))));
                i = end;
            }
        }
        return sb.toString();
    }

    private Object function(String name, Object[] args) throws Throwable {
        Object udf = pageContext.findAttribute(name);
        if (udf instanceof UDFMethod) {
            return ((UDFMethod) udf).invoke(null, name, this, args);
        }
        switch (name.toLowerCase(Locale.ENGLISH)) {
        case "writeoutput":
        case "writedump":
            pageContext.getOut().write(Cast._String(args[0]));
            return null;
        case "issimplevalue":
            return !(args[0] instanceof Map || args[0] instanceof List);
        case "len":
            return (double) (args[0] instanceof Map ? ((Map) args[0]).size()
                    : args[0] instanceof List ? ((List) args[0]).size() : Cast._String(args[0]).length());
        case "ucase":
            return Cast._String(args[0]).toUpperCase();
        case "lcase":
            return Cast._String(args[0]).toLowerCase();
        case "trim":
            return Cast._String(args[0]).trim();
        default:
            throw new ExpressionException("Variable " + name.toUpperCase(Locale.ENGLISH) + " is undefined.");
        }
    }

    /** A public Java method of the value, by name ignoring case and by number of arguments. */
    private static Object method(Object target, String name, Object[] args) throws Throwable {
        if (target instanceof UDFMethod) {
            return ((UDFMethod) target).invoke(null, name, FusionContext.getCurrent().parent, args);
        }
        if (target instanceof Map && ((Map) target).get(name) instanceof UDFMethod) {
            return ((UDFMethod) ((Map) target).get(name)).invoke(target, name, FusionContext.getCurrent().parent, args);
        }
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equalsIgnoreCase(name) && m.getParameterCount() == args.length) {
                Class[] types = m.getParameterTypes();
                Object[] converted = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    converted[i] = convert(args[i], types[i]);
                }
                try {
                    return m.invoke(target, converted);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        }
        throw new ExpressionException("The method " + name + " was not found.");
    }

    private static Object convert(Object v, Class type) {
        if (type == int.class || type == Integer.class) {
            return Cast._int(v);
        }
        if (type == double.class || type == Double.class) {
            return Cast._double(v);
        }
        if (type == boolean.class || type == Boolean.class) {
            return Cast._boolean(v);
        }
        if (type == String.class) {
            return Cast._String(v);
        }
        return v;
    }
}
