package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.Properties;

/**
 * Singleton that picks the file encoding and creates readers and writers for it.
 */

public class FlexeraFileEncoding 
{
	private static FlexeraFileEncoding instance = null;
	private String encoding;

	private boolean initialized = false;
	private String platformEncoding;
	private String[] candidateEncodings = new String[] { "UTF-8", "ISO-8859-1", "8859_1" };
	private String[] ebcdicEncodings = new String[] { "cp1047", "cp1046", "ebcdic" };

	public synchronized static FlexeraFileEncoding getInstance()
	{
		if ( instance == null )
		{
			instance = new FlexeraFileEncoding();
		}
		return instance;
	}

	private FlexeraFileEncoding()
	{
	}

	public synchronized void initialize2()
	{
		// The method name strings are only log prefixes.
		final String fName = new String( "FileEncoding::initialize()" );
		if ( !initialized )
		{
			logMessage( fName, "initializing FileEncoding" );
			platformEncoding = System.getProperty( "file.encoding", "" );
			// platform default character encoding type
			if ( isEbcdicPlatform() )
			{
				// If we're running on an EBCDIC platform, then we have to set the encoding to an ASCII encoding.
				// Iterate through the list of valid candidate encodings and pick the first one that is valid.
				for ( int i = 0; i < candidateEncodings.length; i++ )
				{
					logMessage( fName, "checking: " + candidateEncodings[ i ] );
					if ( isEncodingAvailable2( candidateEncodings[ i ] ) )
					{
						logMessage( fName, "  VALID!" );
						// On an EBCDIC default encoding the first available ASCII-compatible
						// candidate replaces file.encoding for the whole JVM. On any other
						// platform the property is left alone.
						setSystemProperty( "file.encoding", candidateEncodings[ i ] );
						break;
					}
				}
			}
			// Set even when no candidate was available, so the check runs only once.
			initialized = true;
			FlexeraLog.warningOut( fName + "- platform default encoding: " + getPlatformEncoding() );
			FlexeraLog.warningOut( fName + "- using encoding:            " + getFileEncoding2() );
		}
	}

	private static boolean isEncodingAvailable2( String encoding )
	{
		final String fName = new String( "FileEncoding::isEncodingAvailable()" );
		ByteArrayOutputStream byteArrayOutputStream = null;
		OutputStreamWriter outputStreamWriter = null;
		try
		{
			// An encoding counts as available when a writer can be built for it; nothing is
			// written.
			byteArrayOutputStream = new ByteArrayOutputStream( 0 );
			outputStreamWriter = new OutputStreamWriter( byteArrayOutputStream, encoding );
			return true;
		}
		catch ( UnsupportedEncodingException uee )
		{
			// not available: fall through to return false
		}
		finally
		{
			try
			{
				if ( byteArrayOutputStream != null )
				{
					byteArrayOutputStream.close();
					byteArrayOutputStream = null;
				}
				if ( outputStreamWriter != null )
				{
					outputStreamWriter.close();
					outputStreamWriter = null;
				}
			}
			catch ( IOException ioe )
			{
				FlexeraLog.errorOut( ioe.getClass().getName() + ": " + ioe.getMessage() );
			}
		}
		return false;
	}

	private boolean isEbcdicPlatform()
	{
		for ( int i = 0; i < ebcdicEncodings.length; i++ )
		{
			// Compared case-insensitively, so "CP1047" and "cp1047" both count as EBCDIC.
			if ( ebcdicEncodings[ i ].equalsIgnoreCase( platformEncoding ) )
			{
				return true;
			}
		}
		return false;
	}

	public String getPlatformEncoding()
	{
		final String fName = new String( "FileEncoding::getPlatformDefaultFileEncoding()" );
		initialize2();
		return platformEncoding;
	}

	public Reader newUtf8Reader( InputStream is )
	{
		Reader r = null;
		try
		{
			r = new InputStreamReader( is, "UTF-8" );
		}
		catch ( UnsupportedEncodingException uee )
		{
			FlexeraLog.errorOut( "Failed to create a UTF-8 decoder! Trying default: " + uee.getMessage() );
			r = new InputStreamReader( is );
		}
		// Records the charset actually in use, which is the platform default if UTF-8 was refused.
		setEncoding( Charset.forName( ( ( InputStreamReader )r ).getEncoding() ).name() );
		return r;
	}

	public Writer newUtf8Writer( OutputStream os )
	{
		Writer w = null;
		try
		{
			w = new OutputStreamWriter( os, "UTF-8" );
		}
		catch ( UnsupportedEncodingException uee )
		{
			FlexeraLog.errorOut( "Failed to create a UTF-8 encoder! Trying default: " + uee.getMessage() );
			w = new OutputStreamWriter( os );
		}
		setEncoding( Charset.forName( ( ( OutputStreamWriter )w ).getEncoding() ).name() );
		return w;
	}

	public Reader newReader( InputStream is, String encodingName )
	{
		Reader r = null;
		try
		{
			r = new InputStreamReader( is, encodingName );
			setEncoding( encodingName );
		}
		catch ( UnsupportedEncodingException uee )
		{
			FlexeraLog.errorOut( "Failed to create a " + encodingName + " decoder! Trying default: " + uee.getMessage() );
			try
			{
				// Falls back to the chosen file encoding, then to the platform default. The
				// recorded encoding is left unchanged if both named encodings fail.
				r = new InputStreamReader( is, getFileEncoding2() );
				setEncoding( getFileEncoding2() );
			}
			catch ( UnsupportedEncodingException uee2 )
			{
				r = new InputStreamReader( is );
			}
		}
		return r;
	}

	public Writer newWriter( OutputStream os, String encodingName )
	{
		Writer w = null;
		try
		{
			w = new OutputStreamWriter( os, encodingName );
			setEncoding( encodingName );
		}
		catch ( UnsupportedEncodingException uee )
		{
			FlexeraLog.errorOut( "Failed to create a " + encodingName + " encoder! Trying default: " + uee.getMessage() );
			try
			{
				w = new OutputStreamWriter( os, getFileEncoding2() );
				setEncoding( getFileEncoding2() );
			}
			catch ( UnsupportedEncodingException uee2 )
			{
				w = new OutputStreamWriter( os );
			}
		}
		return w;
	}

	public String getFileEncoding2()
	{
		final String fName = new String( "FileEncoding::getFileEncoding()" );
		initialize2();
		// Reads the live system property, so it reflects any replacement made in initialize2.
		return System.getProperty( "file.encoding", platformEncoding );
	}

	private synchronized static String setSystemProperty( String key, String val )
	{
		Properties p = System.getProperties();
		String n = p.getProperty( key );
		// The property is set on the JVM-wide Properties; the old value is returned.
		p.put( key, val );
		System.setProperties( p );
		return n;
	}

	private static void logMessage( String methodName, String message )
	{
		FlexeraLog.debugOut( methodName + "- " + message );
	}

	public String getEncoding()
	{
		return encoding;
	}

	public void setEncoding( String encoding )
	{
		this.encoding = encoding;
	}

	/**
	 * This method tests the input file to see if its contents are valid in the requested encoding
	 * @param inputFile File
	 * @param requiredFileEncoding String
	 * @return boolean true if the file is valid in the requested encoding, false if validation fails
	 */
	public boolean isFileEncodedAs( File inputFile, String requiredFileEncoding )
	{
		// we identify the file by doing a decode on the entire file contents.
		// If we're successful, then we report a valid file.
		boolean validFileForEncoding = false;
		BufferedInputStream bis = null;

		try
		{
			bis = new BufferedInputStream( new FileInputStream( inputFile ) );
			// Create the decoder and configure it to report errors
			CharsetDecoder decoder = Charset.forName( requiredFileEncoding ).newDecoder();
			decoder.reset();

			ByteArrayOutputStream content = new ByteArrayOutputStream();
			byte[] b = new byte[ 1024 ];
			int bytesRead = -1;
			while ( ( bytesRead = bis.read( b ) ) != -1 )
			{
				content.write( b, 0, bytesRead );
			}
			try
			{
				// Only the bytes actually read are collected and decoded in one pass, so a
				// multi-byte character spanning two reads is decoded whole.
				decoder.decode( ByteBuffer.wrap( content.toByteArray() ) );
			}
			catch ( CharacterCodingException e )
			{
				// invalid data - We return false here
				return false;
			}
			// NOTE: some decoders will have leftover unprocessed data if this is an invalid encoding.
			// You should check for this and indicate it if it appears.  In this case, there should be no
			// leftover data for the file to be valid. But since we already return false if invalid data
			// is found, we don't bother to check for leftover data.
			validFileForEncoding = true;

		}
		catch ( Exception e )
		{
			FlexeraLog.logErrorWithTrace( "Exception while validating the file encoding", e );
			validFileForEncoding = false;
		}
		finally
		{
			try
			{
				if ( bis != null )
				{
					bis.close();
				}
			}
			catch ( IOException e )
			{
				// ignore failures while closing
			}
		}

		return validFileForEncoding;

	}
}
