package unnamed;

/** The concurrent licence token pool could not be opened. */
public class TokenPoolException extends Exception
{
    public TokenPoolException(String message)
    {
        super(message);
    }
}
