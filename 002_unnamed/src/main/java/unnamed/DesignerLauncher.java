package unnamed;

import com.zerog.ia.designer.build.BuildSettings;
import com.zerog.ia.designer.gui.DialogAboutIA;
import com.zerog.ia.designer.util.DesignerUtil;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.Preferences;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Frame;
import java.beans.Beans;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The main class for the IA Designer.
 */
public class DesignerLauncher
{
  public static Vector openFrames = new Vector(3, 1);
  public static volatile boolean running = true;


  // Tries to close the project attached to the passed in Designer Frame. Returns
  // 'true' if the frame was unloaded, 'false' if it couldn't be unloaded.
  public static boolean closeProject(Frame f, Installer i) {
    if ( i != null ) {

      BuildSettings settings = i.getBuildSettings();
      Thread backgroundBuilder = settings.getBackgroundBuilder();

      // Stops any running background build with the deprecated Thread.stop, then waits a fixed
      // second before releasing the project's registry manager.
      if (backgroundBuilder != null) {
        if(backgroundBuilder.isAlive())
          backgroundBuilder.stop();
        
        try {Thread.sleep( 1000 );} catch (InterruptedException ex) {}
      }

      InstallerBuilder irmgr = (InstallerBuilder)
        InstallerBuilder.getInstance(i);
      irmgr.release();
    }

    // Returns false when the frame was not in openFrames, even though the project was still
    // released.
    return openFrames.removeElement(f);
  }

  /**
   * Returns the first class path entry that ends with the given path, or the
   * last entry if none does.
   */
  public static String findClassPathEntry(String classPathEntry)
  {
    String next = null;
    StringTokenizer st = new StringTokenizer(System.getProperty("java.class.path"), 
      System.getProperty("path.separator"));
    // Ends on the first matching entry. If none matches, next keeps the last entry, and it stays
    // null when the class path is empty.
    while(st.hasMoreElements())
    {
      next = (String)st.nextElement();
      
      if(ZGUtil.removeTrailingSlashes(next).endsWith(ZGUtil.removeTrailingSlashes(classPathEntry)))
        break;
    }
    
    return next;
  }
  
  /**
   * Return the build version string without revision information.
   */
  public static String getBuildVersion()
  {
    return getBuildString(false);
  }


  /**
   * Return the build version, prefixed with "Build " unless it is a development build.
   */
  public static String getBuildString(boolean includeRevisionInfo)
  {
    String sBuild = readBuildVersion(includeRevisionInfo);
    if(sBuild.startsWith("Development build"))
      return sBuild;
    return "Build " + sBuild;
  }
  

  /**
   * Reads the build number from the "BuildVersion" file in the resource
   * directory of the class path.
   *
   * @return the String representing the installer's build version number
   */
  public static String readBuildVersion(boolean includeRevisionInfo)
  {
    // Used when no build number can be read
    String buildNumber = "Development build";

    try
    {
      // Open a binary stream to the build version file.
      DataInputStream dis = new DataInputStream(new FileInputStream(findClassPathEntry("resource") + 
        File.separator + "BuildVersion"));

      // Pull out the number
      buildNumber = Integer.toString(dis.readInt());

      dis.close();
    }
    catch(Exception ex)
    {
      // Unable to read installer build number, oh well.
    }


    if(includeRevisionInfo)
    {
      String buildTag = FlexeraProductInfo.getRevisionInfo();
      // Appends revision text only if it is non-blank, for example "1234 (tag)".
      if(buildTag != null && !buildTag.trim().equals(""))
        buildNumber = buildNumber + " (" + buildTag + ")";
    }

    return buildNumber;
  }

  /**
   * Starts the designer, with the project file given as the first argument, if any.
   */
  public static void main(String[] args) {
    launchDesignerWithProject(args.length > 0 ? args[0] : null);
  }

  /**
   * Creates and shows the IA Designer.
   */
  public static void launchDesigner(){
    launchDesignerWithProject(null);
  }

   /**
   * Creates and shows the IA Designer.
   */
  public static void launchDesignerWithProject(String projectFile){
    
    FlexeraDesignTimeInit.init();
    Beans.setDesignTime(true);   
    
    // Shows the notice only within 30 days of expiry, and only if the user has not turned it off.
    // Any failure here is printed and the launch goes on.
    if (LicenseChecker.isStandardLicensed() && FlexeraLicenseInfoStore.getInstance().getLicenseInfo().hasExpiryDate()){
        try {
            String days = FlexeraLicenseInfoStore.getInstance().getLicenseInfo().getDaysRemaining();
            if (days != null && NumericUtil.isNumeric(days)){
                int expiryDays = Integer.parseInt(days);
                if (expiryDays <= 30) {
                    String licenseEndDate = FlexeraLicenseInfoStore.getInstance().getLicenseInfo().getExpiryDate();

                    String daystxt = days.trim().equals("1") ? "day" : "days";
                    String licenseExpiryMessage = (IAResourceBundle.getValue("Designer.License.noticeMessageStart") + " \n" + days + " " + daystxt + ", on " + licenseEndDate + ", " + IAResourceBundle.getValue("Designer.License.noticeMessageEnd"));
                    if (Preferences.getPreferences().getBooleanProperty("designer.show.license.expiry.notice", true)) {
                        DesignerUtil.showLicenseExpiryNotice(licenseExpiryMessage, "designer.show.license.expiry.notice");
                    }
                }
            }
        } catch (Throwable th){
            System.err.println("Could not display license expiry notice");
        }
    }

    File InstallerTempDir = new File(findClassPathEntry("resource"), "designerTemp");
    // mkdirs makes designerTemp and also a dummy.txt directory, which is then deleted, so only
    // designerTemp is left.
    File cacheLock = new FlexeraFile(InstallerTempDir.getPath(), "dummy.txt");
    cacheLock.mkdirs();
    cacheLock.delete();

    Frame frame = null;
    File pFile = null;
    Installer installer = null;

    if(projectFile != null) {
      File origPFile = new File(projectFile);
      pFile = new File(origPFile.getAbsolutePath());

    }

     // Loads the project only when the file exists; a failed load leaves installer null and goes
     // to the empty-designer branch.
     if(pFile != null && pFile.exists()) {

      frame = new Frame();
      frame.addNotify();
      GfxUtil.centerOnScreen(frame);

      try {
        installer = BuildInstaller.openInstallerWithOptions(frame, pFile, true, true);
      } catch(Exception ex) {
        System.err.println("IADesigner: error attempting to load project file: " + projectFile);
        ex.printStackTrace();
      }
    }

    // pFile is non-null whenever projectFile is, so calling exists() here cannot throw.
    if (projectFile != null && pFile.exists() && installer != null){
        
        DialogAboutIA splashScreen = new DialogAboutIA(null,true);
        splashScreen.setVisible(true);
      DesignerGUI d = new DesignerGUI(false);
      d.initLayout();
      d.setInstallerObject(installer);
      splashScreen.block();
      splashScreen.setVisible(false);
      d.setVisible(true);
      installer.setSaveDirty(false);
    }
    else {

        if (projectFile != null) {
          if (!pFile.exists()){
            System.err.println("InstallAnywhere: " + projectFile + " doesn't exist.");
          }
          else{
            System.err.println("InstallAnywhere: error occurred while loading: " + projectFile);
          }
        }

        DesignerGUI designer = null;
        Frame f = new Frame();
        f.addNotify();

        try {
            if (!(ZGUtil.MACOS || ZGUtil.MACOSX)){
                
                // On Unix and Solaris the splash closes on its own timer. On other non-Mac systems
                // it stays up until the finally block clears running.
                if (ZGUtil.UNIX_LINUX || ZGUtil.SOLARIS){
                    new Thread(new Runnable(){
                        public void run(){
                            SplashWindow splashScreen = new SplashWindow();
                            splashScreen.showSplash(true, 5000);
                        }
                    
                    }).start();
                    
                    // Gives the splash thread a short head start before the heavy frame
                    // construction.
                    Thread.currentThread().sleep(200);
                }
                else{
                    // Keeps the splash screen up until the designer has been created.
                    new Thread(new Runnable(){
                        public void run(){
                            SplashWindow splashScreen = new SplashWindow();                            
                            splashScreen.showSplash(false, 8000);                            

                            // Polls the shared static flag every 200 ms. It is volatile, so
                            // this thread sees the change.
                            while (running){
                                try {Thread.sleep(200);}catch (InterruptedException e){}                        
                            }
                            splashScreen.setVisible(false);
                            if (splashScreen != null) splashScreen.dispose();
                        }

                    }).start();

                    Thread.currentThread().sleep(200);
                }
            }
            else{
                new SplashWindow().showSplash(true, 2000);
            }
              
            designer = new DesignerGUI();
            designer.initLayout();
            openFrames.addElement(designer);

        }
        catch(Exception ex){

          ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
          PrintWriter printWriter = new PrintWriter(byteArrayOutputStream, true);
          ex.printStackTrace(printWriter);
          ex.printStackTrace();

          // Allocate a dialog that conveys most of the Exception info and
          // notifies the user that something terrible has happened
          MessageDialog cd = new MessageDialog(designer,
            "InstallAnywhere Designer Error", 
            "An error has occurred. Please report the following information to Example Support (support@support.example):\n\n" + byteArrayOutputStream.toString() + "\n\nYou may be able to continue working, but you should save and quit the program to avoid data loss.");
          cd.setDefaultButtonLabel("Quit now");
          cd.setCancelButtonLabel("Continue");
          cd.setCancelButtonVisible(true);
          cd.setVisible(true);
          // Button 1 is taken to be the default "Quit now" label set above. This path removes the
          // temporary directory only if it is empty.
          if ( cd.getLastButtonPressed() == 1 ) {
            InstallerTempDir.delete();
            System.exit( 1 );
          }
        }
        finally {
            // Runs on every path so the splash loop always ends, even after an error.
            running = false;
        }
        
      
    }
  }
}
