package coldfusion.compiler;

/**
 * Splits a variable reference such as a[2][3] into tokens: identifiers (148), integers (146),
 * '[' (123), ']' (124), other single characters (-1) and the end (0). SwitchTo sets the lexical
 * state of the page lexer (4: component script).
 */
public class UndottedCFMLLexer {
    public static final int EOF = 0;
    public static final int LBRACKET = 123;
    public static final int RBRACKET = 124;
    public static final int INTEGER = 146;
    public static final int IDENTIFIER = 148;

    private final String text;
    private int pos;
    private int state;

    public UndottedCFMLLexer(String text) {
        this.text = text;
    }

    public void SwitchTo(int lexState) {
        this.state = lexState;
    }

    public int getState() {
        return state;
    }

    public Token getNextToken() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
        if (pos >= text.length()) {
            return new Token(EOF, "");
        }
        int start = pos;
        char c = text.charAt(pos);
        if (Character.isLetter(c) || c == '_' || c == '$') {
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_' || text.charAt(pos) == '$')) {
                pos++;
            }
            return new Token(IDENTIFIER, text.substring(start, pos));
        }
        if (Character.isDigit(c)) {
            while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
                pos++;
            }
            return new Token(INTEGER, text.substring(start, pos));
        }
        pos++;
        return new Token(c == '[' ? LBRACKET : c == ']' ? RBRACKET : -1, String.valueOf(c));
    }
}
