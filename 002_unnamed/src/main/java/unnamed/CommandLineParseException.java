package unnamed;

/**
 * Thrown by IACommandLineParserNew when an option that needs a value has none.
 */
public class CommandLineParseException extends Exception
{
    public CommandLineParseException(String message)
    {
        super(message);
    }
}
