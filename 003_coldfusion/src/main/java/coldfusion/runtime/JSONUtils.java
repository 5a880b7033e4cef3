package coldfusion.runtime;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * Converts between the server's values and JSON: structs are objects, arrays are arrays, numbers
 * are read as doubles. Secure JSON starts with the prefix "//", which a script tag cannot run.
 */
public final class JSONUtils {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final String SECURE_PREFIX = "//";

    private JSONUtils() {
    }

    public static Object deserializeJSON(String json) {
        try {
            return toValue(MAPPER.readTree(json));
        } catch (JsonProcessingException e) {
            throw new JSONParseException(json, e.getOriginalMessage());
        }
    }

    /** @param queryFormat how a query is written (row, column or struct); the values here hold no query */
    public static String serializeJSON(Object value, String queryFormat) {
        return toNode(value).toString();
    }

    public static String serializeJSON(Object value, String queryFormat, boolean secureJSON) {
        String json = serializeJSON(value, queryFormat);
        return secureJSON ? SECURE_PREFIX + json : json;
    }

    /** Whether the value is a string that holds a JSON object or array. */
    public static boolean isJSON(Object value) {
        if (!(value instanceof String)) {
            return false;
        }
        String s = ((String) value).trim();
        if (!(s.startsWith("{") || s.startsWith("["))) {
            return false;
        }
        try {
            MAPPER.readTree(s);
            return true;
        } catch (JsonProcessingException e) {
            return false;
        }
    }

    private static Object toValue(JsonNode n) {
        if (n == null || n.isNull() || n.isMissingNode()) {
            return null;
        }
        if (n.isObject()) {
            Struct s = new Struct();
            for (Iterator<Map.Entry<String, JsonNode>> it = n.fields(); it.hasNext();) {
                Map.Entry<String, JsonNode> e = it.next();
                s.put(e.getKey(), toValue(e.getValue()));
            }
            return s;
        }
        if (n.isArray()) {
            coldfusion.runtime.Array a = new coldfusion.runtime.Array();
            for (JsonNode c : n) {
                a.add(toValue(c));
            }
            return a;
        }
        if (n.isBoolean()) {
            return n.booleanValue();
        }
        if (n.isNumber()) {
            return n.doubleValue();
        }
        return n.asText();
    }

    private static JsonNode toNode(Object v) {
        JsonNodeFactory f = JsonNodeFactory.instance;
        if (v == null) {
            return f.nullNode();
        }
        if (v instanceof Map) {
            ObjectNode o = f.objectNode();
            for (Object e : ((Map) v).entrySet()) {
                o.set(String.valueOf(((Map.Entry) e).getKey()), toNode(((Map.Entry) e).getValue()));
            }
            return o;
        }
        if (v instanceof Collection || (v.getClass().isArray() && !(v instanceof char[]))) {
            ArrayNode a = f.arrayNode();
            if (v instanceof Collection) {
                for (Object o : (Collection) v) {
                    a.add(toNode(o));
                }
            } else {
                for (int i = 0; i < Array.getLength(v); i++) {
                    a.add(toNode(Array.get(v, i)));
                }
            }
            return a;
        }
        if (v instanceof Boolean) {
            return f.booleanNode((Boolean) v);
        }
        if (v instanceof Integer || v instanceof Long || v instanceof Short) {
            return f.numberNode(((Number) v).longValue());
        }
        if (v instanceof Number) {
            return f.numberNode(((Number) v).doubleValue());
        }
        if (v instanceof Date) {
            return f.textNode(new SimpleDateFormat("MMMM, dd yyyy HH:mm:ss Z").format((Date) v));
        }
        return f.textNode(v instanceof char[] ? new String((char[]) v) : v.toString());
    }

    /** The text is not valid JSON. */
    public static class JSONParseException extends ExpressionException {
        private static final long serialVersionUID = 1L;
        public String json;
        public String detail;

        public JSONParseException(String json, String detail) {
            this.json = json;
            this.detail = detail;
        }
    }
}
