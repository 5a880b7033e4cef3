package unnamed;

import java.io.IOException;

/**
 * The <code>Shell</code> class alows determination of what shell an environment uses.  It also
 * allows a comparisson of shells of differing machines; useful to help determine whether or not
 * installer scripts can be run on a given shell, or whether custom actions need to be performed.
 */
public class Shell  {

  /* This is the name of the shell as resolved from $SHELL */
  private String shell = null;
  /* Base shell name, without path info or ksh symlink names */
  private String shellName = null;
  
  /**
   * The POSIX Bourne-compatible shells.
   */
  private static String[] bourneShells = new String[] { "sh", "ksh", "jsh", "bash", "zsh", "qsh" };
  
  /**
   * The POSIX C shells.
   */
  private static String[] cShells = new String[] { "csh", "tcsh" };
  
  /**
   * Gets the current default shell.
   */
  public Shell() throws IOException {
    this(FlexeraShellEnvironment.getInstance());
  }
  
  /**
   * Use an environment object.
   */
  public Shell(FlexeraShellEnvironment env) throws IOException {
    // The value is compared with "" below, so an unset variable is taken to come back as an empty
    // string.
    String shell = env.getVariable("SHELL");
    /* TEST FIRST UNDER QSHELL */
    /* Check for qsh, if the environment variable SHELL not set. */
    if (shell.equals("") && !env.getVariable("QSH_VERSION").equals("")) /* Qsh set */
      shell = "/usr/bin/sh";
    setShell(shell);
  }
  
  /**
   * Create a new shell if the command path is know already.
   */
  public Shell(String command) throws IOException {
    setShell(command);
  }
  
  private void setShell(String command) throws IOException {
    // A bare name without a slash is used both as the path and as the name.
    if (command.indexOf("/") < 0) { /* If the shell does NOT contain a slash in the path. */
      shell = new String(command);
      shellName = new String(command);
    } else { /* The shell path is useable */
      shell = new String(command);
      shellName = baseName(command);
    }
  }
  
  /* Returns just the shell name from the full path */
  public static String baseName(String command) {
    int length = command.length();
    
    // A single trailing quote is dropped, e.g. "/bin/ksh'" gives "ksh"; an empty string throws
    // here.
    if (command.charAt(length - 1) == '\'') length--;
    
    return command.substring(command.lastIndexOf("/") + 1, length);
  }
  
  /**
   * Returns the base shell name; i.e. not including path info or ksh symlink names.
   */
  public String getShellName() {
    return shellName;
  }
  
  /**
   * Checks the name passed in against a list of Bourne-compatible (POSIX) shells.
   */
  public static boolean isBourneShell(String name) {
    // check known bourne shells
    for (int i = 0; i < bourneShells.length; i++) {
      if (name.equals(bourneShells[i])) return true;
    }
    return false;
  }
  
  /**
   * Checks the name passed in against a list of C shells.
   */
  public static boolean isCShell(String name) {
    // check known c shells
    for (int i = 0; i < cShells.length; i++) {
      if (name.equals(cShells[i])) return true;
    }
    return false;
  }
  
  /**
   * Matches other shell name.
   */
  public boolean matchesShell(String shell) {
    boolean x = false;
    
    if (getShellName().equals(shell)) {
      x = true; // yes straightforward
    } else if ((getShellName().equals("zsh") && !shell.equals("zsh")) || (!getShellName().equals("zsh") && shell.equals("zsh"))) {
      x = false; // no zsh vs. non-zsh
    } else if (isBourneShell(getShellName()) && isBourneShell(shell)) {
      x = true;
    } else if (isCShell(getShellName()) && isCShell(shell)) {
      x = true;
    }
    return x;
  }
  
  /**
   * Matches either the c or bourne family (csh vs. sh).
   */
  public boolean matchesShellFamily(String shell) {
    boolean x = false;
    if (isBourneShell(getShellName()) && isBourneShell(shell)) x = true;
    if (isCShell(getShellName()) && isCShell(shell)) x = true;
    return x;
  }
  
  /**
   * Tests compatibility.
   */
  public boolean isCompatibleWith(Shell other) {
    String shell = other.getShellName();
    // Both checks must pass, so an unknown name matches only when it is identical and in a known
    // family.
    return (matchesShell(shell) && matchesShellFamily(shell));
  }
  
} /* class Shell */
