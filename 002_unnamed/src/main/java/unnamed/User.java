package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The <code>User</code> class allows low-level information about a user represented by the name as
 * given in the environment.
 */
public class User {

  /* The user's name */
  private String name = null;
  private String homeDir = null;
  
  private Shell shell = null;

  private static String defaultName = "";
  static {
    // determine user's default name from the last part of the home directory
    defaultName = System.getProperty("user.home");
    // Takes the last '/' segment of user.home, e.g. "/home/abc" gives "abc"; a path without '/' is
    // kept whole.
    defaultName = defaultName.substring(defaultName.lastIndexOf("/") + 1);
  }
  
  /**
   * Construct this object using the default user name.
   */
  public User() throws FileNotFoundException, IOException {
    this(defaultName);
  }
  
  public User(String login) throws FileNotFoundException, IOException {
    FlexeraShellEnvironment env = FlexeraShellEnvironment.getInstance();
    name = login;
    // The home directory comes from HOME and the shell from the environment, whatever login is
    // passed.
    homeDir = env.getVariable("HOME");
    shell = new Shell(env);
  }
  
  public String getName() {
    return name;
  }
} /* class User */
