package coldfusion.runtime;

import java.util.Map;

/** The settings an application declares (this.name, this.searchImplicitScopes, ...). */
public class ApplicationSettings {
    public static final Boolean DEFAULT_SEARCH_IMPLICIT_SCOPES = Boolean.TRUE;
    private final Map settings;

    public ApplicationSettings(Map settings) {
        this.settings = settings;
    }

    public Boolean isSearchImplicitScope() {
        Object v = settings.get("searchImplicitScopes");
        return v == null ? DEFAULT_SEARCH_IMPLICIT_SCOPES : Boolean.valueOf(Cast._boolean(v));
    }

    /** How a query is written as JSON: this.serialization.serializeQueryAs (row, column or struct), row by default. */
    public String getSerializeQueryFormat() {
        Object serialization = settings.get("serialization");
        Object format = serialization instanceof Map ? ((Map) serialization).get("serializeQueryAs") : null;
        return format == null ? "row" : format.toString();
    }

    public boolean getPassArrayByReference() {
        Object v = settings.get("passArrayByReference");
        return v != null && Cast._boolean(v);
    }
}
