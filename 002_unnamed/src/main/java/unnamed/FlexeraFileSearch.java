package unnamed;

import com.zerog.util.ZGUtil;
import com.zerog.util.nativelib.macos.MacFile;

import java.io.File;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

/**
 * Searches a directory tree for entries whose names match the parts of a path pattern.
 */

public class FlexeraFileSearch implements Serializable
{
	public String rootPath	= null;
	private String pathPattern	= null;
	private Vector patternParts = new Vector(1);
	private boolean recursive	= false;
	private boolean matchPatterns = false;
	private boolean skipped = false;
	private boolean skipAccessCheck = false;
	private boolean stopAfterMatch = false;
	private boolean checkHidden	= true;
	private int maxResults	= 3000;
	private Vector matches	= new Vector(100);
	private Vector visitedPaths = new Vector(200);
	private File rootFile	= null;
	private String currentDirectory	= "";
	private String lastMatch	= "";
	private FlexeraFileSearchListener listener	= null;
	private boolean running	= true;
	private int gcCounter	= 0;

	private int targetType;
	private boolean checkAccess	= false;
	private boolean useRegex	= false;

	public boolean search()
	{


		// The pattern is split on the platform separator, so each part is matched on its own
		// against every entry name; a part is never matched against a whole path. Consecutive
		// separators yield no empty parts.
		StringTokenizer st = new StringTokenizer( pathPattern, System.getProperty( "file.separator" ) );
		patternParts.removeAllElements();
		while ( st.hasMoreTokens() )
		{
			patternParts.addElement( st.nextToken() );
		}
		// Success means this call added matches; earlier matches stay in the vector, so the count
		// is compared rather than the size.
		int startMatchCount = matches.size();

		try
		{
			// Runs before the null check below; a null rootPath lands in the catch and returns
			// false.
			rootFile = new File( rootPath );
		}
		catch ( Exception e )
		{
			return false;
		}

		if ( ( rootPath != null ) && ( rootPath.length() >= 1 ) && ( pathPattern != null ) &&
			( pathPattern.length() >= 1 ) )
		{
			scanDirectory( rootFile, patternParts );
		}
		else
		{
			return false;
		}




		int endMatchCount = matches.size();

		if ( endMatchCount > startMatchCount )
		{
			return true;
		}
		return false;
	}

	/**
	 *Scan the directory and all sub-directories recursively, looking for pathParts.
	 *
	 * @param dir File - directory to scan.
	 * @param pathParts Vector - pieces of the path
	 */
	private void scanDirectory( File dir, Vector pathParts )
	{
		if ( !running )
		{
			return;
		}

		File visitedPathFile	= null;
		String canPath	= null;

		// Skip the floppy drives.
		if ( ZGUtil.WIN32 )
		{

			String drivePath	= dir.getAbsolutePath().toLowerCase();
			String dev0Path	= null;
			String dev1Path	= null;
			if ( drivePath.startsWith( "a:" ) || drivePath.startsWith( "b:" ) )
			{

				return;

			}
		}
		if ( !dir.exists() )
		{
			return;
		}

		String path	= "";

		try
		{
			path = dir.getAbsolutePath();
			canPath = dir.getCanonicalPath();
			// Only real directories are descended into; on macOS an alias to a directory is
			// skipped so it cannot lead back into the tree.
			if ( !( dir.isDirectory() && ( !ZGUtil.MACOS || !new MacFile( dir ).isAlias() ) ) )
			{
				return;
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			return;
		}
		// The access check is skipped under a Microsoft VM or when skipAccessCheck is set. The
		// visited-path check is an else-branch, so it only runs when the access check passes or is
		// skipped.
		if ( ( System.getProperty( "java.vendor" ).toLowerCase().indexOf( "microsoft" ) < 0 ) &&
			( !skipAccessCheck ) && ( !isAllowed( dir ) ) )
		{
			return;
		}
		else if ( visitedPaths.contains( canPath ) )
		{
			return;
		}

		currentDirectory = path;

		// A doubled separator in the path is collapsed before listing, so child paths built from
		// it carry a single separator.
		if ( path.indexOf( ZGUtil.FILE_SEPARATOR_AS_STRING + ZGUtil.FILE_SEPARATOR_AS_STRING ) > -1 )
		{
			dir = normalizeFile( dir );
			try
			{
				path = dir.getAbsolutePath();
				canPath = dir.getCanonicalPath();
			}
			catch ( Exception e )
			{
				e.printStackTrace();
				return;
			}
		}
		try
		{
			// On Unix this records the target of a symlinked directory in visitedPaths; it does
			// not stop the scan of the link itself. A later visit to the target's canonical path
			// is then skipped.
			if ( ZGUtil.UNIX && checkSymlink( dir ) )
			{
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			return;
		}

		if ( listener != null )
		{
			listener.dirChanged( new FlexeraFileSearchEvent( this ) );
		}

		// if dir isn't actually a dir, avoid NullPointerException.
		String children[]	= dir.list();
		// list() returns null for an unreadable directory, which is treated as empty.
		int childrenLength	= 0;
		if ( children == null )
		{
			childrenLength = 0;
		}
		else
		{
			childrenLength = children.length;
		}

		for ( int i = 0; i < childrenLength; i++ )
		{
			if ( !running )
			{
				return;
			}
			String childName	= children[i];
			String childPath	= path + File.separator + childName;
			File child	= new File( childPath );

			// With stopAfterMatch the scan ends at this level once the last match has the wanted
			// target type. The check uses identity against the "" literal, so it relies on
			// lastMatch still being the initial literal before any match.
			if ( stopAfterMatch && ( matches.size() > 0 ) && ( getLastMatch() != "" ) )
			{
				if ( matchesTargetType( getLastMatch() ) )
				{
					return;
				}
			}

			// Every pattern part is tested against the same name, so one entry can be added once
			// per matching part.
			Enumeration pe = pathParts.elements();
			while ( pe.hasMoreElements() )
			{
				if ( !running )
				{
					return;
				}

				boolean isMatch = false;
				String pathPart = ( String )pe.nextElement();

				if ( matchPatterns )
				{
					if ( matchesPattern( pathPart, childName ) )
					{
						isMatch = true;
					}
				}
				else
				{
					if ( matchesExactly( pathPart, childName ) )
					{
						isMatch = true;
					}
				}

				/*
				** Part matched: clean up the Windows form of childPath and record it.
				*/
				if ( isMatch )
				{
					// Drops a leading character before a drive letter, e.g. "\C:\x" becomes
					// "C:\x".
					if ( ZGUtil.WIN32 && FlexeraWildcardMatcher.matches( "\\?:*", childPath ) )
					{
						childPath = childPath.substring( 1, childPath.length() );
					}

					// Rewrites a drive root followed by a stray separator, e.g. "C:\/x" becomes
					// "C:\" plus "x".
					if ( ZGUtil.WIN32 && FlexeraWildcardMatcher.matches( "?:\\/", childPath ) )
					{
						String end = childPath.substring( 4 );
						String start = ( "" + childPath.charAt( 0 ) ) + ":\\";
						childPath = start + end;
					}

					matches.addElement( childPath );
					lastMatch = childPath;

					if ( listener != null )
					{
						listener.fileMatched( new FlexeraFileSearchEvent( this ) );
					}
				}
			}

			// On macOS the collector is invoked every twelfth entry.
			if ( ZGUtil.MACOS && gcCounter++ > 10 )
			{
				gcCounter = 0;
				System.gc();
			}
			// Children are recursed into whether or not they matched; non-directories return at
			// the isDirectory check.
			if ( recursive )
			{
				scanDirectory( child, pathParts );
			}
		}
	}

	public String getLastMatch()
	{
		return lastMatch;
	}

	public boolean isRunning()
	{
		return running;
	}

	public void setRunning( boolean r )
	{
		running = r;
	}

	/**
	 *Convert special separators into normal separators - e.g. convert "//" into "/".
	 *
	 * @param dir File - file to convert
	 * @return File - converted file
	 */
	private File normalizeFile( File dir )
	{

		File outFile	= dir;
		// Each pass removes one separator of the first doubled pair after the leading character,
		// e.g. "/a//b" becomes "/a/b", until no pair is left; a leading network-share pair is kept.
		int dupFilePathIndex	= outFile.getAbsolutePath().indexOf( ZGUtil.FILE_SEPARATOR_AS_STRING +
			ZGUtil.FILE_SEPARATOR_AS_STRING, 1 );
		while ( dupFilePathIndex > -1 )
		{
			String start	= outFile.getAbsolutePath().substring( 0, dupFilePathIndex );
			String end	= outFile.getAbsolutePath().substring( dupFilePathIndex + 1 );
			try
			{
				outFile = new File( start + end );
			}
			catch ( Exception e )
			{
				e.printStackTrace();
				return outFile;
			}
			dupFilePathIndex =
				outFile.getAbsolutePath().indexOf( ZGUtil.FILE_SEPARATOR_AS_STRING + ZGUtil.FILE_SEPARATOR_AS_STRING, 1 );
		}
		return outFile;
	}

	/**
	 *Check to see if the process has permission to see the file.
	 *
	 * @param f File - file to check for access.
	 * @return boolean - true if allowed
	 */
	private boolean isAllowed( File f )
	{
		boolean result	= true;
		try
		{
			// A null anywhere in the permission lookup is caught below and counts as allowed.
			result = FlexeraFileAccessManager.getInstance().getPermissions( f ).isAllowed();
		}
		catch ( NullPointerException npe )
		{
			// no access information: treat the file as allowed
		}
		return result;
	}

	/**
	 *Check if the file passed in is really a symlink. If it is not, return false. If it is, add it to the visitedPaths Vector and return true.
	 *
	 * @param f File - file to check.
	 * @return boolean - returns true if it is a symlink, false otherwise.
	 * @exception Exception - THrows exception if an IO exception occurs trying to resolve canonical path.
	 */
	private boolean checkSymlink( File f ) throws Exception
	{
		try
		{
			String canPath = f.getCanonicalPath();
			if ( ZGUtil.UNIX )
			{
				// A Unix path whose absolute and canonical forms differ is treated as a link.
				if ( !f.getAbsolutePath().equals( canPath ) )
				{
					visitedPaths.addElement( canPath );
					return true;
				}
				return false;
			}
			else if ( ZGUtil.WIN32 )
			{
			}
			else if ( ZGUtil.MACOS )
			{
			}
			else
			{
			}
			return false;
		}
		catch ( Exception e )
		{
			throw new Exception( "Could not resolve potential link at: " + FlexeraFile.pathOf( f ) );
		}
	}

	/**
	 *Add a String to the visitedPath vector.
	 *
	 * @param vp String - path to be added to IO history.
	 */
	public void addVisitedPath( String vp )
	{
		visitedPaths.addElement( vp );
	}

	/**
	 *Return true if the element matches exactly the System's criteria for an exact match.
	 *
	 * @param element String - First part of path
	 * @param childName String - Second part of path
	 * @return boolean - true if childName and element are an exact match.
	 */
	private boolean matchesExactly( String element, String childName )
	{
		boolean matches	= false;
		if ( ZGUtil.UNIX )
		{
			if ( element.equals( childName ) )
			{
				matches = true;
			}
			else
			{
				matches = false;
			}
		}
		else if ( ZGUtil.WIN32 || ZGUtil.MACOS )
		{
			// Names compare case-insensitively on Windows and macOS, case-sensitively elsewhere.
			if ( element.equalsIgnoreCase( childName ) )
			{
				matches = true;
			}
			else
			{
				matches = false;
			}
		}
		else
		{
			matches = element.equals( childName );
		}
		return matches;
	}

	/**
	 *Return whether or not the childName matches the element, a string representing a pattern.
	 *
	 * @param element String - String containing a pattern to match against.
	 * @param childName String - String to match against pattern.
	 * @return boolean - returns true if childname matches pattern, false otherwise.
	 */
	private boolean matchesPattern( String element, String childName )
	{
		boolean matches	= false;
		try
		{
			if ( ZGUtil.UNIX )
			{
				if ( useRegex )
				{
					matches = ( new RE( element ) ).match( childName );
				}
				else
				{
					matches = FlexeraWildcardMatcher.matches( element, childName );
				}
			}
			else if ( ZGUtil.WIN32 || ZGUtil.MACOS )
			{
				if ( useRegex )
				{
					// Both sides are lowercased so regex and wildcard matching ignore case on
					// Windows and macOS.
					matches = ( new RE( element.toLowerCase() ) ).match( childName.toLowerCase() );
				}
				else
				{
					matches = FlexeraWildcardMatcher.matches( element.toLowerCase(), childName.toLowerCase() );
				}
			}
			else
			{
				if ( useRegex )
				{
					matches = ( new RE( element ) ).match( childName );
				}
				else
				{
					matches = FlexeraWildcardMatcher.matches( element, childName );
				}
			}

		}
		catch ( RESyntaxException rse )
		{
			// A malformed regex part only fails to match; the scan carries on.
			System.err.println( "Regular expression invalid: " + rse );
			matches = false;
		}
		return matches;
	}

	/** ############ Getters and setters ############## */

	public void setRootPath( String rp )
	{
		rootPath = rp;
	}

	public void setPathPattern( String pp )
	{
		pathPattern = pp;
	}

	public void setTargetType( int t )
	{
		targetType = t;
	}

	public void setCheckAccess( boolean ca )
	{
		checkAccess = ca;
	}

	public void setRecursive( boolean b )
	{
		recursive = b;
	}

	public void setMatchPatterns( boolean b )
	{
		matchPatterns = b;
	}

	public void setStopAfterMatch( boolean b )
	{
		stopAfterMatch = b;
	}

	public void setSkipAccessCheck( boolean b )
	{
		skipAccessCheck = b;
	}

	public Vector getMatches()
	{
		return matches;
	}

	public String getCurrentDirectory()
	{
		return currentDirectory;
	}

	public void setListener( FlexeraFileSearchListener list )
	{
		listener = list;
	}

	// targetType 0 accepts files only, 1 accepts directories only
	private boolean matchesTargetType( String path )
	{
		boolean t = true;
		File f;
		try
		{
			f = new File( path );
		}
		catch ( Exception e )
		{
			return false;
		}
		if ( ( ( targetType == 0 ) && f.isFile() ) )
		{
			return t;
		}
		else if ( ( targetType == 1 ) && f.isDirectory() )
		{
			return t;
		}
		return false;
	}

	public void setUseRegex( boolean b )
	{
		useRegex = b;
	}

}
