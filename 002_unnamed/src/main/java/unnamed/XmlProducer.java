package unnamed;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Vector;

/**
 * Writes out the XML to the appropriate Output buffer after building
 * it from the document element model.
 * 
 */

public class XmlProducer
{

	/**
	 * Read once when the class loads, so changing the log level later does not turn the Vector
	 * trace in writeBuffer on or off.
	 */
	public final static boolean DEBUG = InstallerLog.isDebugEnabled();

	/**
	 * Shared by every call and set anew by writeTo. writeTo is synchronized, so writes on
	 * different threads run one at a time and each keeps its own destination.
	 */
	private static Object output = null;

	/**
	 * Applies to all later writes until it is set again. It only affects elements that have text
	 * but no escaped value.
	 */
	private static boolean compact = false;

	/**
	 * Set the Output buffer to a specific location and write out the XML repesented by the specified Xml Element
	 * 
	 * @param element The XME Element to use to build the textual xml representation
	 * @param outputObject The destination object (Vector, OutputStream, RandomAccessFile)
	 */
	public static void write(XmlElement element, Object outputObject)
	{
		writeTo(element, outputObject, 0, false, false);
	}

	/**
	 * Set the Output buffer to a specific location and write out the XML repesented by the specified Xml Element
	 * 
	 * @param element The XME Element to use to build the textual xml representation
	 * @param outputObject The destination object (Vector, OutputStream, RandomAccessFile)
	 * @param indentLevel An initial level of indentation to be appended
	 */
	public static void writeIndented(XmlElement element, Object outputObject, int indentLevel)
	{
		writeTo(element, outputObject, indentLevel, false, false);
	}

	/**
	 * Write the document to the specified output object. If an output stream is being used setting useUTF8 to true
	 * will cause the writer to produce UTF-8 output. This option is not used for other output types.
	 * 
	 * @param element The element to build the output from
	 * @param outputObject The destination object (Vector, OutputStream, RandomAccessFile)
	 * @param useUTF8 Instruct the producer to use io to produce UTF-8 output
	 */
	public static void writeDocument(XmlElement element, Object outputObject, boolean useUTF8)
	{
		writeTo(element, outputObject, 0, true, useUTF8);
	}

	/**
	 * 'Declared' assumes you don't want the UTF-8 io part
	 * 
	 * @param element
	 * @param outputObject
	 */
	public static void writeDeclared(XmlElement element, Object outputObject)
	{
		writeTo(element, outputObject, 0, true, false);
	}

	/**
	 * Write out the document object including any xml and schema declarations if they exist
	 * 
	 * @param element The XME Element to use to build the textual xml representation
	 * @param outputObject The destination object (Vector, OutputStream, RandomAccessFile)
	 */
	public static void writeOptionalDeclaration(XmlElement element, Object outputObject, int indentLevel, boolean writeXMLDeclaration)
	{
		// The indentLevel argument is passed on as the starting level of the output.
		writeTo(element, outputObject, indentLevel, writeXMLDeclaration, false);
	}

	/**
	 * Write out the document object including any xml and schema declarations if they exist
	 * 
	 * @param currentElement The XME Element to use to build the textual xml representation
	 * @param outputObject The destination object (Vector, OutputStream, RandomAccessFile)
	 * @param indentLevel A level indentation for the generated document
	 * @param writeXMLDeclaration Set whether or not an XML Declaration (specified in the currentElement) should be written
	 */
	public static synchronized void writeTo(XmlElement currentElement, Object outputObject, int indentLevel, boolean writeXMLDeclaration, boolean writeUTF8)
	{

		// Both checks run before the static output is replaced, so a rejected call leaves the
		// previous destination in place.
		if (currentElement == null)
			throw new NullPointerException("currentElement cannot be null");

		if (outputObject == null)
			throw new NullPointerException("Output cannot be null");

		// Despite its name, this flag becomes true when the destination is one of the three
		// accepted types. It stays false for any other type, which triggers the exception below.
		boolean invalidOutput = false;
		if (outputObject instanceof Vector)
		{
			output = outputObject;
			invalidOutput = true;
		}
		if (outputObject instanceof OutputStream)
		{
			invalidOutput = true;
			// An OutputStream is wrapped in a Writer here, so writeBuffer handles it through its
			// Writer branches. Without the UTF-8 flag, the element's own encoding chooses the
			// charset.
			if (writeUTF8)
				output = FlexeraFileEncoding.getInstance().newUtf8Writer((OutputStream) outputObject);
			else
				output = currentElement.getEncoding().newWriter((OutputStream) outputObject);
		}
		if (outputObject instanceof RandomAccessFile)
		{
			output = outputObject;
			invalidOutput = true;
		}

		if (!invalidOutput)
			throw new IllegalArgumentException("Only java.util.Vector, java.io.OutputStream and java.io.RandomAccessFile supported");

		// Only the top element can emit the declaration. Child elements are always written with
		// writeXMLDeclaration false.
		writeElement(currentElement, indentLevel, writeXMLDeclaration);
	}

	/**
	 * Writes the specified element and any associated children
	 * 
	 * @param element The element to write to the output stream
	 * @param level An initial level of indentation to apply
	 * @param writeXMLDeclaration Whther or not an XML declaration should be written
	 */
	private static void writeElement(XmlElement element, int level, boolean writeXMLDeclaration)
	{
		// The declaration comes from the owning document, not from this element, so it is emitted
		// before any comment or tag of the element.
		if (writeXMLDeclaration)
			writeXmlDeclaration(element.getDocument());

		StringBuffer buf = new StringBuffer();

		StringBuffer indent = new StringBuffer();
		// Each level adds one tab. For example, level 2 gives two tabs before the tag, and the
		// children of that element get three.
		for (int i = 0; i < level; i++)
			indent.append('\t');

		String indentS = indent.toString();

		// we have a comment to add - lets do so in a flush in the same position as the element will be in
		if (element.getComment() != null)
		{
			buf.append(indentS);
			buf.append("<!-- ").append(element.getComment()).append(" -->");
			writeLine(buf);
			buf = new StringBuffer();
		}

		final String prefix = element.getPrefix();
		final String name = element.getName();
		buf.append(indentS);
		buf.append('<');
		if (prefix != null)
		{
			buf.append(prefix);
			buf.append(':');
		}
		buf.append(name);
		buf.append(formatAttributes(element.getAttributes()));

		final String ev = XmlUtil.escapeXml(element.getValue(), false);
		final String tv = element.getText();
		final Vector chv = element.getChildren();

		// Leaf case: there is no child Vector, or it is empty. Every path through this branch
		// leaves the final line in buf for the writeLine at the end of the method.
		if (chv == null || (chv != null && chv.size() < 1))
		{
			if (ev != null)
			{
				// When the element has both an escaped value and text, they go on separate lines
				// between the open and close tags. The value gets one extra tab and the text does
				// not.
				if (tv != null)
				{
					buf.append('>');
					writeLine(buf);

					StringBuffer sb = new StringBuffer();
					sb.append(indentS).append('\t').append(ev);
					writeLine(sb);

					sb = new StringBuffer();
					sb.append(indentS).append(tv);
					writeLine(sb);

					buf = new StringBuffer();
					buf.append(indentS).append("</");
					if (prefix != null)
						buf.append(prefix).append(':');
					buf.append(name).append('>');
				}
				else
				{
					// A value without text is written inline, for example <a>v</a>, all on one
					// line.
					buf.append('>');
					buf.append(ev);
					buf.append("</");
					if (prefix != null)
						buf.append(prefix).append(':');
					buf.append(name).append('>');
				}
			}
			else
			{
				if (tv != null)
				{
					buf.append('>');
					// In compact mode the open tag, text and close tag go out without newlines or
					// indentation, so they join into a single line once the final writeLine adds
					// its newline.
					writeBuffer(buf, compact ? false : true);

					buf = new StringBuffer();
					if (!compact)
						buf.append(indentS);
					buf.append(tv);
					writeBuffer(buf, compact ? false : true);

					// add the close
					buf = new StringBuffer();
					if (!compact)
						buf.append(indentS);
					buf.append("</");
					if (prefix != null)
						buf.append(prefix).append(':');
					buf.append(name).append('>');
				}
				// being here implies all is null - an empty element
				else
				{
					// An element with no children, no value and no text is self-closed, for
					// example <a/>.
					buf.append("/>");
				}
			}
		}
		// we have something in chv (Vector found)
		else
		{

			// Element with children: the open tag, value and text are written first, then each
			// child one level deeper, and the close tag goes on its own line.
			if (ev != null)
			{
				if (tv != null)
				{
					buf.append('>');
					writeLine(buf);

					StringBuffer sb = new StringBuffer();
					sb.append(indentS).append('\t').append(ev);
					writeLine(sb);

					sb = new StringBuffer();
					sb.append(indentS).append(tv);
					writeLine(sb);

					buf = new StringBuffer();
				}
				else
				{
					buf.append('>');
					writeLine(buf);

					buf = new StringBuffer();
					buf.append(indentS).append('\t').append(ev);
				}
				writeLine(buf);

				// Cleared because this branch ends with its own close tag and returns, so the
				// writeLine at the end of the method is never reached.
				buf = null;
			}
			else
			{
				if (tv != null)
				{
					buf.append('>');
					// In compact mode this ends without a newline, so the text continues on the
					// same line as the open tag. The text line itself always ends with a newline.
					writeBuffer(buf, compact ? false : true);

					StringBuffer sb = new StringBuffer();
					if (!compact)
						sb.append(indentS);
					sb.append(tv);
					writeLine(sb);
				}
				else
				{
					buf.append('>');
					writeLine(buf);
				}
			}

			// output any child objects
			if (chv != null)
			{
				// Each child is expected to be an XmlElement. Any other type fails the cast.
				for (int i = 0; i < chv.size(); i++)
					writeElement((XmlElement) chv.elementAt(i), level + 1, false);
			}

			// build our content closing buffer
			buf = new StringBuffer();
			buf.append(indentS).append("</");
			if (prefix != null)
				buf.append(prefix).append(':');
			buf.append(name);
			buf.append('>');
			writeLine(buf);
			return;
		}

		writeLine(buf);
	}

	private static String formatAttributes(XmlAttributes attributes)
	{
		StringBuffer buf = new StringBuffer();
		// Starts as a double quote and switches to an apostrophe when an escaped value contains a
		// double quote, so that value can be enclosed without breaking the attribute.
		int openQuote = '"';
		String[] attNames = attributes.getNames();
		String[] attValues = attributes.getValues();
		String aname;
		String avalue;

		// attValues is indexed by the same positions as attNames, so both arrays must be at least
		// as long as attNames.
		for (int i = 0; i < attNames.length; i++)
		{
			aname = attNames[i];
			avalue = attValues[i];
			buf.append(' ');
			buf.append(aname);
			buf.append('=');

			avalue = XmlUtil.escapeXml(avalue, true);

			if (avalue != null)
			{
				openQuote = '"';
				if (avalue.indexOf("\"") != -1)
					openQuote = '\'';

				buf.append((char) openQuote);
				buf.append(avalue);
				buf.append((char) openQuote);
			}
			else
				buf.append("\"\"");
		}

		return buf.toString();
	}

	private static void writeLine(StringBuffer buf)
	{
		writeBuffer(buf, true);
	}

	private static void writeBuffer(StringBuffer buf, boolean addLineTerminator)
	{
		final char newline = '\n';
		try
		{
			// A Vector receives each buffer as a separate String element, with no newline added.
			// Line structure is kept only as element boundaries.
			if (output instanceof Vector)
			{
				if (DEBUG)
					System.err.println("XMLTN: vec: " + buf.toString());

				((Vector) output).addElement(buf.toString());
			}
			else
			{
				// The newline is appended to the caller's buffer itself, so buffers are not reused
				// after they are written.
				if (addLineTerminator)
					buf.append(newline);

				// Writers are flushed after every buffer, so each line reaches the underlying
				// stream as soon as it is produced.
				if (output instanceof BufferedWriter)
				{
					((BufferedWriter) output).write(buf.toString());
					((BufferedWriter) output).flush();
				}

				else if (output instanceof Writer)
				{
					((Writer) output).write(buf.toString());
					((Writer) output).flush();
				}

				else if (output instanceof RandomAccessFile)
				{
					// A RandomAccessFile receives bytes in XmlCharset.DEFAULT regardless of the
					// element's encoding, starting at the file's current position.
					byte b[] = XmlCharset.DEFAULT.encode(buf.toString());
					((RandomAccessFile) output).write(b);
				}
			}
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			// I/O failures are rethrown unchecked, so the public write methods do not declare
			// IOException. Only the message is kept.
			throw new RuntimeIoException(e.getMessage());
		}
	}

	/**
	 * @param compact The compact to set.
	 */
	public static void setCompact(boolean compact)
	{
		XmlProducer.compact = compact;
	}

	private static void writeXmlDeclaration(XmlElement root)
	{
		// if root element is not empty
		// because we get passed the root element
		// even when no declaration exist
		if (root != null && root.getName() != null && !"".equals(root.getName()))
		{
			StringBuffer buf = new StringBuffer();
			buf.append("<?xml version=\"").append(root.getVersion()).append('"');

			if (root.getEncoding() != null)
			{
				buf.append(" encoding=\"").append(root.getEncoding()).append('"');
			}

			// The standalone attribute is written only when it is true, so the "no" branch below
			// is never taken.
			if (root.isStandalone())
			{
				buf.append(" standalone=\"").append((root.isStandalone()) ? "yes" : "no").append('"');
			}
			buf.append("?>");
			writeLine(buf);
			Vector procInsts = root.getProcessingInstructions();
			XmlProcessingInstruction pi;
			if (procInsts != null)
			{
				for (int i = 0; i < procInsts.size(); i++)
				{
					pi = (XmlProcessingInstruction) procInsts.elementAt(i);
					buf = new StringBuffer();
					buf.append("<?").append(pi.getTarget());
					buf.append(formatAttributes(pi.getAttributes()));
					buf.append("?>");
					writeLine(buf);
				}
			}
			// Each DOCTYPE is written as root name, id type and system id. The system id is always
			// enclosed in double quotes.
			Vector doctypes = root.getDocTypes();
			XmlDocType dt;
			if (doctypes != null)
			{
				for (int i = 0; i < doctypes.size(); i++)
				{
					dt = (XmlDocType) doctypes.elementAt(i);
					buf = new StringBuffer();
					buf.append("<!DOCTYPE ").append(dt.getRootName()).append(' ').append(dt.getIdType()).append(" \"")
							.append(dt.getSystemId()).append("\">");
					writeLine(buf);
				}
			}
		}
	}

}
