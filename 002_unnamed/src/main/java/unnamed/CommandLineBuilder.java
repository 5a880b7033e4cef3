/*
 * Turns platform and option arguments into build settings, prints a summary of the resulting
 * build, and runs appliance builds chosen by name. A "+" or "-" argument is dispatched on its
 * second character by applyPlatformOption or clearPlatformOption; "w" arguments go to the web,
 * 64-bit Windows and Windows helpers in that order, stopping at the first that accepts the text.
 * Every change is written twice, once to BuildSettings and once to the BuildConfiguration or
 * BuildDistribution, so the two stay in step. buildAppliances picks configurations from the
 * arguments, then runs a helper on its own thread and waits for it.
 */
package unnamed;
import com.flexera.ia.vapp.build.ApplianceBuildHelper;
import com.flexera.ia.vapp.build.generalsteps.ApplianceBuildGeneralStep;
import com.flexera.ia.vapp.build.generalsteps.ApplianceBuildGeneralStepListener;
import com.zerog.ia.designer.build.ApplianceBuildConfiguration;
import com.zerog.ia.designer.build.BuildConfiguration;
import com.zerog.ia.designer.build.BuildDistribution;
import com.zerog.ia.designer.build.BuildSettings;
import com.zerog.ia.designer.build.BuildTarget;
import com.zerog.ia.installer.Installer;
import com.zerog.util.IAResourceBundle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * All members shown are private and static, so the class holds no per-instance state and the
 * helpers act only on the objects passed to them.
 */
public abstract class CommandLineBuilder extends BuildInstallers implements BuildServices, BuildConstants, ProjectConstants, DesignerConstants, PlatformConstants {

    /**
     * Builders are made only by InstallerBuilder.getBuilder, one per Installer.
     */
    CommandLineBuilder(Installer installer) {
        super(installer);
    }
    /**
     * Builds a new array with every element equal to {@code unwanted} removed and the order of the rest
     * kept; all matches are dropped, not just the first. For example {"a","b","a"} with "a" gives
     * {"b"}. Elements must be non-null because equals is called on each one; a null {@code unwanted}
     * matches nothing and the contents are returned unchanged.
     */
    static String[] removeString(String[] strings, String unwanted) {
        List<String> remaining = new ArrayList<>();
        for (String str : strings) {
            if (!(str.equals(unwanted))) {
                remaining.add(str);
            }
        }
        // The list is copied into an array of exactly its size, so the result never has trailing
        // null slots.
        String[] result = new String[remaining.size()];
        int i = 0;
        for (String str : remaining) {
            result[i++] = str;
        }
        return result;
    }
    
    // Enables the platform or option named by a "+" argument; the second character selects it.
    static void applyPlatformOption(BuildSettings buildSettings, BuildDistribution distribution, BuildConfiguration configuration, String args) {
        // The flag is kept in a local so these case bodies read the same as those in
        // clearPlatformOption, which uses false; a change to one switch usually needs the same
        // change in the other.
        boolean enable = true;
        // The argument must have at least two characters, the first being the sign; letters are
        // matched in either case.
        switch (args.charAt(1)) {
            case 'A':
            case 'a':
                // A third character of v or V selects the with-VM variant; anything else,
                // including no third character, selects the no-VM variant. For example "+av"
                // enables AIX with VM, while "+a" and "+ax" both enable AIX without VM. The same
                // pattern is used for H, L, N and S below.
                if ((args.length() > 2) && (args.charAt(2) == 'v' || args.charAt(2) == 'V')) {
                    buildSettings.setWantAIX(enable);
                    configuration.setBuildWithVM(BuildTarget.AIX_BUILD_PLATFORM, enable);
                }
                else {
                    buildSettings.setWantAIXNoVM(enable);
                    configuration.setBuildNoVM(BuildTarget.AIX_BUILD_PLATFORM, enable);
                }
                break;
            case 'C':
            case 'c':
                // Only text beginning "cd" counts; "+c" alone changes nothing and prints no
                // message.
                if (args.length() > 2 && (args.charAt(2) == 'd' || args.charAt(2) == 'D')) {
                    buildSettings.setWantCdRom(enable);
                    distribution.setWantCdRomInstaller(enable);
                }
                break;
            case 'H':
            case 'h':
                if ((args.length() > 2) && (args.charAt(2) == 'v' || args.charAt(2) == 'V')) {
                    buildSettings.setWantHpUx(enable);
                    configuration.setBuildWithVM(BuildTarget.HPUX_BUILD_PLATFORM, enable);
                }
                else {
                    buildSettings.setWantHpUxNoVM(enable);
                    configuration.setBuildNoVM(BuildTarget.HPUX_BUILD_PLATFORM, enable);
                }
                break;
            case 'J':
            case 'O':
            case 'j':
            case 'o':
                // J and O share this case. If the third and fourth characters are p and t, in
                // either case, web optimization by platform is enabled; otherwise the pure Java
                // no-VM build is enabled. So "+Opt" and "+jpt" both enable optimization, while
                // "+j", "+o" and "+op" enable pure Java.
                if ((args.length() > 3) && ((args.charAt(2) == 'p') || (args.charAt(2) == 'P')) && ((args.charAt(3) == 't') || (args.charAt(3) == 'T'))) {
                    buildSettings.setWantOptimizationByPlatformWeb(enable);
                    distribution.setWantOptimizationByPlatformWeb(enable);
                }
                else {
                    buildSettings.setWantPureJava(enable);
                    configuration.setBuildNoVM(BuildTarget.PURE_JAVA_BUILD_PLATFORM, enable);
                }
                break;
            case 'L':
            case 'l':
                if ((args.length() > 2) && (args.charAt(2) == 'v' || args.charAt(2) == 'V')) {
                    buildSettings.setWantLinux(enable);
                    configuration.setBuildWithVM(BuildTarget.LINUX_BUILD_PLATFORM, enable);
                }
                else {
                    buildSettings.setWantLinuxNoVM(enable);
                    configuration.setBuildNoVM(BuildTarget.LINUX_BUILD_PLATFORM, enable);
                }
                break;
            case 'M':
            case 'm':
                // The lowercased argument must contain "merge" after index 0, so "+merge" (found
                // at index 1) and "+MERGE" match; "+m" is silently ignored.
                if (args.toLowerCase().indexOf("merge") > 0) {
                    buildSettings.setWantMerge(enable);
                    distribution.setWantMergeModule(enable);
                }
                break;
            case 'N':
            case 'n':
                if ((args.length() > 2) && (args.charAt(2) == 'v' || args.charAt(2) == 'V')) {
                    buildSettings.setWantNamedUnixVM(enable);
                    configuration.setBuildWithVM(BuildTarget.UNIX_ALL_BUILD_PLATFORM, enable);
                }
                else {
                    buildSettings.setWantNamedUnixNoVM(enable);
                    configuration.setBuildNoVM(BuildTarget.UNIX_ALL_BUILD_PLATFORM, enable);
                }
                break;
            case 'S':
            case 's':
                if ((args.length() > 2) && (args.charAt(2) == 'v' || args.charAt(2) == 'V')) {
                    buildSettings.setWantSolaris(enable);
                    configuration.setBuildWithVM(BuildTarget.SOLARIS_BUILD_PLATFORM, enable);
                }
                else {
                    buildSettings.setWantSolarisNoVM(enable);
                    configuration.setBuildNoVM(BuildTarget.SOLARIS_BUILD_PLATFORM, enable);
                }
                break;
            case 'U':
            case 'u':
                // Everything after the second character is ignored, so "+u" and "+uv" both enable
                // the generic Unix build without VM.
                buildSettings.setWantUnixNoVM(enable);
                configuration.setBuildNoVM(BuildTarget.GENERIC_UNIX_BUILD_PLATFORM, enable);
                break;
            case 'W':
            case 'w':
                // The helpers are tried in order and short-circuit on the first true: "+web", then
                // the "+w64..." forms, then the plain Windows forms. Only when all three return
                // false is the argument reported as unknown; the empty if body exists because only
                // that else is needed. For example "+w64x" fails the web test (not four
                // characters), fails the 64-bit forms, and fails the Windows forms because '6' is
                // not v and the length is not 3.
                if (applyWebOption(buildSettings, distribution, configuration, args, enable) || applyWindows64Option(buildSettings, distribution, configuration, args, enable) || applyWindowsOption(buildSettings, distribution, configuration, args,
                        enable)) {
                }
                else {
                    System.err.println("Unknown platform/option \"" + args + "\"");
                }
                break;
            case 'X':
            case 'x':
                // "+x" with nothing after it changes nothing. "+xv" enables Mac with VM; any other
                // third character enables Mac without VM, warns when that character is '6', and
                // writes search option 10 to element 0 of the configuration's build target list.
                if (args.length() > 2) {
                    if ((args.charAt(2) == 'v') || (args.charAt(2) == 'V')) {
                        buildSettings.setWantMacOSXVM(enable);
                        configuration.setBuildWithVM(BuildTarget.MAC_BUILD_PLATFORM, enable);
                    }
                    else {
                        buildSettings.setWantMacOSXNoVM(enable);
                        configuration.setBuildNoVM(BuildTarget.MAC_BUILD_PLATFORM, enable);
                        if (args.charAt(2) == '6') {
                            System.err.println("The option \"" + args + "\" is no longer supported, using this option would result the same as the option X7 ");
                        }
                        ((BuildTarget) configuration.getBuildTargets().get(0)).setWithoutVmSearchOption((short) 10);
                    }
                }
                break;
            default:
                // An unrecognised second character only prints this message; no exception is
                // thrown and nothing else is changed.
                System.err.println("Unknown platform/option \"" + args + "\"");
                break;
        }
    }
    
    // Disables the platform or option named by a "-" argument; the second character selects it.
    static void clearPlatformOption(BuildSettings buildSettings, BuildDistribution distribution, BuildConfiguration configuration, String args) {
        // Mirrors applyPlatformOption with false. One difference is in the X case: here "-x" with
        // no third character does clear the Mac no-VM build, and no warning or search option is
        // written.
        boolean enable = false;
        // As in applyPlatformOption, the argument must have at least two characters.
        switch (args.charAt(1)) {
            case 'A':
            case 'a':
                if ((args.length() > 2) && (args.charAt(2) == 'v' || args.charAt(2) == 'V')) {
                    buildSettings.setWantAIX(enable);
                    configuration.setBuildWithVM(BuildTarget.AIX_BUILD_PLATFORM, enable);
                }
                else {
                    buildSettings.setWantAIXNoVM(enable);
                    configuration.setBuildNoVM(BuildTarget.AIX_BUILD_PLATFORM, enable);
                }
                break;
            case 'C':
            case 'c':
                if ((args.length() > 2) && (args.charAt(2) == 'd' || args.charAt(2) == 'D')) {
                    buildSettings.setWantCdRom(enable);
                    distribution.setWantCdRomInstaller(enable);
                }
                break;
            case 'H':
            case 'h':
                if ((args.length() > 2) && (args.charAt(2) == 'v' || args.charAt(2) == 'V')) {
                    buildSettings.setWantHpUx(enable);
                    configuration.setBuildWithVM(BuildTarget.HPUX_BUILD_PLATFORM, enable);
                }
                else {
                    buildSettings.setWantHpUxNoVM(enable);
                    configuration.setBuildNoVM(BuildTarget.HPUX_BUILD_PLATFORM, enable);
                }
                break;
            case 'J':
            case 'O':
            case 'j':
            case 'o':
                if ((args.length() > 3) && ((args.charAt(2) == 'p') || (args.charAt(2) == 'P')) && ((args.charAt(3) == 't') || (args.charAt(3) == 'T'))) {
                    buildSettings.setWantOptimizationByPlatformWeb(enable);
                    distribution.setWantOptimizationByPlatformWeb(enable);
                }
                else {
                    buildSettings.setWantPureJava(enable);
                    configuration.setBuildNoVM(BuildTarget.PURE_JAVA_BUILD_PLATFORM, enable);
                }
                break;
            case 'L':
            case 'l':
                if ((args.length() > 2) && (args.charAt(2) == 'v' || args.charAt(2) == 'V')) {
                    buildSettings.setWantLinux(enable);
                    configuration.setBuildWithVM(BuildTarget.LINUX_BUILD_PLATFORM, enable);
                }
                else {
                    buildSettings.setWantLinuxNoVM(enable);
                    configuration.setBuildNoVM(BuildTarget.LINUX_BUILD_PLATFORM, enable);
                }
                break;
            case 'M':
            case 'm':
                if (args.toLowerCase().indexOf("merge") > 0) {
                    buildSettings.setWantMerge(enable);
                    distribution.setWantMergeModule(enable);
                }
                break;
            case 'N':
            case 'n':
                if ((args.length() > 2) && (args.charAt(2) == 'v' || args.charAt(2) == 'V')) {
                    buildSettings.setWantNamedUnixVM(enable);
                    configuration.setBuildWithVM(BuildTarget.UNIX_ALL_BUILD_PLATFORM, enable);
                }
                else {
                    buildSettings.setWantNamedUnixNoVM(enable);
                    configuration.setBuildNoVM(BuildTarget.UNIX_ALL_BUILD_PLATFORM, enable);
                }
                break;
            case 'S':
            case 's':
                if ((args.length() > 2) && (args.charAt(2) == 'v' || args.charAt(2) == 'V')) {
                    buildSettings.setWantSolaris(enable);
                    configuration.setBuildWithVM(BuildTarget.SOLARIS_BUILD_PLATFORM, enable);
                }
                else {
                    buildSettings.setWantSolarisNoVM(enable);
                    configuration.setBuildNoVM(BuildTarget.SOLARIS_BUILD_PLATFORM, enable);
                }
                break;
            case 'U':
            case 'u':
                buildSettings.setWantUnixNoVM(enable);
                configuration.setBuildNoVM(BuildTarget.GENERIC_UNIX_BUILD_PLATFORM, enable);
                break;
            case 'W':
            case 'w':
                // The same three helpers are tried in the same order, passing false; in the
                // Windows helpers false swaps which launcher type value each letter writes.
                if (applyWebOption(buildSettings, distribution, configuration, args, enable) || applyWindows64Option(buildSettings, distribution, configuration, args, enable) || applyWindowsOption(buildSettings, distribution, configuration, args, enable)) {
                } else
                {
                    System.err.println("Unknown platform/option \"" + args + "\"");
                }
                break;
            case 'X':
            case 'x':
                // Unlike the "+" form, no third character is needed here: "-x" and "-xq" both
                // clear the Mac build without VM.
                if ((args.length() > 2) && (args.charAt(2) == 'v' || args.charAt(2) == 'V')) {
                    buildSettings.setWantMacOSXVM(enable);
                    configuration.setBuildWithVM(BuildTarget.MAC_BUILD_PLATFORM, enable);
                }
                else {
                    buildSettings.setWantMacOSXNoVM(enable);
                    configuration.setBuildNoVM(BuildTarget.MAC_BUILD_PLATFORM, enable);
                }
                break;
            default:
                System.err.println("Unknown platform/option \"" + args + "\"");
                break;
        }
    }
    
    /**
     * Accepts "w" (no-VM Windows), "wv" (with VM), "wvg" or "wvc" (with VM plus a launcher type on
     * every Windows target) and "wg" or "wc" (launcher type plus no-VM), each after the sign.
     * Returns true when one of these forms matched. Anything starting "wv" is accepted even if
     * longer, but only the exact four-character form reads the launcher letter; other
     * three-character forms and longer non-"v" forms return false so the caller can report them.
     */
    private static boolean applyWindowsOption(BuildSettings buildSettings, BuildDistribution distribution, BuildConfiguration configuration, String option, boolean enable) {
        boolean accepted = false;
        if (option.length() > 2) {
            if ((option.charAt(2) == 'v') || (option.charAt(2) == 'V')) {
                buildSettings.setWantWindows(enable);
                configuration.setBuildWithVM(BuildTarget.WINDOWS_BUILD_PLATFORM, enable);
                if (option.length() == 4) {
                    // The targets are fetched after the VM flag is changed, so the launcher type
                    // goes to whichever Windows targets exist at that point; a null or empty
                    // result skips the loop silently.
                    BuildTarget[] targets = configuration.getBuildTargets(BuildTarget.WINDOWS_BUILD_PLATFORM);
                    // With enable true, g writes 90 and c writes 91 to every target; with enable
                    // false the values swap, so "-wvg" writes what "+wvc" writes. Any other fourth
                    // character changes no launcher type but still enables the VM build.
                    if ((option.charAt(3) == 'g') || (option.charAt(3) == 'G')) {
                        if (targets != null && targets.length > 0)
                        {
                            for (int i = 0; i < targets.length; i++) {
                                if (enable)
                                    targets[i].setWin32InstallerLauncherType((short) 90);
                                else
                                    targets[i].setWin32InstallerLauncherType((short) 91);
                            }
                        }
                    } else if (((option.charAt(3) == 'c') || (option.charAt(3) == 'C')) && targets != null && targets.length > 0)
                    {
                        for (int i = 0; i < targets.length; i++) {
                            if (enable)
                                targets[i].setWin32InstallerLauncherType((short) 91);
                            else
                                targets[i].setWin32InstallerLauncherType((short) 90);
                        }
                    }
                }
                accepted = true;
            } else if (option.length() == 3 && ((option.charAt(2) == 'g') || (option.charAt(2) == 'G') || (option.charAt(2) == 'c') || (option.charAt(2) == 'C'))) {

                // In this branch the targets are fetched and updated before the no-VM flag is set,
                // using the same g/c value rules as the VM branch, with the third character as the
                // letter.
                BuildTarget[] targets = configuration.getBuildTargets(BuildTarget.WINDOWS_BUILD_PLATFORM);
                if ((option.charAt(2) == 'g') || (option.charAt(2) == 'G')) {
                    if (targets != null && targets.length > 0)
                    {
                        for (int i = 0; i < targets.length; i++) {
                            if (enable)
                                targets[i].setWin32InstallerLauncherType((short) 90);
                            else
                                targets[i].setWin32InstallerLauncherType((short) 91);
                        }
                    }
                } else if (((option.charAt(2) == 'c') || (option.charAt(2) == 'C')) && targets != null && targets.length > 0)
                {
                    for (int i = 0; i < targets.length; i++) {
                        if (enable)
                            targets[i].setWin32InstallerLauncherType((short) 91);
                        else
                            targets[i].setWin32InstallerLauncherType((short) 90);
                    }
                }
                buildSettings.setWantWindowsNoVM(enable);
                configuration.setBuildNoVM(BuildTarget.WINDOWS_BUILD_PLATFORM, enable);
                accepted = true;
            }
        }
        else
        {
            // Reached only for a two-character argument, that is "+w" or "-w", which toggles the
            // plain Windows build without VM.
            buildSettings.setWantWindowsNoVM(enable);
            configuration.setBuildNoVM(BuildTarget.WINDOWS_BUILD_PLATFORM, enable);
            accepted = true;
        }
        return accepted;
    }
    
    /**
     * Handles arguments where "64" follows the w: "w64" toggles the 64-bit no-VM build, "w64v" the
     * with-VM build, "w64vg" or "w64vc" add a launcher type, and "w64g" or "w64c" set a launcher
     * type and the no-VM build. Returns false when the "64" is missing or the fifth character is
     * not v, g or c, so "+w64x" falls through to the plain Windows helper.
     */
    private static boolean applyWindows64Option(BuildSettings buildSettings, BuildDistribution distribution, BuildConfiguration configuration, String option, boolean enable) {
        boolean accepted = false;
        // The digits are compared exactly, so only "64" right after the w matches.
        if ((option.length() > 3) && (option.charAt(2) == '6') && (option.charAt(3) == '4')) {
            if (option.length() == 4) {
                buildSettings.setWantWindows64NoVM(enable);
                configuration.setBuildNoVM(BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM, enable);
                accepted = true;
            }
            else if (option.length() > 4) {
                if ((option.charAt(4) == 'v') || (option.charAt(4) == 'V')) {
                    buildSettings.setWantWindows64(enable);
                    configuration.setBuildWithVM(BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM, enable);
                    // Only an argument of exactly six characters reads the launcher letter;
                    // "+w64vgx" still enables the VM build and returns true but changes no
                    // launcher type.
                    if (option.length() == 6) {
                        BuildTarget[] targets = configuration.getBuildTargets(BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM);
                        // Same value rules as for 32-bit Windows: with enable true g writes 90 and
                        // c writes 91, and false swaps them.
                        if ((option.charAt(5) == 'g') || (option.charAt(5) == 'G')) {
                            if (targets != null && targets.length > 0)
                            {
                                for (int i = 0; i < targets.length; i++) {
                                    if (enable)
                                        targets[i].setWin32InstallerLauncherType((short) 90);
                                    else
                                        targets[i].setWin32InstallerLauncherType((short) 91);
                                }
                            }
                        } else if (((option.charAt(5) == 'c') || (option.charAt(5) == 'C')) && targets != null && targets.length > 0)
                        {
                            for (int i = 0; i < targets.length; i++) {
                                if (enable)
                                    targets[i].setWin32InstallerLauncherType((short) 91);
                                else
                                    targets[i].setWin32InstallerLauncherType((short) 90);
                            }
                        }
                    }
                    accepted = true;
                } else if (option.length() == 5 && ((option.charAt(4) == 'g') || (option.charAt(4) == 'G') || (option.charAt(4) == 'c') || (option.charAt(4) == 'C'))) {
                    // As in applyWindowsOption, the 64-bit targets are updated before the no-VM
                    // flag is changed; a null or empty list skips the loop.
                    BuildTarget[] targets = configuration.getBuildTargets(BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM);
                    if ((option.charAt(4) == 'g') || (option.charAt(4) == 'G')) {
                        if (targets != null && targets.length > 0)
                        {
                            for (int i = 0; i < targets.length; i++) {
                                if (enable)
                                    targets[i].setWin32InstallerLauncherType((short) 90);
                                else
                                    targets[i].setWin32InstallerLauncherType((short) 91);
                            }
                        }
                    } else if (((option.charAt(4) == 'c') || (option.charAt(4) == 'C')) && targets != null && targets.length > 0)
                    {
                        for (int i = 0; i < targets.length; i++) {
                            if (enable)
                                targets[i].setWin32InstallerLauncherType((short) 91);
                            else
                                targets[i].setWin32InstallerLauncherType((short) 90);
                        }
                    }
                    buildSettings.setWantWindows64NoVM(enable);
                    configuration.setBuildNoVM(BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM, enable);
                    accepted = true;
                }
            }
        }
        return accepted;
    }
    
    /**
     * Accepts only an argument of exactly four characters whose third and fourth are e and b in
     * either case; the caller has already matched the w. "+webx" returns false and then fails the
     * Windows helpers too, so it is reported as unknown.
     */
    private static boolean applyWebOption(BuildSettings buildSettings, BuildDistribution distribution, BuildConfiguration configuration, String option, boolean enable) {
        boolean accepted = false;
        if ((option.length() == 4) && ((option.charAt(2) == 'e') || (option.charAt(2) == 'E')) && ((option.charAt(3) == 'b') || (option.charAt(3) == 'B'))) {

            // The flag is written to both the settings and the distribution, matching how the
            // other options are stored twice.
            buildSettings.setWantWeb(enable);
            distribution.setWantWebInstaller(enable);
            accepted = true;
        }
        return accepted;
    }
    
    /**
     * Reads the distribution and configuration and writes a human-readable summary to standard
     * error; nothing is changed.
     */
    static void printBuildSummary(BuildDistribution distribution, BuildConfiguration configuration) {
        System.err.println();
        System.err.print("\nBuilding Installer... ");
        System.err.print("\nBuild Configuration Name:     " + configuration.getFormattedName());
        // The target list is printed only when the web, CD-ROM or merge optimization flag is set.
        // Each target prints its output directory once if its no-VM build is on and again with
        // "+VM" if its with-VM build is on, so one target can appear twice.
        if ((distribution.isWantWebInstaller()) || (distribution.isWantCdRomInstaller()) || (distribution.isWantOptimizationByPlatformMerge())) {
            System.err.print("\nSelected Build Targets: ");

            // The cast assumes getBuildTargets() returns a Vector of BuildTarget.
            for (BuildTarget target : (Vector<BuildTarget>) configuration.getBuildTargets()) {
                if (target.getBuildNoVM()) {
                    System.err.print("  " + target.getOutputDir());
                }
                if (target.getBuildWithVM()) {
                    System.err.print("  " + target.getOutputDir() + "+VM");
                }
            }
        }

        System.err.println();
        System.err.print("\nActive Build Options: ");
        if (distribution.isWantWebInstaller()) {
            System.err.print("    Web");
        }
        if (distribution.isWantCdRomInstaller()) {
            System.err.print("    CD-ROM");
        }
        if (distribution.isWantMergeModule()) {
            System.err.print("    Merge module");
        }
        // The optimization label shows when web optimization is on or exactly one target is to be
        // built. With one target and the flag off it reads "Default Optimize By Platform"; with
        // the flag on it reads "Optimize By Platform"; with two targets and the flag off nothing
        // is printed.
        if ((distribution.isWantOptimizationByPlatformWeb()) || (configuration.getNumberOfBuildTargetsToBeBuild() == 1)) {
            if ((configuration.getNumberOfBuildTargetsToBeBuild() == 1) && (!distribution.isWantOptimizationByPlatformWeb()))
                System.err.print("    Default Optimize By Platform");
            else
                System.err.print("    Optimize By Platform");
        }
        // Two line breaks end the summary so later output starts on a fresh line after a blank
        // one.
        System.err.println();
        System.err.println();
    }
    
    /**
     * Checks the licence feature, requires at least one appliance configuration, gathers the ones
     * marked for project builds, then reads the arguments from index 2 onwards. It chooses which
     * configurations to build, registers a listener that echoes step progress, and runs the build
     * helper on a thread it joins.
     */
    static void buildAppliances(String[] args, Installer installer)
    {
      // buildAll records a trailing "-all"; projectBuildConfigurations holds configurations marked for project
      // builds, namedConfigurations those named on the command line, and matchedNames the names already
      // matched.
      boolean buildAll = false;
      Vector projectBuildConfigurations = new Vector();
      Vector namedConfigurations = new Vector();
      Vector matchedNames = new Vector();

      // Each failure prints a message and calls exitBuild with a code for its cause: 3000 here,
      // 201 when no configurations exist, and 200 for argument errors.
      if (!LicenseFeatures.isEnabled(LicenseFeatures.VIRTUAL_APPLIANCE_BUILD))
      {
        // The message text is read from the resource bundle by key rather than written here.
        String message = IAResourceBundle.getValue("Designer.VirtualApp.Build.NotPermitted");
        BuildUsage.printSeparator(System.err);
        System.err.println(message);
        exitBuild(3000);
      }
      if (installer.getApplianceBuildConfigurations().size() <= 0)
      {
        BuildUsage.printSeparator(System.err);
        System.err.println("\nNo Appliance configurations available to build...");
        System.err.println("\nTerminating Appliance build.");
        exitBuild(201);
      }
      Enumeration configurations = installer.getApplianceBuildConfigurations().elements();
      ApplianceBuildConfiguration configuration;
      // Configurations flagged by isAddToProjectBuild become the fallback set used when no names
      // are given.
      while (configurations.hasMoreElements())
      {
        configuration = (ApplianceBuildConfiguration)configurations.nextElement();
        if (configuration.isAddToProjectBuild()) {
          projectBuildConfigurations.add(configuration);
        }
      }
      // The loop starts at index 2, so the first two arguments are never examined here.
      for (int i = 2; i < args.length; i++)
      {
        String argument = args[i].trim();
        // "-all" is accepted only as the last argument and is matched in any case. For example {x,
        // y, "cfg1", "-all"} builds everything, while {x, y, "-all", "cfg1"} ends with code 200.
        if ((argument.trim().equalsIgnoreCase("-all")) && (i == args.length - 1)) {
          buildAll = true;
        } else if (argument.trim().equalsIgnoreCase("-all"))
        {
          BuildUsage.printSeparator(System.err);
          System.err.println("\nInvalid Argumet Sequence...");
          System.err.println("\nTerminating Appliance build.");
          exitBuild(200);
        }
        // A bare sign with nothing after it is rejected with code 200.
        if ((argument.trim().equals("+")) || (argument.trim().equals("-")))
        {
          BuildUsage.printSeparator(System.err);
          System.err.println("\nAppliance build flag must be -all ");
          System.err.println("\nTerminating Appliance build.");
          exitBuild(200);
        }
        // Only arguments not starting with a sign are treated as configuration names; other signed
        // arguments, including a trailing "-all", are skipped here.
        if ((argument.length() > 0) && (argument.charAt(0) != '+') && (argument.charAt(0) != '-'))
        {
          // The same name given twice is an error, reported with code 200.
          if ((matchedNames.size() > 0) && (matchedNames.contains(argument)))
          {
            BuildUsage.printSeparator(System.err);
            System.err.println("\nDuplicate Configuration Name " + argument);
            System.err.println("\nTerminating Appliance build.");
            exitBuild(200);
          }
          // All configurations are searched, not only those marked for project builds, and names
          // match case-sensitively. If several configurations share the name, each one is added.
          Enumeration candidates = installer.getApplianceBuildConfigurations().elements();
          while (candidates.hasMoreElements())
          {
            configuration = (ApplianceBuildConfiguration)candidates.nextElement();
            if (argument.equals(configuration.getNameOfConfiguration()))
            {
              namedConfigurations.add(configuration);
              matchedNames.add(argument);
            }
          }
          // A name that matched no configuration ends the build with code 200.
          if (!matchedNames.contains(argument))
          {
            System.err.println("The Appliance configuration " + argument + " is not valid.");
            System.err.println("Terminating Appliance build.");
            exitBuild(200);
          }
        }
      }
      Vector chosen;
      // Priority is "-all", then named configurations, then the marked defaults. For example no
      // names and no "-all" builds projectBuildConfigurations; "cfgA" alone builds only cfgA even if it is not
      // marked.
      if (buildAll) {
        chosen = installer.getApplianceBuildConfigurations();
      } else if (namedConfigurations.size() < 1) {
        chosen = projectBuildConfigurations;
      } else {
        chosen = namedConfigurations;
      }
      // The helper receives the chosen set, the installer's project file and the installer itself.
      ApplianceBuildHelper buildHelper = new ApplianceBuildHelper(null, chosen, installer.getProjectFile(), installer, false);
      // Progress messages, failures and successes are printed to standard output, unlike the
      // argument errors above which go to standard error; step-start events print nothing.
      buildHelper.registerAsGeneralStepListener(new ApplianceBuildGeneralStepListener()
      {
        public void generalStepStarted(ApplianceBuildGeneralStep step)
        {
        }

        public void updateGeneralStepMessage(ApplianceBuildGeneralStep step, String message)
        {
          System.out.println(step.getName() + " : " + message);
        }

        public void generalStepFailed(ApplianceBuildGeneralStep step)
        {
          System.out.println(step.getName() + " Failed");
        }

        public void generalStepSucceeded(ApplianceBuildGeneralStep step)
        {
          System.out.println(step.getName() + " succeeded");
        }
      });
      // The helper is run on its own thread but joined at once, so this method returns only after
      // the build finishes. If the wait is interrupted, the stack trace is printed and the method
      // returns without waiting further.
      Thread buildThread = new Thread(buildHelper);
      buildThread.start();
      try
      {
        buildThread.join();
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
}
