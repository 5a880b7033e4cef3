/*
 * Runs a project build from the command line. Two modes are handled: an appliance build, where the
 * parsed arguments and the loaded project go to buildAppliances, and a regular build. The regular
 * build reads options, picks the build configurations, applies per-configuration + and - flags,
 * prepares output directories, then starts one build thread for every chosen configuration and
 * waits for it. When the simultaneous-build limit is enforced, a build token is taken before any
 * work and released after the build. Errors print a usage hint and end through exitBuild with a
 * code that depends on the failing step.
 */
package unnamed;
import com.zerog.common.java.io.FileUtil;
import com.zerog.ia.designer.build.BuildConfiguration;
import com.zerog.ia.designer.build.BuildDistribution;
import com.zerog.ia.designer.build.BuildSettings;
import com.zerog.ia.designer.build.BuildTarget;
import com.zerog.ia.installer.DynamicMergeModule;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.Preferences;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.ZGUtil;
import java.beans.Beans;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Static state (projectDirectory here, consoleProjectFile and exitCode in InstallerBuilder) is
 * shared by every builder in the JVM, so the command-line path and the builders it creates read the
 * same values.
 */
public class ProjectBuilder extends CommandLineBuilder implements BuildServices {

    /**
     * Builders are made only by InstallerBuilder.getBuilder, one per Installer.
     */
    ProjectBuilder(Installer installer) {
        super(installer);
    }

  /**
   * The command-line build start: java unnamed.ProjectBuilder -b project.iap_xml [options]. With
   * no arguments the usage is printed.
   */
  public static void main(String[] args) {
    runCommandLineBuild(args.length > 0 ? args : new String[] {""});
  }

  /**
   * args[0] is read before any length check, so callers must pass at least one argument; it must
   * be -b or usage is printed and the exit code is -1.
   */
  public static void runCommandLineBuild(String args[]) {
    // Puts JavaBeans into design-time mode for the whole JVM before any project is opened.
    Beans.setDesignTime(true);
    Installer.configureLanguagePacksForEditions(true);

    // The appliance branch needs -b, at least a project path and one more argument, and an
    // appliance marker; every other -b call falls through to the regular build branch below.
    if (args[0].equalsIgnoreCase("-b") && args.length >= 3 && isApplianceMode(args)) {
      System.setProperty("applianceMode", "true");
      if (!EditionFeatures.isAvailable(EditionFeatures.COMMAND_LINE_BUILD)) {
        System.err.println("Command line building is not available in this edition of InstallAnywhere.");
        return;
      }

      // Simultaneous Build Manager: acquire a build token
      if (SimultaneousBuildSettings.isEnabled()) {
        if (SimultaneousBuildSettings.isLimitEnforced()) {

          // A refused token ends the process with status 0, although no build ran; the message is
          // printed after the console is initialized so it is visible.
          if (!BuildTokenManager.getInstance().acquireToken()) {
            BuildConsole.initialize();

            System.out
                .println("Simultaneous Build Manager: Error !!!\n" + "\nReason=Exceeded Maximum Allowed Simultaneous builds for your license. "
                    + "\nRemedy=Please try building after one of your existing build processes complete. "
                    + "\nNote=You could also face this issue if you have cancelled the builds using Ctrl+C."
                    + "In this case, your token is locked out and it will be automatically released within 12 hours.");
            System.exit(0);
          }
        }

      }

      // From here on the appliance branch reads arg, the list removeString builds from args with
      // -applianceMode as the string passed, so arg[1] is the project path.
      String arg[] = removeString(args, "-applianceMode");
      if (arg.length > 1) {
        // A project path that starts with + or - means the path was left out and a flag took its
        // place, so the run stops with code 200.
        if (arg[1].charAt(0) == '+' || arg[1].charAt(0) == '-') {
          BuildUsage.printSeparator(System.err);
          System.err.println("\nInvalid Argumet Sequence...");
          BuildUsage.printSeparator(System.err);
          BuildUsage.printHelpHint(System.err);
          exitBuild(200);
          return;
        }

        // Quotes are stripped because a path with spaces may arrive still wrapped in double
        // quotes.
        String projectPath = ZGUtil.stripChar(arg[1], '"');
        File file = new File(projectPath);
        file = new File(BuildFile.resolveProjectPath(file));

        if (file.exists()) {
          Object o = null;

          // Index 2 is the first argument after -b and the project path.
          int i = 2;

          if ((arg.length > i) && (arg[i].charAt(0) != '+' || arg[i].charAt(0) != '-') && arg[i].length() < 2) {
            System.err.println("The command line argument specification is not proper.");
          }
          if (arg.length > i) {
            // The loop body always ends in break, so at most one -btv option is consumed;
            // afterwards i points past its properties file.
            while (arg[i].substring(1).equalsIgnoreCase("btv")) {
              //skip the -btv flag
              i++;
              if (arg.length > i) {
                File propFile = new File(arg[i]);
                if (!propFile.exists()) {
                  BuildUsage.printSeparator(System.err);
                  System.err.println("The specified build time variables properties file does not exist.");
                  BuildUsage.printSeparator(System.err);
                  BuildUsage.printHelpHint(System.err);
                  exitBuild(201);
                }
                // The build-time variables file is handed on through a system property, not as a
                // parameter.
                System.setProperty("ia.buildtimevariable.propertyfile", arg[i]);
                i++;
              }
              else {
                {
                  BuildUsage.printSeparator(System.err);
                  System.err.println("The -btv build option MUST be followed by a valid properties file");
                  BuildUsage.printSeparator(System.err);
                  BuildUsage.printHelpHint(System.err);
                  exitBuild(201);
                  break;
                }
              }
              break;
            }
          }
          Installer installer = null;

          try {
            // Any exception from loading or building is caught, so control always reaches the
            // token release below.
            installer = openInstallerWithParent(null, file, false);
            buildAppliances(arg, installer);
          }
          catch (Exception e) {
            e.printStackTrace();
            installer = null;
          }
          // Simultaneous Build Manager: release the build token
          if (SimultaneousBuildSettings.isEnabled()) {
            if (SimultaneousBuildSettings.isLimitEnforced()) {
              try {
                BuildTokenManager.getInstance().releaseToken();
              }
              catch (Exception e) {
                System.out.println("Simultaneous Build Manager: Errors occurred in releasing token");
              }

            }
          }
          if (installer == null) {
            exitBuild(100);
          }
        }
        else {
          BuildUsage.printSeparator(System.err);
          System.err.println("The project " + file.getAbsolutePath() + " does not exist.");
          BuildUsage.printSeparator(System.err);
          BuildUsage.printHelpHint(System.err);
          exitBuild(102);
        }
      }

    }
    else if (args[0].equalsIgnoreCase("-b")) {
      if (!EditionFeatures.isAvailable(EditionFeatures.COMMAND_LINE_BUILD)) {
        System.err.println("Command line building is not available in this edition of InstallAnywhere.");

        return;
      }
      // Simultaneous Build Manager: acquire a build token
      if (SimultaneousBuildSettings.isEnabled()) {
        if (SimultaneousBuildSettings.isLimitEnforced()) {

          if (!BuildTokenManager.getInstance().acquireToken()) {
            BuildConsole.initialize();

            System.out
                .println("Simultaneous Build Manager: Error !!!\n" + "\nReason=Exceeded Maximum Allowed Simultaneous builds for your license. "
                    + "\nRemedy=Please try building after one of your existing build processes complete. "
                    + "\nNote=You could also face this issue if you have cancelled the builds using Ctrl+C."
                    + "In this case, your token is locked out and it will be automatically released within 12 hours.");
            // As in the appliance branch, a refused token exits with status 0.
            System.exit(0);
          }
        }
      }
      // A command-line build asks nothing through dialogs, and needs the designer's paths and
      // resources set up as the designer's start does.
      ZGUtil.setDesignerConsoleMode(true);
      FlexeraDesignTimeInit.init();
      if (args.length > 1) {
        //strip the quotes out of the project file name
        String projectPath = ZGUtil.stripChar(args[1], '"');
        File file = new File(projectPath);
        file = new File(BuildFile.resolveProjectPath(file));

        if (file.exists()) {

          BuildConfiguration buildConfiguration = null;
          File propsFile = null;
          String outputDir = null;

          // i tracks the next unread argument; the option parsing below advances it, and the
          // configuration passes later begin from where it stops.
          int i = 2;

          if (args.length > i) {
            if ((args[i].charAt(0) != '+' || args[i].charAt(0) != '-') && args[i].length() < 2)
              System.err.println("The command line argument specification is not proper.");
          }
          if (args.length > i) {
            // The first character is ignored, so any single-character prefix followed by btv is
            // treated as the build-time variables option.
            if (args[i].substring(1).equalsIgnoreCase("btv")) {
              //skip the -btv flag
              i++;
              if (args.length > i) {
                File propFile = new File(args[i]);
                if (!propFile.exists()) {
                  BuildUsage.printSeparator(System.err);
                  System.err.println("The specified build time variables properties file does not exist.");
                  BuildUsage.printSeparator(System.err);
                  BuildUsage.printHelpHint(System.err);
                  exitBuild(201);
                }
                System.setProperty("ia.buildtimevariable.propertyfile", args[i]);
                i++;
              }
              else {
                {
                  BuildUsage.printSeparator(System.err);
                  System.err.println("The -btv build option MUST be followed by a valid properties file");
                  BuildUsage.printSeparator(System.err);
                  BuildUsage.printHelpHint(System.err);
                  exitBuild(201);
                }
              }
            }
          }
          // Reads -p, -d and -i with their values. Only two-character tokens starting with - reach
          // the switch, and any other letter ends the loop. Example: -b p.iap -d out Web +w gives
          // outputDir "out" at i=2, i becomes 4, then Web is longer than two characters, so
          // parsing stops with i=4.
          argumentLoop:
          while (true) {
            if (args.length > i) {
              if (args[i].charAt(0) == '-' && args[i].length() == 2) {
                switch (args[i].charAt(1)) {
                  case 'p':
                    i++;
                    if (args.length > i) {
                      // The properties file is first tried as given and then relative to the
                      // project file's folder; failing both exits with 201.
                      propsFile = new File(args[i]);
                      if (!propsFile.exists()) {
                        propsFile = new File(file.getParent(), args[i]);
                        if (!propsFile.exists()) {
                          BuildUsage.printSeparator(System.err);
                          System.err.println("The -p build option MUST be followed by a valid properties file");
                          BuildUsage.printSeparator(System.err);
                          BuildUsage.printHelpHint(System.err);
                          exitBuild(201);
                        }
                      }
                      // An earlier -d wins over the output directory read from the properties
                      // file, but a -d after -p overwrites it, because case d assigns
                      // unconditionally.
                      if (outputDir == null) {
                        outputDir = BuildPropertiesLoader.readOutputDirectory(propsFile);
                      }
                      i++;
                    }
                    else {
                      BuildUsage.printSeparator(System.err);
                      System.err.println("The -p build option MUST be followed by a valid properties file");
                      BuildUsage.printSeparator(System.err);
                      BuildUsage.printHelpHint(System.err);
                      exitBuild(201);
                    }
                    break;
                  case 'd':
                    i++;
                    if (args.length > i) {
                      outputDir = args[i];
                      i++;
                    }
                    else {
                      BuildUsage.printSeparator(System.err);
                      System.err.println("The -d build option MUST be followed by a valid directory");
                      BuildUsage.printSeparator(System.err);
                      BuildUsage.printHelpHint(System.err);
                      exitBuild(201);
                    }
                    break;
                  case 'i':
                    i++;
                    if (args.length > i) {
                      // The sign-on value is passed to the build through a system property.
                      System.setProperty("ia.signon.i5os", args[i]);
                      i++;
                    }
                    else {
                      BuildUsage.printSeparator(System.err);
                      System.err
                          .println("The -i build option MUST be followed by a valid System i Login credentials info");
                      BuildUsage.printSeparator(System.err);
                      BuildUsage.printHelpHint(System.err);
                      exitBuild(201);
                    }
                    break;
                  default:
                    break argumentLoop;
                }
              }
              else
                break;
            }
            else
              break;
          }

          // A blank or missing output directory leaves projectDirectory as it was; a relative one
          // is resolved against the project file's folder, so -d out next to /w/p.iap gives
          // /w/out.
          if ((outputDir != null) && !"".equals(outputDir.trim())) {
            if (FileUtil.isAbsolute(outputDir)) {
              projectDirectory = new BuildFile(outputDir);
            }
            else {
              projectDirectory = new BuildFile(file.getParent(), outputDir);
            }

            // The directory is created if absent, and the run stops with 403 if mkdirs fails.
            if (!projectDirectory.isDirectory()) {
              // Make sure this directory exists
              if (!projectDirectory.mkdirs()) {
                BuildUsage.printSeparator(System.err);

                System.err.println("The specified working directory could not be found nor created.");
                BuildUsage.printSeparator(System.err);
                BuildUsage.printHelpHint(System.err);
                exitBuild(403);
              }
            }
          }
          Installer installer = null;

          buildConfiguration = null;

          // validBuildConfigurations holds configurations marked for project build,
          // specifiedBuildConfigurations those named on the command line,
          // configurationsForEachBuild the ones finally handed to the build, flagsPassed the
          // name-plus-flags groups, and preDefinedBuildConfigurationName the names already
          // matched, used to reject duplicates.
          Vector validBuildConfigurations = new Vector(5);
          Vector specifiedBuildConfigurations = new Vector(3);
          Vector configurationsForEachBuild = new Vector(3);
          Vector flagsPassed = new Vector(5);
          boolean wantAll = false;
          Vector preDefinedBuildConfigurationName = new Vector(5);
          int configArgsStart = i;

          try {
            installer = openInstallerWithParent(null, file, false);
            

            // When the preference is set, dynamic merge modules are refreshed before
            // configurations are read, so the build sees current module contents.
            boolean isBuildTimeMediaMemberEnabled = Preferences.getPreferences().getBooleanProperty("designer.btmm.refresh.build");
            if(isBuildTimeMediaMemberEnabled)
            {
            	DynamicMergeModule.refreshAll(installer);
            }
            

            //
            // Verify that at least one of the configurations was selected to be built.
            // Otherwise, exit.
            //
            Enumeration e = installer.getBuildConfigurations().elements();

            BuildConfiguration tempConfig;
            while (e.hasMoreElements()) {
              tempConfig = (BuildConfiguration) e.nextElement();
              if (tempConfig.isAddToProjectBuild()) {
                validBuildConfigurations.add(tempConfig);
              }
            }

            // A project with no configuration marked for project build cannot be built, so the run
            // ends with 201.
            if (validBuildConfigurations.size() <= 0) {
              BuildUsage.printSeparator(System.err);
              System.err.println("\nNo configurations available to build...");
              System.err.println("\nTerminating build.");
              BuildUsage.printSeparator(System.err);
              BuildUsage.printHelpHint(System.err);
              exitBuild(201);
            }

            // First pass over the remaining arguments: checks them and records configuration
            // names. Each -all or productVersion= token advances i; the grouping pass below
            // starts where option parsing stopped and skips these tokens.
            for (int index = i; index < args.length; index++) {
              String userSpecifiedBuildConfiguration = args[index];
              // Spaces become underscores so a name like "My Config" is compared as My_Config, the
              // form getFormattedName is matched against.
              userSpecifiedBuildConfiguration = userSpecifiedBuildConfiguration.trim().replace(' ', '_');
              // -all is accepted only as the last argument; anywhere else it ends the run with
              // 200.
              if (userSpecifiedBuildConfiguration.trim().equalsIgnoreCase("-all") && index == args.length - 1) {
                wantAll = true;
                i++;
              }
              else if (userSpecifiedBuildConfiguration.trim().equalsIgnoreCase("-all")) {
                BuildUsage.printSeparator(System.err);
                System.err.println("\nInvalid Argumet Sequence...");

                System.err.println("\nTerminating build.");
                BuildUsage.printSeparator(System.err);
                BuildUsage.printHelpHint(System.err);
                exitBuild(200);

              }
              if (userSpecifiedBuildConfiguration.trim().startsWith("productVersion=")) {
                applyProductVersion(installer, userSpecifiedBuildConfiguration.trim());
                i++;
              }
              else {
                // Reached only when the token does not start with exactly productVersion=, so this
                // rejects a bare key in another letter case, such as PRODUCTVERSION=.
                if (userSpecifiedBuildConfiguration.trim().equalsIgnoreCase("productversion=")) {
                  BuildUsage.printSeparator(System.err);
                  System.err.println("\nInvalid Argumet Sequence...");

                  System.err.println("\nTerminating build.");
                  BuildUsage.printSeparator(System.err);
                  BuildUsage.printHelpHint(System.err);
                  exitBuild(200);
                }
                if (userSpecifiedBuildConfiguration.trim().equals("+") || userSpecifiedBuildConfiguration.trim().equals("-")) {
                  BuildUsage.printSeparator(System.err);
                  System.err
                      .println("\nBuild flags must be a + or - plus one of h, hv, l, lv, n, nv, o, p, s, sv, u, w, wv, a, av, web, cd, opt, merge or x");
                  System.err.println("\nTerminating build.");
                  BuildUsage.printSeparator(System.err);
                  BuildUsage.printHelpHint(System.err);
                  exitBuild(200);

                }
                // Option names left here mean they came after configuration names or flags, which
                // is an invalid order.
                if (userSpecifiedBuildConfiguration.equalsIgnoreCase("-d") || userSpecifiedBuildConfiguration.equalsIgnoreCase("-i")
                    || userSpecifiedBuildConfiguration.equalsIgnoreCase("-p")) {
                  BuildUsage.printSeparator(System.err);
                  System.err.println("\nInvalid Argumet Sequence...");
                  System.err.println("\nTerminating build.");
                  BuildUsage.printSeparator(System.err);
                  BuildUsage.printHelpHint(System.err);
                  exitBuild(200);
                }
                // Any token not starting with + or - is taken as a configuration name; it must be
                // new and must match a configuration's formatted name, or the run ends with 200.
                if (userSpecifiedBuildConfiguration.length() > 0 && userSpecifiedBuildConfiguration.charAt(0) != '+' && userSpecifiedBuildConfiguration.charAt(0) != '-') {
                  if (preDefinedBuildConfigurationName.size() > 0
                      && preDefinedBuildConfigurationName.contains(userSpecifiedBuildConfiguration)) {
                    BuildUsage.printSeparator(System.err);
                    System.err.println("\nDuplicate Configuration Name " + userSpecifiedBuildConfiguration);

                    System.err.println("\nTerminating build.");
                    BuildUsage.printSeparator(System.err);
                    BuildUsage.printHelpHint(System.err);
                    exitBuild(200);
                  }
                  Enumeration configurations = installer.getBuildConfigurations().elements();
                  BuildConfiguration tempBuildConfiguration;
                  while (configurations.hasMoreElements()) {
                    tempBuildConfiguration = (BuildConfiguration) configurations.nextElement();
                    if (userSpecifiedBuildConfiguration.equals(tempBuildConfiguration.getFormattedName())) {
                      specifiedBuildConfigurations.add(tempBuildConfiguration);
                      preDefinedBuildConfigurationName.add(userSpecifiedBuildConfiguration);
                    }

                  }
                  if (!preDefinedBuildConfigurationName.contains(userSpecifiedBuildConfiguration)) {
                    BuildUsage.printSeparator(System.err);
                    System.err.println("The build configuration " + userSpecifiedBuildConfiguration + " is not valid.");

                    System.err.println("Terminating build.");
                    BuildUsage.printSeparator(System.err);
                    BuildUsage.printHelpHint(System.err);
                    exitBuild(200);

                  }

                }
              }

            }
            // Configurations are checked here only when no -p file was given; with a -p file they
            // are checked after the properties are loaded.
            if (propsFile == null) {

              verifyBuildResources(installer, wantAll, preDefinedBuildConfigurationName);
            }
          }
          catch (Exception e) {
            e.printStackTrace();
            installer = null;
          }

          // Second pass groups each configuration name with the flags after it, joined by #.
          // Example: Web +w -cd Cd +l gives the groups "Web#+w#-cd" and "Cd#+l"; flags before any
          // name form a group like "#+w".
          String buildName = "";
          for (int index = configArgsStart; index < args.length; index++) {
            if (args[index].trim().startsWith("productVersion=")
                || (args[index].trim().equalsIgnoreCase("-all") && index == args.length - 1)) {
              continue;
            }
            String userSpecifiedBuildConfiguration = args[index];
            userSpecifiedBuildConfiguration = userSpecifiedBuildConfiguration.replace(' ', '_');
            if (userSpecifiedBuildConfiguration.length() == 0) {
              continue;
            }

            if (userSpecifiedBuildConfiguration.equalsIgnoreCase("-d")
                || userSpecifiedBuildConfiguration.equalsIgnoreCase("-i")
                || userSpecifiedBuildConfiguration.equalsIgnoreCase("-p")
                || userSpecifiedBuildConfiguration.equalsIgnoreCase("-all")) {
              BuildUsage.printSeparator(System.err);

              System.err.println("\nInvalid Argumet Sequence...");
              System.err.println("\nTerminating build.");
              BuildUsage.printSeparator(System.err);
              BuildUsage.printHelpHint(System.err);
              exitBuild(200);

            }
            if (userSpecifiedBuildConfiguration.charAt(0) == '+' || userSpecifiedBuildConfiguration.charAt(0) == '-') {

              buildName = buildName + "#" + userSpecifiedBuildConfiguration;

            }
            else {
              if (buildName != "") {
                flagsPassed.add(buildName);
              }
              buildName = userSpecifiedBuildConfiguration;
            }
          }
          // The last group is always added, and it is an empty string when no arguments remain.
          flagsPassed.add(buildName);

          // With more than one group, a first group that starts with # means flags came before the
          // first name, which is rejected; flags with no name at all form one group that applies
          // to every configuration.
          if (flagsPassed.size() > 1 && flagsPassed.firstElement().toString().startsWith("#")) {
            BuildUsage.printSeparator(System.err);

            System.err.println("\nInvalid Argumet Sequence...");

            System.err.println("\nTerminating build.");
            BuildUsage.printSeparator(System.err);
            BuildUsage.printHelpHint(System.err);
            exitBuild(200);
          }

          // installer is null when anything inside the try block above threw, so that case is
          // reported here with code 100.
          if (installer == null) {
            BuildUsage.printSeparator(System.err);
            System.err.println("The project " + file.getAbsolutePath() + " could not be loaded.");

            System.err.println("Terminating build.");
            BuildUsage.printSeparator(System.err);
            BuildUsage.printUsage(System.err);

            exitBuild(100);
          }

          String projectName = file.getName();
          // The build copy is expected in the project directory and named after the project:
          // MyProj.iap gives MyProjBuild.iap_xml.
          File iapxml = new File(getBuildDirectory(), projectName.substring(0, projectName.lastIndexOf(".iap"))
              + "Build.iap_xml");

          if (!iapxml.exists()) {
            BuildUsage.printSeparator(System.err);
            System.err.println("The build copy project " + iapxml.getAbsolutePath() + " could not be loaded.");
            System.err.println("Terminating build.");
            BuildUsage.printSeparator(System.err);
            BuildUsage.printUsage(System.err);

            exitBuild(101);
          }
          else
            System.err.println("Using " + iapxml.getAbsolutePath() + " for console build option");

          // A console project file, when set, replaces the project file of the loaded installer.
          if (consoleProjectFile != null) {
            installer.setProjectFile(consoleProjectFile);
          }

          BuildSettings buildSettings = installer.getBuildSettings();

          Vector buildConfigurations = installer.getBuildConfigurations();

          Vector buildConfigurationsFromProperties = new Vector(5);
          if (propsFile != null) {
            buildConfigurationsFromProperties = loadExternalBuildSettings(propsFile, buildSettings, buildConfigurations);

            // A null result from loading the properties file ends the method without a build.
            if (buildConfigurationsFromProperties == null) {
              if (SimultaneousBuildSettings.isEnabled() && SimultaneousBuildSettings.isLimitEnforced()) {
                try {
                  BuildTokenManager.getInstance().releaseToken();
                }
                catch (Exception e) {
                  System.out.println("Simultaneous Build Manager: Errors occurred in releasing token");
                }
              }
              return;
            }
          }

          // A project with no configurations gets one default configuration so the build loop
          // below has something to run.
          if (buildConfigurations.size() < 1) {
            BuildConfiguration defaultConfig = new BuildConfiguration();
            buildConfigurations.add(defaultConfig);
          }

          Vector buildFor = new Vector(5);

          // Configurations are chosen in this order: those from the properties file, all of them
          // for -all, every one marked for project build when none were named, otherwise the named
          // ones.
          if (buildConfigurationsFromProperties != null && buildConfigurationsFromProperties.size() > 0) {
            buildFor = buildConfigurationsFromProperties;
          }
          else if (wantAll) {
            buildFor = installer.getBuildConfigurations();
          }
          else if (specifiedBuildConfigurations.size() < 1) {
            buildFor = validBuildConfigurations;
          }
          else {
            buildFor = specifiedBuildConfigurations;
          }
          // Names of the chosen configurations, passed to the check below.
          Vector automatic = new Vector(5);

          for (int index = 0; index < buildFor.size(); index++) {
            automatic.add(((BuildConfiguration) (buildFor.get(index))).getName());
          }

          verifyBuildResources(installer, wantAll, automatic);

          BuildDistribution buildDistribution;
          // Declared outside the configuration loop, so a configuration with no matching group
          // keeps the group chosen for the one before it.
          String optionForConfiguration = "";
          for (int index = 0; index < buildFor.size(); index++) {
            buildConfiguration = (BuildConfiguration) buildFor.elementAt(index);
            buildDistribution = buildConfiguration.getBuildDistribution();

            if (!wantAll) {

              // Scans every group and keeps the last one that starts with this configuration's
              // formatted name or with #, so later groups override earlier ones.
              Enumeration flags = flagsPassed.elements();
              while (flags.hasMoreElements()) {
                String arg = flags.nextElement().toString();

                if (arg.equals(buildConfiguration.getFormattedName()) || arg.startsWith(buildConfiguration.getFormattedName() + "#")) {
                  optionForConfiguration = arg;
                  continue;
                }
                if (arg.startsWith("#")) {
                  optionForConfiguration = arg;
                }
              }

              // Splitting "Web#+w#-cd" on # gives Web, +w and -cd; the name token is skipped by
              // the check below, and each flag is applied with + or cleared with -.
              StringTokenizer tokenizedArgument = new StringTokenizer(optionForConfiguration, "#");

              while (tokenizedArgument.hasMoreElements()) {
                String k = (String) tokenizedArgument.nextElement();
                if (!k.equalsIgnoreCase(buildConfiguration.getFormattedName()) && k != "" && !wantAll) {
                  //build options should be least of size 2
                  if (k.length() < 2) {
                    BuildUsage.printSeparator(System.err);
                    System.err
                        .println("Build flags must be a + or - plus one of h, hv, l, lv, n, nv, o, p, s, sv, u, w, wv, a, av, web, cd, opt, merge or x");
                    BuildUsage.printSeparator(System.err);
                    BuildUsage.printHelpHint(System.err);
                    exitBuild(201);
                  }
                  else {
                    if (k.charAt(0) == '+') {
                      applyPlatformOption(buildSettings, buildDistribution, buildConfiguration, k);
                    }
                    else if (k.charAt(0) == '-') {
                      clearPlatformOption(buildSettings, buildDistribution, buildConfiguration, k);
                    }
                    else {
                      BuildUsage.printSeparator(System.err);
                      System.err
                          .println("Build flags must be a + or - plus one of h, hv, l, lv, n, nv, o, p, s, sv, u, w, wv, a, av, web, cd, opt, merge or x");
                      BuildUsage.printSeparator(System.err);
                      BuildUsage.printHelpHint(System.err);
                      exitBuild(200);
                    }
                  }
                }
              }

            }

            //Default distribution Style is selected in case no distribution style is selected
            if (!buildDistribution.isWantWebInstaller() && !buildDistribution.isWantCdRomInstaller() && !buildSettings.getWantMerge()
                && !buildDistribution.isWantMergeModule()) {
              System.err.println("No distribution option selected. Build for Web by default");
              buildSettings.setWantWeb(true);
              buildDistribution.setWantWebInstaller(true);

            }

            // For web, CD-ROM or platform-merge output, at least one target must be built with or
            // without a VM, or the run ends with 201.
            if (buildDistribution.isWantWebInstaller() || buildDistribution.isWantCdRomInstaller()
                || buildDistribution.isWantOptimizationByPlatformMerge()) {

              //At least one build target must be built with or without a VM
              boolean wantSelectedTargets = false;
              Iterator it = buildConfiguration.getBuildTargets().iterator();
              while (it.hasNext()) {
                BuildTarget target = (BuildTarget) it.next();
                if (target.getBuildNoVM()) {
                  wantSelectedTargets = true;
                }
                if (target.getBuildWithVM()) {
                  wantSelectedTargets = true;
                }
              }

              if (wantSelectedTargets == false) {
                System.err.print(" No Build targets selected.");
                BuildUsage.printSeparator(System.err);
                System.err.print("\nTerminating Build process...");
                BuildUsage.printSeparator(System.err);
                BuildUsage.printHelpHint(System.err);
                exitBuild(201);
              }

            }
            // Prints the configuration, its targets and options before the output location is set
            // and directories are created.
            printBuildSummary(buildDistribution, buildConfiguration);

            //Specify a valid Output Location Dir for Override
            if ((outputDir != null) && !"".equals(outputDir.trim())) {

              // The default output folder name comes from the build copy name: MyProjBuild.iap_xml
              // becomes MyProj_Build_Output, with spaces turned into underscores.
              String outputLocation = iapxml.getName();
              outputLocation = outputLocation.substring(0, outputLocation.lastIndexOf("Build")).replace(' ', '_') + "_Build_Output";

              String defaultOut = installer.getBuildSettings().getProperty("com.zerog.ia.build.options.output.location");

              String outLoc;
              // A location already stored in the build settings wins; its path variables are
              // substituted and it is made absolute; otherwise the folder goes under
              // projectDirectory.
              if (defaultOut != null && !"".equals(defaultOut)) {
                String outPath = ZGPathManager.getInstance().getSubstitutedFilePath(defaultOut);
                outPath = new File(outPath).getAbsolutePath();
                outLoc = outPath;
              }
              else {
                outLoc = new File(projectDirectory.getAbsolutePath(), outputLocation).getAbsolutePath();
              }

              // The final path is rewritten through the path manager before it is stored back into
              // the build settings.
              outLoc = ZGPathManager.getInstance().createPathBasedOnAccessPath(outLoc);

              installer.getBuildSettings().setProperty("com.zerog.ia.build.options.output.location", outLoc);
            }

            ((ProjectBuilder) getBuilder(installer)).createBuildDirectories(true);

            // Every configuration that passed the checks above is queued for the single build
            // started below.
            configurationsForEachBuild.add(buildConfiguration);
          }

          BuildProgressMonitor buildProgressMonitor = new BuildProgressMonitor();
          Thread buildThread;
          // One thread builds all queued configurations; the last configuration from the loop is
          // passed too.
          buildThread = ((ProjectBuilder) getBuilder(installer)).startBuild(null, buildProgressMonitor, false, configurationsForEachBuild,
              buildConfiguration);

          try {
            // Waiting for the thread keeps the token release and the exit code below from running
            // before the build ends.
            buildThread.join();
          }
          catch (Exception e) {
            e.printStackTrace();
          }

          ((ProjectBuilder) getBuilder(installer)).closeBuild();

          // Simultaneous Build Manager: release the build token
          if (SimultaneousBuildSettings.isEnabled()) {
            if (SimultaneousBuildSettings.isLimitEnforced()) {
              try {
                BuildTokenManager.getInstance().releaseToken();
              }
              catch (Exception e) {
                System.out.println("Simultaneous Build Manager: Errors occurred in releasing token");
              }

            }
          }
          // A monitor status of 1 exits with 0; any other status exits with the static exitCode.
          if (buildProgressMonitor.getStatus() == 1) {
            exitBuild(0);
          }
          else {
            exitBuild(exitCode);
          }
        }
        else {
          // A project path that does not exist ends the run with 102.
          BuildUsage.printSeparator(System.err);
          System.err.println("The project " + file.getAbsolutePath() + " does not exist.");
          BuildUsage.printSeparator(System.err);
          BuildUsage.printHelpHint(System.err);
          exitBuild(102);
        }
      }
      else {
        // -b with no project path ends the run with 201.
        BuildUsage.printSeparator(System.err);
        System.err.println("build option requires more arguments");
        BuildUsage.printSeparator(System.err);
        BuildUsage.printHelpHint(System.err);
        exitBuild(201);
      }
    }
    else {
      BuildUsage.printUsage(System.err);
      exitBuild(-1);
    }
  }

  private static boolean buildRunning = false;

  /**
   * Set from -d or the properties file and read when the default output folder is placed.
   */
  private static BuildFile projectDirectory;
  private BuildFile cdRomDirectory;


  
}
