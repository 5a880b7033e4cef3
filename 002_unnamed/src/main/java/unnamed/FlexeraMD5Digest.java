package unnamed;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Computes MD5 digests of strings and streams.
 */

public class FlexeraMD5Digest 
{
    private MessageDigest digest;
    
	public FlexeraMD5Digest()
	{
		try
		{
			// Failing here throws IllegalStateException, so a constructed instance always has a
			// digest.
			this.digest = MessageDigest.getInstance( "MD5" );
		}
		catch ( NoSuchAlgorithmException e )
		{
			String msg = "MD5 algorithm is NOT available: " + e.getMessage();
            FlexeraLog.debugOut( msg );
            throw new IllegalStateException( msg );
		}
	}

	public FlexeraMD5Digest( Object obj )
	{
		this();
		update( obj.toString() );
	}
    
	public void update( String str )
	{
		// Uses the platform default charset, so the same string can hash differently across
		// platforms.
		digest.update( str.getBytes() );
	}       
    
	// Adds the whole contents of the stream to the digest and closes the stream.
	public void digestStream( InputStream sourceStream ) throws IOException
	{
		DigestInputStream digestStream =
			new DigestInputStream( new DataInputStream( new BufferedInputStream( sourceStream ) ), this.digest );
		byte[] buffer = new byte[131072]; // 128k

		try
		{
			while ( digestStream.read( buffer, 0, buffer.length ) != -1 );
		}
		finally
		{
			digestStream.close();
		}
	}

	public synchronized byte[] computeDigest()
	{
		// clone the digest, so we can compute a digest without affecting the current one
		// ( i.e. you can update the message digest again )
		try
		{
			// Hashing a clone leaves the running digest intact, so more data can still be added.
			// Without cloning, digest() resets it.
			MessageDigest md = ( MessageDigest )digest.clone();
			return md.digest();
		}
		catch ( CloneNotSupportedException cnse )
		{
			FlexeraLog.debugOut( "Message digest cannot be cloned: " + cnse.getMessage() );
			FlexeraLog.debugOut( "Generating digest without cloning" );
		}
		return digest.digest();
	}

	public static String toHex( byte[] bytes )
	{
		StringBuffer hex = new StringBuffer( bytes.length * 2 );
		for ( int i = 0; i < bytes.length; i++ )
		{
			// High nibble first; masking in hexDigit discards sign bits, e.g. byte -1 gives "ff".
			hex.append( hexDigit( bytes[ i ] >> 4 ) ).append( hexDigit( bytes[ i ] ) );
		}
		return hex.toString();
	}

	private static final char hexDigit( int x )
	{
		char digits[] =
			{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		return digits[ x & 0xf ];
	}
	
	public String computeHexDigest()
	{
		return toHex( computeDigest() );
	}


}
