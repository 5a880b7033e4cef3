package com.zerog.ia.installer.util;

import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The designer's settings (designer.* keys), kept in the user's hidden directory under
 * preferences/com.zerog.ia.Preferences.properties. Changes reach the file on writeProperties().
 */
public class Preferences
{
  private static Preferences instance;

  private final File file;
  private final Properties properties = new Properties();

  private Preferences(File file)
  {
    this.file = file;
    if (file.isFile())
    {
      try (InputStream in = new FileInputStream(file))
      {
        properties.load(in);
      }
      catch (Exception e)
      {
        System.err.println("Preferences: could not read " + file + ": " + e.getMessage());
      }
    }
  }

  public static synchronized Preferences getPreferences()
  {
    if (instance == null)
    {
      instance = new Preferences(new File(ZGUtil.getHiddenIADirectory().getPath() + File.separator
          + "preferences" + File.separator + "com.zerog.ia.Preferences.properties"));
    }
    return instance;
  }

  /** The folder of the VM packs shipped with the designer: designer.installer.vms.directory, else resource/installer_vms. */
  public File getInstallerVMsDirectory()
  {
    String path = getStringProperty("designer.installer.vms.directory", null);
    return path != null ? new File(path) : new File(ZGUtil.getResourceDirectory(), "installer_vms");
  }

  public synchronized String getStringProperty(String key, String defaultValue)
  {
    return properties.getProperty(key, defaultValue);
  }

  public synchronized void setStringProperty(String key, String value)
  {
    if (value == null)
      properties.remove(key);
    else
      properties.setProperty(key, value);
  }

  public boolean getBooleanProperty(String key)
  {
    return getBooleanProperty(key, false);
  }

  public synchronized boolean getBooleanProperty(String key, boolean defaultValue)
  {
    String value = properties.getProperty(key);
    return value == null ? defaultValue : Boolean.valueOf(value.trim()).booleanValue();
  }

  public synchronized void setBooleanProperty(String key, boolean value)
  {
    properties.setProperty(key, String.valueOf(value));
  }

  public synchronized int getIntegerProperty(String key, int defaultValue)
  {
    try
    {
      return Integer.parseInt(properties.getProperty(key, "").trim());
    }
    catch (NumberFormatException e)
    {
      return defaultValue;
    }
  }

  public synchronized void setIntegerProperty(String key, int value)
  {
    properties.setProperty(key, String.valueOf(value));
  }

  private static final String RECENT_PROJECT_KEY = "designer.recentprojects.";
  private static final int MAX_RECENT_PROJECTS = 10;

  /** The recently used project files, the latest first. */
  public synchronized java.util.Vector getProjectFiles()
  {
    java.util.Vector files = new java.util.Vector();
    for (int i = 0; i < MAX_RECENT_PROJECTS; i++) {
      String path = properties.getProperty(RECENT_PROJECT_KEY + i);
      if (path != null) {
        files.addElement(new File(path));
      }
    }
    return files;
  }

  /** The recent project files (latest first), as the designer's file choosers start from them. */
  public synchronized java.util.Enumeration elements()
  {
    return getProjectFiles().elements();
  }

  private void setProjectFiles(java.util.Vector files)
  {
    for (int i = 0; i < MAX_RECENT_PROJECTS; i++) {
      if (i < files.size()) {
        properties.setProperty(RECENT_PROJECT_KEY + i, ((File)files.elementAt(i)).getAbsolutePath());
      } else {
        properties.remove(RECENT_PROJECT_KEY + i);
      }
    }
  }

  /** Puts the project file at the top of the recent projects. */
  public synchronized void append(File projectFile)
  {
    if (projectFile == null) {
      return;
    }
    java.util.Vector files = getProjectFiles();
    files.removeElement(projectFile.getAbsoluteFile());
    files.insertElementAt(projectFile.getAbsoluteFile(), 0);
    setProjectFiles(files);
  }

  public synchronized void removeFileFromRecentProjects(File projectFile)
  {
    java.util.Vector files = getProjectFiles();
    if (files.removeElement(projectFile.getAbsoluteFile())) {
      setProjectFiles(files);
    }
  }

  public synchronized void writeProperties()
  {
    file.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(file))
    {
      properties.store(out, "Designer preferences");
    }
    catch (Exception e)
    {
      System.err.println("Preferences: could not write " + file + ": " + e.getMessage());
    }
  }
}
