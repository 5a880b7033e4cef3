package coldfusion.runtime;

/** An error thrown by the application itself, with its own type, detail, code and extended info. */
public class CustomException extends NeoException {
    public String code;
    private final String type;
    private final String detail;
    private final String extendedInfo;

    public CustomException(String type, String message, String detail, String code, String extendedInfo) {
        super(message);
        this.type = type;
        this.detail = detail;
        this.code = code;
        this.extendedInfo = extendedInfo;
    }

    public String getType() {
        return type;
    }

    public String getDetail() {
        return detail;
    }

    public String getExtendedInfo() {
        return extendedInfo;
    }
}
