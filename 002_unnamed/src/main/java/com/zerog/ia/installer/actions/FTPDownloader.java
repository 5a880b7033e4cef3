package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.util.VariableManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Iterator;

import com.zerog.ia.installer.events.DownloadProgressListener;
import unnamed.DownloadProgress;
import unnamed.FlexeraLog;

public class FTPDownloader extends AbstractDownloader
{
  private String userName = null;

  private String password = null;

  private DownloadFile downloadFile = null;

  /**
   * Held only through its getter and setter; no other code here reads or writes it.
   */
  private long sizeOfFileFromServer = 0L;

  public FTPDownloader(String aURLString, String destDirectory, String userName, int port, String pwd, DownloadFile downloadFile) {
    if (!aURLString.toLowerCase().startsWith("ftp://")) {
      setUrl("ftp://" + aURLString);
    }
    else {
      setUrl(aURLString);
    }

    setDestination(destDirectory);
    this.userName = userName;
    this.password = pwd;
    this.downloadFile = downloadFile;
    setPort(port);
    setUrl(getFormattedUrl(getUrl()));
  }

  public String getUserName() {
    return this.userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getPassword() {
    return this.password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public DownloadFile getDownloadFile() {
    return this.downloadFile;
  }

  public void setDownloadFile(DownloadFile downloadFile) {
    this.downloadFile = downloadFile;
  }

  public long getSizeOfFileFromServer() {
    return this.sizeOfFileFromServer;
  }

  public void setSizeOfFileFromServer(long sizeOfFileFromServer) {
    this.sizeOfFileFromServer = sizeOfFileFromServer;
  }

  /**
   * Requires downloadFile to be non-null. It returns 1 only when the file's protocol is 1, and 4
   * for every other value; performDownload uses 4 to pick the no-password path.
   */
  public short getDownloaderType()
  {
    if (this.downloadFile.getProtocol() == 1)
    {
      return 1;
    }

    return 4;
  }

  /**
   * Opens and closes a plain TCP socket to the host and resolved port without logging in, so it
   * only proves that the port is reachable. A refused or unreachable host surfaces as the thrown
   * exception.
   */
  public void checkConnectivity()
    throws Exception
  {
    Socket client = new Socket();
    client.connect(new InetSocketAddress(new URL(getUrl()).getHost(), getSpecifiedPort()));
    FlexeraLog.debugOut("Connecting to the server " + new URL(getUrl()).getHost() + " with user as " + getUserName());
    client.close();
  }

  public int getSpecifiedPort() throws MalformedURLException {
    int port = new URL(getUrl()).getPort();
    if (port == -1) {
      return getPort() > 0 ? getPort() : 21;
    }

    return port;
  }

  public long getSize()
    throws Exception
  {
    return 0L;
  }

  public void performDownload(DownloadProgress aACustomizerDialog, DownloadFile aFile)
    throws Exception
  {
    // totalBytesRead is not reset per file, so progress is measured across all listed files
    // against this single size. When size is 0 or less, no progress events are fired.
    long size = aFile.getSizeSelf();
    long totalBytesRead = 0L;
    fireDownloadStarted();
    BufferedInputStream inputStream = null;
    File downloadedFile = null;
    // the URL's file part may list several files separated by '<'
    String[] arrayOfURLs = new URL(getUrl()).getFile().split("<");
    for (int i = 0; i < arrayOfURLs.length; i++) {
      // Only the last path component becomes the local name, so "/pub/dir/a.zip" is saved as
      // "a.zip" in the destination directory.
      aFile.setFileNameWhichIsGoingDownloaded(new File(arrayOfURLs[i]).getName());
      boolean downloadFileExists = new File(aFile.variableManager.substitute(getDestination()) + File.separator + aFile.getFileNameWhichIsGoingDownloaded()).exists();
      // The existence prompt runs only when the file is already on disk and showing it is enabled.
      // It comes before the isShouldDownload check below, which it can influence.
      if ((aFile.isShouldShowDialog()) && (downloadFileExists)) {
        aFile.checkExistenceOfTheFile();
      }

      // A file that already exists is skipped unless aFile asks for it to be downloaded again.
      if ((aFile.isShouldDownload()) || (!downloadFileExists)) {
        Iterator iterator = getListOfListeners().iterator();
        while (iterator.hasNext()) {
          DownloadProgressListener listener = (DownloadProgressListener)iterator.next();
          listener.setProgressText(aFile.indeterminateDialogText + aFile.getFileNameWhichIsGoingDownloaded());
        }

        String userName = VariableManager.getInstance().substitute(getUserName());
        // User name and password are URL-encoded so that characters such as '@' or ':' do not
        // break the authority part. A null password is sent as an empty one. This connection is
        // only read in the else branch below.
        URLConnection connection = new URL(new URL(getUrl()).getProtocol() + "://" + URLEncoder.encode(userName) + ":" + URLEncoder.encode(getPassword() == null ? "" : getPassword()) + "@" + new URL(getUrl()).getHost() + ":" + getSpecifiedPort() + arrayOfURLs[i]).openConnection();

        // without a password the file is opened without credentials
        if ((getDownloaderType() == 4) && ((getPassword() == null) || (getPassword().equals("")))) {
          // This URL carries no user information at all.
          inputStream = new BufferedInputStream(new URL(new URL(getUrl()).getProtocol() + "://" + new URL(getUrl()).getHost() + ":" + getSpecifiedPort() + arrayOfURLs[i]).openStream());
        }
        else {
          try {
            inputStream = new BufferedInputStream(connection.getInputStream());
          }
          catch (IOException e) {
            // The login-failure flag is set on aFile and the exception is rethrown. Any remaining
            // files and fireDownloadEnded are then skipped.
            aFile.setFlagForFtpLoginException(true);
            throw e;
          }

        }

        // Substitution runs on the destination and then again on the whole path, so variables that
        // appear in the remote file name or in the first substitution's result are also resolved.
        String fileName = VariableManager.getInstance().substitute(VariableManager.getInstance().substitute(getDestination()) + File.separator + new File(arrayOfURLs[i]).getName());

        downloadedFile = new File(fileName);

        FileOutputStream outputstream = null;
        BufferedOutputStream bufferedoutputstream = null;
        try {
          if (!downloadedFile.exists()) {
            downloadedFile.createNewFile();
          }

          // FileOutputStream truncates any existing file, so a re-download replaces the old
          // content rather than appending to it.
          outputstream = new FileOutputStream(downloadedFile);

          bufferedoutputstream = new BufferedOutputStream(outputstream, 1024);

          byte abyte0[] = new byte[1024];
          int i1 = 0;

          // read returns -1 only at end of stream; a read of zero bytes writes nothing and simply
          // loops.
          while ((i1 = inputStream.read(abyte0, 0, 1024)) >= 0) {
            bufferedoutputstream.write(abyte0, 0, i1);
            totalBytesRead += i1;
            if (size > 0L) {
              fireDownloadProgressed(computeProgress(totalBytesRead, size), aACustomizerDialog, aFile);
            }
          }
          // Registration happens only after the full copy succeeds; a read or write exception
          // skips it.
          aFile.addResourcesToRegistry(downloadedFile);
        }
        finally {
          try {
            // Closing the buffered stream also flushes and closes the underlying FileOutputStream,
            // so the raw stream is closed directly only when buffering was never set up.
            if (bufferedoutputstream != null) {
              bufferedoutputstream.close();
            }
            else if (outputstream != null) {
              outputstream.close();
            }
          }
          finally {
            // The inner finally closes the input stream even when closing the output throws.
            inputStream.close();
          }
        }
      }
    }
    fireDownloadEnded();
  }

  /**
   * The port comes from getSpecifiedPort, which reads the current getUrl() rather than the url
   * argument. User information in the input is dropped because only the host is kept. A malformed
   * URL prints its stack trace and is returned unchanged.
   */
  public String getFormattedUrl(String url) {
    try {
      return new URL(url).getProtocol() + "://" + new URL(url).getHost() + ":" + getSpecifiedPort() + new URL(url).getFile();
    } catch (MalformedURLException e) {
      e.printStackTrace(); }
    return url;
  }

  public Date getModificationDateAtServer()
  {
    return null;
  }
}
