package coldfusion.runtime;

/**
 * The errors of a component that does not match an interface it implements or an abstract
 * component it extends.
 */
public final class InterfaceRuntimeExceptions {
    private InterfaceRuntimeExceptions() {
    }

    public static class ConformanceException extends ApplicationException {
        public ConformanceException(String message) {
            super(message);
        }
    }

    private static String of(String compType, String parent) {
        return compType + " " + parent;
    }

    public static void throwAccessRightsDoNotMatchComponentException(String method, String cfc, String parent) {
        throw new ConformanceException("The access of function " + method + " in component " + cfc
                + " does not match the access of the function in " + of("abstract component", parent) + ".");
    }

    public static void throwAccessRightsDoNotMatchInterfaceException(String method, String cfc, String parent) {
        throw new ConformanceException("The access of function " + method + " in component " + cfc
                + " does not match the access of the function in " + of("interface", parent) + ".");
    }

    public static void throwReturnTypesDoNotMatchComponentException(String method, String cfc, String parent,
            String expected, String found) {
        throw new ConformanceException("The return type " + found + " of function " + method + " in component " + cfc
                + " does not match the return type " + expected + " in " + of("abstract component", parent) + ".");
    }

    public static void throwReturnTypesDoNotMatchInterfaceException(String method, String cfc, String parent,
            String expected, String found) {
        throw new ConformanceException("The return type " + found + " of function " + method + " in component " + cfc
                + " does not match the return type " + expected + " in " + of("interface", parent) + ".");
    }

    public static void throwArgumentsMistmatchComponentException(String method, String cfc, String parent) {
        throw new ConformanceException("The arguments of function " + method + " in component " + cfc
                + " do not match the arguments in " + of("abstract component", parent) + ".");
    }

    public static void throwArgumentsMistmatchInterfaceException(String method, String cfc, String parent) {
        throw new ConformanceException("The arguments of function " + method + " in component " + cfc
                + " do not match the arguments in " + of("interface", parent) + ".");
    }

    public static void throwArgumentsDataTypeMistmatchComponentException(String arg, String method, String cfc,
            String parent, String expected, String found) {
        throw new ConformanceException("The type " + found + " of argument " + arg + " of function " + method
                + " in component " + cfc + " does not match the type " + expected + " in "
                + of("abstract component", parent) + ".");
    }

    public static void throwArgumentsDataTypeMistmatchInterfaceException(String arg, String method, String cfc,
            String parent, String expected, String found) {
        throw new ConformanceException("The type " + found + " of argument " + arg + " of function " + method
                + " in component " + cfc + " does not match the type " + expected + " in " + of("interface", parent) + ".");
    }

    public static void throwRequiredArgumentsMistmatchComponentException(String arg, String method, String cfc, String parent) {
        throw new ConformanceException("Argument " + arg + " of function " + method + " in component " + cfc
                + " does not match the required attribute in " + of("abstract component", parent) + ".");
    }

    public static void throwRequiredArgumentsMistmatchInterfaceException(String arg, String method, String cfc, String parent) {
        throw new ConformanceException("Argument " + arg + " of function " + method + " in component " + cfc
                + " does not match the required attribute in " + of("interface", parent) + ".");
    }

    public static void throwDefaultValuesDoNotMatchComponentException(String arg, String method, String cfc, String parent) {
        throw new ConformanceException("The default value of argument " + arg + " of function " + method + " in component "
                + cfc + " does not match the default in " + of("abstract component", parent) + ".");
    }

    public static void throwDefaultValuesDoNotMatchInterfaceException(String arg, String method, String cfc, String parent) {
        throw new ConformanceException("The default value of argument " + arg + " of function " + method + " in component "
                + cfc + " does not match the default in " + of("interface", parent) + ".");
    }
}
