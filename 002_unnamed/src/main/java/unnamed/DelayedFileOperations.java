/*
 * Keeps one shared record of file deletes and moves that are registered with Windows for the next
 * reboot, and keeps the $RESTART_NEEDED$ installer variable in step with what those operations
 * demand. Each schedule or queue method first checks the pending list or table so a repeated
 * request is skipped. It then registers the operation through the native wrapper, records it, and
 * may raise the restart level. The level only ever rises, from none to recommended to required,
 * and each rise rewrites the variable. A static block seeds the variable with NO when it is unset.
 * cleanupTempDirectory acts only once the level has reached required.
 */
package unnamed;

import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.util.TemporaryDirectory;
import com.zerog.util.ZGUtil;
import com.zerog.util.nativelib.win32.WindowsFileServicesWrapper;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Registers file deletes and moves that Windows performs on the next reboot,
 * and keeps the restart-needed variable up to date.
 */
public class DelayedFileOperations {

  /**
   * The three levels are ordered numbers so raiseRestartLevel can compare them with a plain
   * greater-than, and restartValueFor maps each to its variable text; any other number makes that
   * mapping throw.
   */
  private static final int RESTART_NECESSITY_NONE = 95;
  private static final int RESTART_NECESSITY_RECOMMENDED = 98;
  private static final int RESTART_NECESSITY_REQUIRED = 100;

  /**
   * Starts at none and is only changed by raiseRestartLevel, so it can never go back down.
   */
  private int restartLevel = RESTART_NECESSITY_NONE;

  /**
   * Filenames registered for deletion; the isPendingDelete check in every caller keeps each name
   * in here at most once.
   */
  private Vector pendingDeletes = new Vector();
  /**
   * Maps a source file to its move destination; a later move of the same source to a different
   * destination overwrites the entry, because put replaces the old value.
   */
  private Hashtable pendingMoves = new Hashtable();

  /**
   * Created on the first getInstance call and reused afterwards.
   */
  private static DelayedFileOperations instance = null;
  // Set to true if the optimized clean up of the temporary directory
  // has been executed
  private boolean cleanupDone = false;

  static {
    VariableFacade variableFacade = VariableFacade.getInstance();
    
    // Only fills in a value when none exists, so a value set before this class loads is kept.
    if (variableFacade.getVariable("$RESTART_NEEDED$") == null) {
      variableFacade.setVariable("$RESTART_NEEDED$",
        "NO");
    }
  }

  public static DelayedFileOperations getInstance() {
    if (instance == null) {
      instance = new DelayedFileOperations();
    }

    return instance;
  }

  /**
   * Unlike scheduleDeleteOnReboot, this marks a restart only as recommended. Both methods share
   * pendingDeletes, so a name registered by either one is skipped by the other.
   */
  public void scheduleCleanupOnReboot(String filename) {
    if (isPendingDelete(filename) == false) {
      FlexeraLog.debugOut("REGISTERING DELAYED CLEANUP TO REBOOT" + filename);
      deleteFileOnWindows(filename);
      pendingDeletes.addElement(filename);
      raiseRestartLevel(RESTART_NECESSITY_RECOMMENDED);
    }
  }

  /**
   * Schedules a file move for the next reboot.
   */
  public void scheduleMoveOnReboot(String filename, String destination) throws InstallerException {
    // A move with the same source and the same destination is skipped, while the same source with
    // a new destination is registered again.
    if (isPendingMove(filename, destination) == false) {
      FlexeraLog.debugOut("REGISTERING DELAYED MOVE TO REBOOT: From: " + filename + " To: " + destination);
      // Registration comes before recording, so if it throws, nothing is stored and the restart
      // level stays as it was.
      moveFileOnWindows(filename, destination);
      pendingMoves.put(filename, destination);
      raiseRestartLevel(RESTART_NECESSITY_REQUIRED);
    }
  }

  public void scheduleDeleteOnReboot(String filename) {
    if (isPendingDelete(filename) == false) {
      FlexeraLog.debugOut("REGISTERING DELAYED DELETE TO REBOOT" + filename);
      deleteFileOnWindows(filename);
      pendingDeletes.addElement(filename);
      raiseRestartLevel(RESTART_NECESSITY_REQUIRED);
    }
  }
  
  /**
   * Registers and records the delete but leaves the restart level and the variable untouched.
   */
  public void queueDeleteOnReboot(String filename) {
    if (isPendingDelete(filename) == false) {
      FlexeraLog.debugOut("REGISTERING DELAYED DELETE TO REBOOT" + filename);
      deleteFileOnWindows(filename);
      pendingDeletes.addElement(filename);
    }
  }

  private void deleteFileOnWindows(String filename) {
    // Register the delay delete with Windows - that way we
    // have a change of actually getting the file deleted.
    WindowsFileServicesWrapper.deleteOnReboot(filename);
  }

  private void moveFileOnWindows(String fromFile, String toFile) throws InstallerException {
    try {
      WindowsFileServicesWrapper.moveOnReboot(fromFile, toFile);
    } catch (RuntimeException e) {
      // Any RuntimeException from the native move is turned into a checked InstallerException that
      // carries both paths.
      throw new InstallerException("Move operation not yet supported for Win9x long file names",
        "registering move", e, "from: " + fromFile + " to: " + toFile);
    }
  }

  public boolean isPendingDelete(String filename) {
    return pendingDeletes.contains(filename);
  }

  private boolean isPendingMove(String fromFile, String toFile) {
    // containsKey is checked first so that get is never called for a missing source.
    return pendingMoves.containsKey(fromFile) &&
      pendingMoves.get(fromFile).equals(toFile);
  }

  private void raiseRestartLevel(int newLevel) {
    // Lower or equal requests are ignored. For example, with the level at 98, a request for 98
    // changes nothing, while a request for 100 sets YES_REQUIRED. A later cleanup at 98 then
    // leaves YES_REQUIRED in place.
    if (newLevel > restartLevel) {
      restartLevel = newLevel;
      VariableFacade.getInstance().setVariable(
        "$RESTART_NEEDED$", restartValueFor(getRestartLevel()));
    }
  }

  private String restartValueFor(int level) {
    switch (level) {
      case RESTART_NECESSITY_NONE:
        return "NO";
      case RESTART_NECESSITY_RECOMMENDED:
        return "YES_RECOMMENDED";
      case RESTART_NECESSITY_REQUIRED:
        return "YES_REQUIRED";
      default:
        throw new RuntimeException();
    }
  }

  private int getRestartLevel() {
    return restartLevel;
  }

  /**
   * If a restart is required, registers the temporary directory
   * for deletion on the next reboot (once, Windows only).
   */
  public void cleanupTempDirectory(String tempdirectoryName) {
    if ((getRestartLevel() == RESTART_NECESSITY_REQUIRED) && (cleanupDone == false)
      && (ZGUtil.WIN32))
    {
      // Set before the work is tried, so a failure below is not retried on a later call.
      cleanupDone = true;

      try {
        FlexeraFile tempDirectory =
          new FlexeraFile(
            TemporaryDirectory.getSystemInstance(),
            tempdirectoryName);
        // The directory under the system temporary directory is registered only when canBeRemoved
        // reports true.
        if (tempDirectory.canBeRemoved()) {
          WindowsFileServicesWrapper.deleteOnReboot(tempDirectory.getAbsolutePath());
        }
      } catch (Exception e) {
        // Any failure is printed and swallowed; the caller is not told.
        System.err.println("Exception getting temp directory");
      }
    }
  }

}
