package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads back, as data, the log text a custom-code action left at install time (one byte a
 * character, as the log was turned into text).
 */
public class FlexeraStringDataInput extends DataInputStream {

	public FlexeraStringDataInput(String text) {
		super(new ByteArrayInputStream((text == null ? "" : text).getBytes(StandardCharsets.ISO_8859_1)));
	}
}
