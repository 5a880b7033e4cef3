/*
 * Text source whose string form is the public text field, which stays null until it is set.
 */
package unnamed;

public class SimpleTextSource implements TextSource
{
	public String text;

	@Override
	public String toString()
	{
		return text;
	}
}
