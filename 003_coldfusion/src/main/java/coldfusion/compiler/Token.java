package coldfusion.compiler;

/** A token of the lexer: its kind and its text. */
public class Token {
    public int kind;
    public String image;

    public Token(int kind, String image) {
        this.kind = kind;
        this.image = image;
    }
}
