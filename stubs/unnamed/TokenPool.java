/*
 * Stand-in: the pool of concurrent licence tokens kept by the licence server. No licence server is
 * rebuilt here: the pool cannot be opened.
 */
package unnamed;

public class TokenPool
{
    public static TokenPool open() throws TokenPoolException
    {
        throw new TokenPoolException("no licence server holds a token pool for this designer");
    }

    public int getAvailableTokens()
    {
        return 0;
    }

    public void close()
    {
    }
}
