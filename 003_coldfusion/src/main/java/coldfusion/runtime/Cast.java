package coldfusion.runtime;

import coldfusion.xml.XmlNodeList;
import coldfusion.xml.XmlProcessor;

import java.util.Map;

import org.w3c.dom.Node;

/** Conversions between the server's value types. */
public final class Cast {
    private Cast() {
    }

    /** true/false, yes/no or a number (non-zero is true); null (a missing setting) is false. */
    public static boolean _boolean(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        if (o instanceof Number) {
            return ((Number) o).doubleValue() != 0;
        }
        String s = o.toString().trim();
        if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes")) {
            return true;
        }
        if (s.equalsIgnoreCase("false") || s.equalsIgnoreCase("no")) {
            return false;
        }
        try {
            return Double.parseDouble(s) != 0;
        } catch (NumberFormatException e) {
            throw new CantCastException(o, "boolean");
        }
    }

    /** As _boolean, with the default for a value that is no boolean. */
    public static boolean _boolean(Object o, boolean defaultValue) {
        try {
            return _boolean(o);
        } catch (CantCastException e) {
            return defaultValue;
        }
    }

    public static double _double(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        if (o instanceof Boolean) {
            return (Boolean) o ? 1 : 0;
        }
        try {
            return Double.parseDouble(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            throw new CantCastException(o, "number");
        }
    }

    /** The number rounded to an int. */
    public static int _int(Object o) {
        if (o instanceof Integer) {
            return (Integer) o;
        }
        return (int) Math.round(_double(o));
    }

    public static String _String(Object o) {
        if (o == null) {
            return "";
        }
        if (o instanceof Double) {
            double d = (Double) o;
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) {
                return Long.toString((long) d);
            }
        }
        return o.toString();
    }

    /** The value as an instance of the type: Integer, Double, Boolean or String. */
    public static Object _cast(Object o, Class type) {
        if (o == null || type.isInstance(o)) {
            return o;
        }
        if (type == Integer.class) {
            return _int(o);
        }
        if (type == Double.class) {
            return _double(o);
        }
        if (type == Boolean.class) {
            return _boolean(o);
        }
        if (type == String.class) {
            return _String(o);
        }
        throw new CantCastException(o, type.getName());
    }

    /** An XML value: an XML node list as it is, a DOM node wrapped, a string parsed. */
    public static XmlNodeList _Xml(Object o) {
        if (o instanceof XmlNodeList) {
            return (XmlNodeList) o;
        }
        if (o instanceof Node) {
            return new XmlNodeList((Node) o, false);
        }
        if (o instanceof String) {
            return XmlProcessor.parse((String) o, false);
        }
        throw new CantCastException(o, "XML");
    }

    /** The value cannot be converted to the type. */
    public static Map _Map(Object o) {
        if (o instanceof Map) {
            return (Map) o;
        }
        throw new CantCastException(o, "struct");
    }

    public static class CantCastException extends ExpressionException {
        private static final long serialVersionUID = 1L;
        public String value;
        public String type;

        public CantCastException(Object value, String type) {
            this.value = String.valueOf(value);
            this.type = type;
        }
    }
}
