package unnamed;

import java.io.IOException;
import java.io.Reader;

/*
 * Splits a command line into arguments. Arguments are separated by white space; a part in double
 * or single quotes keeps its white space, and a backslash outside single quotes takes the next
 * character as it is. nextToken returns the argument (null at the end); getTokenType tells how it
 * was written: WORD (no quotes), DOUBLE_QUOTED or SINGLE_QUOTED (begun with that quote).
 */
public class CommandLineTokenizer
{
    public static final int WORD = -10;
    public static final int DOUBLE_QUOTED = -11;
    public static final int SINGLE_QUOTED = -12;

    private final Reader reader;
    private int tokenType = 0;

    public CommandLineTokenizer( Reader reader )
    {
        this.reader = reader;
    }

    public int getTokenType()
    {
        return tokenType;
    }

    public String nextToken() throws IOException
    {
        int c = read();
        while ( c != -1 && Character.isWhitespace( (char) c ) )
        {
            c = read();
        }
        if ( c == -1 )
        {
            tokenType = 0;
            return null;
        }
        tokenType = c == '"' ? DOUBLE_QUOTED : c == '\'' ? SINGLE_QUOTED : WORD;
        StringBuilder token = new StringBuilder();
        int quote = 0;
        while ( c != -1 && ( quote != 0 || !Character.isWhitespace( (char) c ) ) )
        {
            if ( quote == 0 && ( c == '"' || c == '\'' ) )
            {
                quote = c;
            }
            else if ( c == quote )
            {
                quote = 0;
            }
            else if ( c == '\\' && quote != '\'' )
            {
                int n = read();
                if ( n == -1 )
                {
                    token.append( '\\' );
                    break;
                }
                token.append( (char) n );
            }
            else
            {
                token.append( (char) c );
            }
            c = read();
        }
        if ( quote != 0 )
        {
            throw new IOException( "Unterminated quote in command line" );
        }
        return token.toString();
    }

    private int read() throws IOException
    {
        return reader.read();
    }
}
