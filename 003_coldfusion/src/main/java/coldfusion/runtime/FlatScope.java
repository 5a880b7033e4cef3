package coldfusion.runtime;

/** A scope whose dotted names are single keys (a.b stays the key "a.b"). */
public class FlatScope extends Scope {
    public void bindAsScaler(Object[] indices, Object value) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < indices.length; i++) {
            if (i > 0) {
                sb.append('.');
            }
            sb.append(indices[i]);
        }
        put(sb.toString(), value);
    }
}
