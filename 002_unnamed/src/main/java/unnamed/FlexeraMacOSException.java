/*
 * Wraps a MacOSError from a toolbox result check into a checked exception that keeps the original
 * error.
 */
package unnamed;

import com.apple.mrj.macos.toolbox.MacOSError;

public class FlexeraMacOSException extends Exception	{
	
	public MacOSError error;
	
	public FlexeraMacOSException(MacOSError e)	{
		super();
		error = e;
	}
	
	public MacOSError getError()	{
		return error;
	}
	
	public static void checkResult(int result)
		throws FlexeraMacOSException	{
		try	{
			MacOSError.checkResult(result);
		}	catch (MacOSError err)	{
			throw new FlexeraMacOSException(err);
		}
	}
	
	public static void checkShortResult(short result)
		throws FlexeraMacOSException	{
		// The short result is widened to int and checked the same way.
		checkResult((int) result);
	}
}
