/*
 * An Ant task that builds a Catalina manager "/deploy" request from its attributes and passes it,
 * with an optional WAR body stream, to the inherited execute(String, InputStream, String, int).
 * Attribute values arrive through the setters or the public fields. execute() runs the superclass
 * checks, then requires path and at least one of war, localWar, config or tag, and then opens the
 * body. A war value starting with "file:" is opened as a URL after a process-wide SSL socket
 * factory is installed; that factory's trust manager checks each certificate's validity dates and
 * then defers to the platform's default trust manager. Any other war value is read as a local
 * file.
 */
package com.zerog.ia.installer.jee;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.tools.ant.BuildException;

import unnamed.InstallerLog;

public class SSLDeployTask extends org.apache.catalina.ant.AbstractCatalinaTask
{
  /**
   * A null field means the attribute was not given; the checks in execute() rely on that.
   */
  public java.lang.String config = null;
  public java.lang.String localWar = null;
  public java.lang.String path = null;
  public java.lang.String tag = null;
  /**
   * Only true adds "&update=true" to the query; false adds nothing.
   */
  public boolean update = false;
  public java.lang.String war = null;
  
  public java.lang.String getConfig()
  {
    return config;
  }
  
  public void setConfig(java.lang.String config) {
    this.config = config;
  }
  
  public java.lang.String getLocalWar() {
    return localWar;
  }
  
  public void setLocalWar(java.lang.String localWar) {
    this.localWar = localWar;
  }
  
  public java.lang.String getPath() {
    return path;
  }
  
  public void setPath(java.lang.String path) {
    this.path = path;
  }
  
  public java.lang.String getTag() {
    return tag;
  }
  
  public void setTag(java.lang.String tag) {
    this.tag = tag;
  }
  
  public boolean getUpdate() {
    return update;
  }
  
  public void setUpdate(boolean update) {
    this.update = update;
  }
  
  public java.lang.String getWar() {
    return war;
  }
  
  public void setWar(java.lang.String war) {
    this.war = war;
  }

  /**
   * A factory initialised with a null KeyStore uses the platform's default trust store; the first
   * X509TrustManager it returns is used, and a GeneralSecurityException is thrown if there is
   * none.
   */
  private static X509TrustManager defaultTrustManager() throws GeneralSecurityException
  {
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    tmf.init((KeyStore) null);
    for (TrustManager tm : tmf.getTrustManagers()) {
      if (tm instanceof X509TrustManager) {
        return (X509TrustManager) tm;
      }
    }
    throw new GeneralSecurityException("No default X509TrustManager available");
  }
  
  @Override
  public void execute()
    throws BuildException
  {
    // The inherited execute runs first, so its failures are reported before this task's attribute
    // checks.
    super.execute();

    if (path == null) {
      throw new BuildException("Must specify 'path' attribute");
    }

    // A path alone is rejected; at least one of these four attributes must also be set.
    if ((war == null) && (localWar == null) && (config == null) && (tag == null))
    {
      throw new BuildException("Must specify either 'war', 'localWar', 'config', or 'tag' attribute");
    }

    // When war is null these stay null, null and -1, so the request is sent with no body; -1 means
    // the length is unknown.
    BufferedInputStream stream = null;
    java.lang.String contentType = null;
    int contentLength = -1;
    if (war != null) {
      if (war.startsWith("file:")) {
        try {
          // Certificates are checked against their validity dates and the platform's default trust store.
          final X509TrustManager platformTrust = defaultTrustManager();
          // The single manager in this array rejects every certificate that platformTrust rejects,
          // and also rejects any certificate outside its validity dates.
          TrustManager[] trustAllCerts = { new X509TrustManager()
          {
            @Override
            public X509Certificate[] getAcceptedIssuers()
            {
              return platformTrust.getAcceptedIssuers();
            }

            @Override
            public void checkClientTrusted(java.security.cert.X509Certificate[] certs, java.lang.String authType) throws CertificateException
            {
              java.lang.StringBuilder certInfo = new java.lang.StringBuilder();
              InstallerLog.warningOut("Client Trust Validation: client with authType=" + authType);
              // Each certificate in the chain is logged and date-checked in order. For example, if
              // a certificate's notAfter was yesterday, dateValid is false and a
              // CertificateException is thrown before platformTrust is consulted.
              for (X509Certificate cert : certs) {
                certInfo.append("\nCertificate:\t");
                javax.security.auth.x500.X500Principal principal = cert.getIssuerX500Principal();
                if (principal != null) {
                  certInfo.append("Issued by: " + principal.getName());
                }
                Date notValidBefore = cert.getNotBefore();
                Date notValidAfter = cert.getNotAfter();
                boolean dateValid = isWithinValidity(notValidBefore, notValidAfter);
                certInfo.append("\nCertificate not valid before : " + notValidBefore).append("\nCertificate not valid after : " + notValidAfter).append("\nDate Valid" + (dateValid ? "YES" : "NO"));
                InstallerLog.warningOut(certInfo.toString());
                if (!dateValid) {
                  throw new CertificateException("Certificate expired...");
                }
              }
              // This is reached only after every certificate passes the date check; any exception
              // from the platform check propagates to the handshake.
              platformTrust.checkClientTrusted(certs, authType);
            }

            // The bounds are inclusive: a current time equal to notBefore or notAfter counts as
            // valid, because only a strictly earlier or later time fails.
            private boolean isWithinValidity(Date notBefore, Date notAfter)
            {
              Date currentDate = Calendar.getInstance().getTime();
              boolean validity = true;
              if ((currentDate.compareTo(notBefore) < 0) || (currentDate.compareTo(notAfter) > 0)) {
                validity = false;
              }
              return validity;
            }

            @Override
            public void checkServerTrusted(java.security.cert.X509Certificate[] certs, java.lang.String authType)
              throws CertificateException
            {
              java.lang.StringBuilder certInfo = new java.lang.StringBuilder();
              InstallerLog.warningOut("Server Trust Validation: client with authType=" + authType);
              for (X509Certificate cert : certs) {
                certInfo.append("\nCertificate:\t");
                javax.security.auth.x500.X500Principal principal = cert.getIssuerX500Principal();
                if (principal != null) {
                  certInfo.append("Issued by: " + principal.getName());
                }
                Date notValidBefore = cert.getNotBefore();
                Date notValidAfter = cert.getNotAfter();
                boolean dateValid = isWithinValidity(notValidBefore, notValidAfter);
                certInfo.append("\nCertificate not valid before : " + notValidBefore).append("\nCertificate not valid after : " + notValidAfter).append("\nDate Valid" + (dateValid ? "YES" : "NO"));
                InstallerLog.warningOut(certInfo.toString());
                if (!dateValid) {
                  throw new CertificateException("Certificate expired...");
                }
              }
              // As with client checks, the platform trust store has the final say once all dates
              // pass.
              platformTrust.checkServerTrusted(certs, authType);
            }
          } };
          SSLContext sc = SSLContext.getInstance("SSL");
          // Passing null key managers means this context presents no client certificate.
          sc.init(null, trustAllCerts, new SecureRandom());
          // This replaces the default for every HttpsURLConnection created afterwards in the JVM,
          // not only this one, and it stays in effect after the task ends.
          HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
          
          java.net.URL url = new java.net.URL(war);
          java.net.URLConnection conn = url.openConnection();
          // getContentLength returns -1 when the length is unknown; that value is passed on
          // unchanged.
          contentLength = conn.getContentLength();
          stream = new BufferedInputStream(conn.getInputStream(), 1024);
        } catch (Exception e) {
          e.printStackTrace();
          throw new BuildException(e);
        }
      }
      else {
        try {
          // Without the "file:" prefix, war is treated as a filesystem path. contentLength stays
          // -1 in this branch.
          stream = new BufferedInputStream(new java.io.FileInputStream(war), 1024);
        } catch (IOException e) {
          throw new BuildException(e);
        }
      }
      // The content type is set for both branches whenever war is given.
      contentType = "application/octet-stream";
    }

    // Each value is URL-encoded with the task's charset. For example, with UTF-8 a path of "/my
    // app" gives "/deploy?path=%2Fmy+app".
    StringBuffer buffer = new StringBuffer("/deploy");
    try {
      buffer.append("?path=").append(java.net.URLEncoder.encode(path, getCharset()));
      // config and localWar are sent only when war is null, because a war value is uploaded as the
      // body instead.
      if (war == null) {
        if (config != null) {
          buffer.append("&config=").append(java.net.URLEncoder.encode(config, getCharset()));
        }
      }
      if (war == null) {
        if (localWar != null) {
          buffer.append("&war=").append(java.net.URLEncoder.encode(localWar, getCharset()));
        }
      }
      if (update)
        buffer.append("&update=true");
      // tag is sent whether or not war is given.
      if (tag != null) {
        buffer.append("&tag=").append(java.net.URLEncoder.encode(tag, getCharset()));
      }
    } catch (java.io.UnsupportedEncodingException e) {
      // An unsupported charset name fails the build and names the charset.
      throw new BuildException("Invalid 'charset' attribute: " + getCharset());
    }

    // stream is null when war was not given; the inherited execute sends the request.
    execute(buffer.toString(), stream, contentType, contentLength);
  }
}
