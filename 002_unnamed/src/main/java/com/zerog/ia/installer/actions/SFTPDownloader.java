package com.zerog.ia.installer.actions;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;
import com.zerog.ia.installer.util.VariableManager;

import java.beans.Beans;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

import com.zerog.ia.installer.events.DownloadProgressListener;
import unnamed.DownloadProgress;
import unnamed.FlexeraLog;

public class SFTPDownloader extends AbstractDownloader implements UserInfo
{
    private String userName = null;
    private String password = null;

    // Constructor
    public SFTPDownloader(String url, String startInDirectory, String userName,	int portNumber, String password)
    {
        if ( url.toLowerCase().startsWith( "sftp://" ) )
        {
			setUrl( url );
		}
		else
		{
			setUrl( "sftp://" + url );
		}
        setDestination(startInDirectory);
        this.userName=userName;
        this.password=password;
        setPort(portNumber);
    }

    /**
     * Return type of the downloader
     * @return short
     */
    @Override
    public short getDownloaderType()
    {
        return 3;
    }

    /**
     * Return the size of all the downloadable files
     * @return long
     */
    @Override
    public long getSize() throws Exception
    {
        return getSizeOfAllFiles( getUrl());
    }

    /**
     * Download all the downloadable files
     * @param downloadFile DownloadFile
     */
    @Override
    public void performDownload(DownloadProgress progressMonitor, DownloadFile downloadFile )
    throws Exception
    {
        this.downloadFile( getUrl(), progressMonitor, downloadFile );
    }

    /**
     * Get the host from this.URL
     * @return String
     */
    private String getHostFromUrl()
    {
        return (getUrl().split("/"))[2];
    }

    /**
     *
     * @return String
     */
    public String getHost()
    {
        return this.getHostFromUrl();
    }

    public String getPassphrase()
    {
		return null;
	}

	public boolean promptPassphrase(java.lang.String s)
	{
		return true;
	}

	public boolean promptPassword(java.lang.String s)
	{
		return true;
	}

	public boolean promptYesNo(java.lang.String s)
	{
		return true;
	}

	public void showMessage(java.lang.String s)
	{
	}

    public String getName()
    {
        return userName;
    }

	/**
     * Return the size of all the downloadable files in directory and in its SubDirectories
     * @param downloadable String
     * @return long
     */
    public long getSizeOfAllFiles( String downloadable ) throws Exception
	{
    	long size=0;
    	String sizeOfFiles="";
    	if ( !Beans.isDesignTime() )
		{
			String[] folNames= downloadable.split("/");
	        String actual="";
	        for (int index=3;index<folNames.length;index++ )
		    {
		        actual=actual.concat("/").concat(folNames[index]);
		    }
		    // There may be a number of destinations to be downloaded in that let us create a list of source
		    String[] validfolders=actual.split("<");
	    	JSch jsch=new JSch();
       		Session session = jsch.getSession(this.userName, this.getHostFromUrl(), getPort());
        	session.setUserInfo(this);
        	session.connect();
			Channel channel=null;
			InputStream in;
			String spaceRequired="";
	        try
	        {
				for (int index=0; index < validfolders.length; index++)
				{
				    sizeOfFiles="";
				    channel=session.openChannel( "exec" );
				    spaceRequired="du -c ".concat( getAbsolutePath( validfolders[index]) );
				    ( (ChannelExec) channel).setCommand(spaceRequired);
				    OutputStream out=channel.getOutputStream();
					in=channel.getInputStream();
					InputStreamReader inReader=new InputStreamReader(in);
					BufferedReader inReadbuff=new BufferedReader(inReader);
					channel.connect();
					byte[] bufr=new byte[1024];
					String sizeReq=inReadbuff.readLine();
					for (String line=inReadbuff.readLine(); line!=null; line=inReadbuff.readLine())
					{
						sizeReq=line; // the last line of du -c is the grand total
					}
					for (int dex=0;dex<sizeReq.length() && !Character.isWhitespace( sizeReq.charAt(dex))  ; dex++ )
			        {
			    	    sizeOfFiles=sizeOfFiles.concat( Character.toString( sizeReq.charAt(dex) ) );
			        }
					size=size + Integer.parseInt(sizeOfFiles);
					channel.disconnect();
				}
			}
	    	catch (Exception e)
	        {
	            System.err.println( e.toString() );
	            throw e;
	        }
    	    finally
			{
				session.disconnect();
			}
		}
	    return  size * 1024L; // du counts 1024-byte blocks
    }

  /*
   * Just checks that the credential supplied by the user are valid, throws and exception if fails
   */
    @Override
    public void checkConnectivity() throws Exception
    {
		JSch jsch=new JSch();
		UserInfo userinfo= this;
   		Session session = jsch.getSession(this.userName, this.getHostFromUrl(), getPort());
   		session.setUserInfo( userinfo );
    	session.connect(); // if this throws exception than there is something wrong with the input credential supplied.
      	FlexeraLog.debugOut("Connecting to the server " + getHostFromUrl() + " with user as " +this.userName );
    	session.disconnect();
    }
/**
     *    Method to downlaod data from SFTP server to the destination
     *    @param downloadable
     */

    public void downloadFile( String downloadable, DownloadProgress progressMonitorUnsued, DownloadFile downloadFile ) throws Exception
    {
    	long fileSize=0;
		long totSoFar=0;
		java.io.FileOutputStream fos=null;
		JSch jsch = new JSch();
    	File temp=null;
    	String[] folNames= downloadable.split("/");
        String actual="";
        for (int index=3;index<folNames.length;index++ )
	    {
	        actual=actual.concat("/").concat(folNames[index]);
	    }
	    // There may be a number of destinations to be downloaded in that let us create a list of source
	    String[] validfolders=actual.split("<");
	    // Get the connection to the server
        Session session = jsch.getSession(this.userName, this.getHostFromUrl(), getPort());
        session.setUserInfo(this);
        session.connect();
        long netSize = downloadFile.getSizeSelf();
		fireDownloadStarted();
		Channel channel=null;
		OutputStream out=null;
		InputStream in=null;
	    int c=0;
	    String prefix=null;
	    boolean shouldShowPopup=false;
		try
		{
		// Download each requested file from the host
		for ( int index=0; index < validfolders.length; index++ )
		{
			  String folder=validfolders[index];
			  File f = new File(folder);
			  downloadFile.setFileNameWhichIsGoingDownloaded( f.getName() );
			  shouldShowPopup=new File(downloadFile.variableManager.substitute(getDestination())+File.separator+downloadFile.getFileNameWhichIsGoingDownloaded()).exists();
			  if (downloadFile.isShouldShowDialog() && shouldShowPopup)
			  {
				downloadFile.checkExistenceOfTheFile();
			  }
			  if (downloadFile.isShouldDownload() || !shouldShowPopup)
			  {
				for ( DownloadProgressListener listener : (ArrayList<DownloadProgressListener>) getListOfListeners() )
				{
					listener.setProgressText( downloadFile.indeterminateDialogText + downloadFile.getFileNameWhichIsGoingDownloaded() );
				}
				String currentFile = VariableManager.getInstance().substitute(getDestination()) + File.separator + new File(validfolders[index]).getName();
				prefix=null;
				String prefixInter = "scp -f "+ this.getAbsolutePath(validfolders[index]);
			    channel=session.openChannel("exec");
				((ChannelExec)channel).setCommand(prefixInter);
			    // get I/O streams for remote scp
			    out=channel.getOutputStream();
				in=channel.getInputStream();
			    channel.connect();
			    byte[] buf=new byte[1024];
			    // send '\0'
			    buf[0]=0; out.write(buf, 0, 1); out.flush();
			    while(true)
			    {
			      c=readScpResponse(in);
			      if(c!='C'){
				break;
			      }
			      // read '0644 '
			      in.read(buf, 0, 5);
			      fileSize=0L;
			      while(in.read(buf, 0, 1)>=0)
			      {
			        if(buf[0]==' ')break;
			        fileSize=fileSize*10L+(buf[0]-'0');
			      }

			      String file=null;
			      for(int i=0;;i++)
			      {
			        in.read(buf, i, 1);
			        if(buf[i]==(byte)0x0a)
			        {
				  file=new String(buf, 0, i);
				  break;
			        }
			      }
			      // send '\0'
			      buf[0]=0; out.write(buf, 0, 1); out.flush();
			      // read a content of lfile
			      temp=new File(prefix==null ? currentFile : prefix+file);
				  fos=new java.io.FileOutputStream(temp);
				  int foo;
			      while(true)
			      {
							if(buf.length<fileSize) foo=buf.length;
							else foo=(int)fileSize;
							foo=in.read(buf, 0, foo);
							if(foo<0)
							{
					  // error
					break;
							}
							fos.write(buf, 0, foo);
							totSoFar=totSoFar+foo;
							if (netSize>0)
							{
									fireDownloadProgressed(computeProgress(totSoFar, netSize), progressMonitorUnsued, downloadFile);
							}
							fileSize=fileSize-foo;
							if(fileSize==0L) break;
			      }
			      fos.close();
			      fos=null;

			      if(readScpResponse(in)!=0)
			      {
							throw new IOException();
			      }

			      // send '\0'
			      buf[0]=0; out.write(buf, 0, 1); out.flush();
			    }
				channel.disconnect();
				downloadFile.addResourcesToRegistry(temp);
			}
		}
		}
		finally
		{
			if (channel!=null) channel.disconnect();
			session.disconnect();
			if (fos!=null) fos.close();
		}
		fireDownloadEnded();
	}

    /**
     * Reads one scp status byte; logs the message and throws on a warning or error status
     * @param in INputStream
     * @return int
     * @throws IOException
     */
    private static int readScpResponse(InputStream in) throws IOException
    {
    	int c=in.read();
        if(c==0)return c;
        if(c==-1)return c;
        if(c==1 || c==2)
        {
	    StringBuffer sb=new StringBuffer();
	        int cc;
	    do
	    {
				cc=in.read();
				sb.append((char)cc);
	    } while(cc!='\n' && cc!=-1);
	    if(c==1)
	    {
	    	FlexeraLog.debugOut(sb.toString());
				throw new IOException();
	    }
	    if(c==2)
	    {
	    	FlexeraLog.debugOut(sb.toString());
				throw new IOException();
	    }
        }
        return c;
    }

    /**
     *
     * @return String
     */
    public String getPassword() {
        return password;
    }

    /**
     *
     * @param relativePath String
     * @return String

     */
    public String getAbsolutePath(String relativePath)
    {
		if (relativePath.startsWith("//"))
		{
			return relativePath.substring(1);
		}
		if (relativePath.startsWith("/~"))
		{
			relativePath="/home/"+(relativePath.startsWith("/~/") ? this.getName()+relativePath.substring(2) : relativePath.substring(2));
		}
		if  (!(relativePath.startsWith("/home") || relativePath.startsWith("/" + this.getName()) ) )
		{
			relativePath="/"+this.getName()+relativePath;
		}
		if (!relativePath.startsWith("/home"))
		{
			relativePath="/home"+relativePath;
		}

	    return relativePath;
    }

	/* @see com.zerog.ia.installer.actions.AbstractDownloader#getModificationDateAtServer()
	 * No implementation 
	 */	
	@Override
	public Date getModificationDateAtServer()
	{
    	return null;
    }
}
