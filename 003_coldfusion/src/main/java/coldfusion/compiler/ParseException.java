package coldfusion.compiler;

/** A template that can't be parsed; the message tells the line and column. */
public class ParseException extends RuntimeException {
    public int line;
    public int column;

    public ParseException(String message) {
        super(message);
    }

    public ParseException(String message, int line, int column) {
        super(message + " on line " + line + ", column " + column + ".");
        this.line = line;
        this.column = column;
    }
}
