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
     * Builds a new array with every element equal to paramString removed and the order of the rest
     * kept; all matches are dropped, not just the first. For example {"a","b","a"} with "a" gives
     * {"b"}. Elements must be non-null because equals is called on each one; a null paramString
     * matches nothing and the contents are returned unchanged.
     */
    static String[] removeString(String[] paramArrayOfString, String paramString) {
        List<String> localList = new ArrayList<>();
        for (String str : paramArrayOfString) {
            if (!(str.equals(paramString))) {
                localList.add(str);
            }
        }
        // The list is copied into an array of exactly its size, so the result never has trailing
        // null slots.
        String[] arrayOfString = new String[localList.size()];
        int i = 0;
        for (String str : localList) {
            arrayOfString[i++] = str;
        }
        return arrayOfString;
    }
    
    // Enables the platform or option named by a "+" argument; the second character selects it.
    static void applyPlatformOption(BuildSettings paramBuildSettings, BuildDistribution paramBuildDistribution, BuildConfiguration paramBuildConfiguration, String args) {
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
                    paramBuildSettings.setWantAIX(enable);
                    paramBuildConfiguration.setBuildWithVM(BuildTarget.AIX_BUILD_PLATFORM, enable);
                }
                else {
                    paramBuildSettings.setWantAIXNoVM(enable);
                    paramBuildConfiguration.setBuildNoVM(BuildTarget.AIX_BUILD_PLATFORM, enable);
                }
                break;
            case 'C':
            case 'c':
                // Only text beginning "cd" counts; "+c" alone changes nothing and prints no
                // message.
                if (args.length() > 2 && (args.charAt(2) == 'd' || args.charAt(2) == 'D')) {
                    paramBuildSettings.setWantCdRom(enable);
                    paramBuildDistribution.setWantCdRomInstaller(enable);
                }
                break;
            case 'H':
            case 'h':
                if ((args.length() > 2) && (args.charAt(2) == 'v' || args.charAt(2) == 'V')) {
                    paramBuildSettings.setWantHpUx(enable);
                    paramBuildConfiguration.setBuildWithVM(BuildTarget.HPUX_BUILD_PLATFORM, enable);
                }
                else {
                    paramBuildSettings.setWantHpUxNoVM(enable);
                    paramBuildConfiguration.setBuildNoVM(BuildTarget.HPUX_BUILD_PLATFORM, enable);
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
                    paramBuildSettings.setWantOptimizationByPlatformWeb(enable);
                    paramBuildDistribution.setWantOptimizationByPlatformWeb(enable);
                }
                else {
                    paramBuildSettings.setWantPureJava(enable);
                    paramBuildConfiguration.setBuildNoVM(BuildTarget.PURE_JAVA_BUILD_PLATFORM, enable);
                }
                break;
            case 'L':
            case 'l':
                if ((args.length() > 2) && (args.charAt(2) == 'v' || args.charAt(2) == 'V')) {
                    paramBuildSettings.setWantLinux(enable);
                    paramBuildConfiguration.setBuildWithVM(BuildTarget.LINUX_BUILD_PLATFORM, enable);
                }
                else {
                    paramBuildSettings.setWantLinuxNoVM(enable);
                    paramBuildConfiguration.setBuildNoVM(BuildTarget.LINUX_BUILD_PLATFORM, enable);
                }
                break;
            case 'M':
            case 'm':
                // The lowercased argument must contain "merge" after index 0, so "+merge" (found
                // at index 1) and "+MERGE" match; "+m" is silently ignored.
                if (args.toLowerCase().indexOf("merge") > 0) {
                    paramBuildSettings.setWantMerge(enable);
                    paramBuildDistribution.setWantMergeModule(enable);
                }
                break;
            case 'N':
            case 'n':
                if ((args.length() > 2) && (args.charAt(2) == 'v' || args.charAt(2) == 'V')) {
                    paramBuildSettings.setWantNamedUnixVM(enable);
                    paramBuildConfiguration.setBuildWithVM(BuildTarget.UNIX_ALL_BUILD_PLATFORM, enable);
                }
                else {
                    paramBuildSettings.setWantNamedUnixNoVM(enable);
                    paramBuildConfiguration.setBuildNoVM(BuildTarget.UNIX_ALL_BUILD_PLATFORM, enable);
                }
                break;
            case 'S':
            case 's':
                if ((args.length() > 2) && (args.charAt(2) == 'v' || args.charAt(2) == 'V')) {
                    paramBuildSettings.setWantSolaris(enable);
                    paramBuildConfiguration.setBuildWithVM(BuildTarget.SOLARIS_BUILD_PLATFORM, enable);
                }
                else {
                    paramBuildSettings.setWantSolarisNoVM(enable);
                    paramBuildConfiguration.setBuildNoVM(BuildTarget.SOLARIS_BUILD_PLATFORM, enable);
                }
                break;
            case 'U':
            case 'u':
                // Everything after the second character is ignored, so "+u" and "+uv" both enable
                // the generic Unix build without VM.
                paramBuildSettings.setWantUnixNoVM(enable);
                paramBuildConfiguration.setBuildNoVM(BuildTarget.GENERIC_UNIX_BUILD_PLATFORM, enable);
                break;
            case 'W':
            case 'w':
                // The helpers are tried in order and short-circuit on the first true: "+web", then
                // the "+w64..." forms, then the plain Windows forms. Only when all three return
                // false is the argument reported as unknown; the empty if body exists because only
                // that else is needed. For example "+w64x" fails the web test (not four
                // characters), fails the 64-bit forms, and fails the Windows forms because '6' is
                // not v and the length is not 3.
                if (applyWebOption(paramBuildSettings, paramBuildDistribution, paramBuildConfiguration, args, enable) || applyWindows64Option(paramBuildSettings, paramBuildDistribution, paramBuildConfiguration, args, enable) || applyWindowsOption(paramBuildSettings, paramBuildDistribution, paramBuildConfiguration, args,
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
                        paramBuildSettings.setWantMacOSXVM(enable);
                        paramBuildConfiguration.setBuildWithVM(BuildTarget.MAC_BUILD_PLATFORM, enable);
                    }
                    else {
                        paramBuildSettings.setWantMacOSXNoVM(enable);
                        paramBuildConfiguration.setBuildNoVM(BuildTarget.MAC_BUILD_PLATFORM, enable);
                        if (args.charAt(2) == '6') {
                            System.err.println("The option \"" + args + "\" is no longer supported, using this option would result the same as the option X7 ");
                        }
                        ((BuildTarget) paramBuildConfiguration.getBuildTargets().get(0)).setWithoutVmSearchOption((short) 10);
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
    static void clearPlatformOption(BuildSettings paramBuildSettings, BuildDistribution paramBuildDistribution, BuildConfiguration paramBuildConfiguration, String args) {
        // Mirrors applyPlatformOption with false. One difference is in the X case: here "-x" with
        // no third character does clear the Mac no-VM build, and no warning or search option is
        // written.
        boolean enable = false;
        // As in applyPlatformOption, the argument must have at least two characters.
        switch (args.charAt(1)) {
            case 'A':
            case 'a':
                if ((args.length() > 2) && (args.charAt(2) == 'v' || args.charAt(2) == 'V')) {
                    paramBuildSettings.setWantAIX(enable);
                    paramBuildConfiguration.setBuildWithVM(BuildTarget.AIX_BUILD_PLATFORM, enable);
                }
                else {
                    paramBuildSettings.setWantAIXNoVM(enable);
                    paramBuildConfiguration.setBuildNoVM(BuildTarget.AIX_BUILD_PLATFORM, enable);
                }
                break;
            case 'C':
            case 'c':
                if ((args.length() > 2) && (args.charAt(2) == 'd' || args.charAt(2) == 'D')) {
                    paramBuildSettings.setWantCdRom(enable);
                    paramBuildDistribution.setWantCdRomInstaller(enable);
                }
                break;
            case 'H':
            case 'h':
                if ((args.length() > 2) && (args.charAt(2) == 'v' || args.charAt(2) == 'V')) {
                    paramBuildSettings.setWantHpUx(enable);
                    paramBuildConfiguration.setBuildWithVM(BuildTarget.HPUX_BUILD_PLATFORM, enable);
                }
                else {
                    paramBuildSettings.setWantHpUxNoVM(enable);
                    paramBuildConfiguration.setBuildNoVM(BuildTarget.HPUX_BUILD_PLATFORM, enable);
                }
                break;
            case 'J':
            case 'O':
            case 'j':
            case 'o':
                if ((args.length() > 3) && ((args.charAt(2) == 'p') || (args.charAt(2) == 'P')) && ((args.charAt(3) == 't') || (args.charAt(3) == 'T'))) {
                    paramBuildSettings.setWantOptimizationByPlatformWeb(enable);
                    paramBuildDistribution.setWantOptimizationByPlatformWeb(enable);
                }
                else {
                    paramBuildSettings.setWantPureJava(enable);
                    paramBuildConfiguration.setBuildNoVM(BuildTarget.PURE_JAVA_BUILD_PLATFORM, enable);
                }
                break;
            case 'L':
            case 'l':
                if ((args.length() > 2) && (args.charAt(2) == 'v' || args.charAt(2) == 'V')) {
                    paramBuildSettings.setWantLinux(enable);
                    paramBuildConfiguration.setBuildWithVM(BuildTarget.LINUX_BUILD_PLATFORM, enable);
                }
                else {
                    paramBuildSettings.setWantLinuxNoVM(enable);
                    paramBuildConfiguration.setBuildNoVM(BuildTarget.LINUX_BUILD_PLATFORM, enable);
                }
                break;
            case 'M':
            case 'm':
                if (args.toLowerCase().indexOf("merge") > 0) {
                    paramBuildSettings.setWantMerge(enable);
                    paramBuildDistribution.setWantMergeModule(enable);
                }
                break;
            case 'N':
            case 'n':
                if ((args.length() > 2) && (args.charAt(2) == 'v' || args.charAt(2) == 'V')) {
                    paramBuildSettings.setWantNamedUnixVM(enable);
                    paramBuildConfiguration.setBuildWithVM(BuildTarget.UNIX_ALL_BUILD_PLATFORM, enable);
                }
                else {
                    paramBuildSettings.setWantNamedUnixNoVM(enable);
                    paramBuildConfiguration.setBuildNoVM(BuildTarget.UNIX_ALL_BUILD_PLATFORM, enable);
                }
                break;
            case 'S':
            case 's':
                if ((args.length() > 2) && (args.charAt(2) == 'v' || args.charAt(2) == 'V')) {
                    paramBuildSettings.setWantSolaris(enable);
                    paramBuildConfiguration.setBuildWithVM(BuildTarget.SOLARIS_BUILD_PLATFORM, enable);
                }
                else {
                    paramBuildSettings.setWantSolarisNoVM(enable);
                    paramBuildConfiguration.setBuildNoVM(BuildTarget.SOLARIS_BUILD_PLATFORM, enable);
                }
                break;
            case 'U':
            case 'u':
                paramBuildSettings.setWantUnixNoVM(enable);
                paramBuildConfiguration.setBuildNoVM(BuildTarget.GENERIC_UNIX_BUILD_PLATFORM, enable);
                break;
            case 'W':
            case 'w':
                // The same three helpers are tried in the same order, passing false; in the
                // Windows helpers false swaps which launcher type value each letter writes.
                if (applyWebOption(paramBuildSettings, paramBuildDistribution, paramBuildConfiguration, args, enable) || applyWindows64Option(paramBuildSettings, paramBuildDistribution, paramBuildConfiguration, args, enable) || applyWindowsOption(paramBuildSettings, paramBuildDistribution, paramBuildConfiguration, args, enable)) {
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
                    paramBuildSettings.setWantMacOSXVM(enable);
                    paramBuildConfiguration.setBuildWithVM(BuildTarget.MAC_BUILD_PLATFORM, enable);
                }
                else {
                    paramBuildSettings.setWantMacOSXNoVM(enable);
                    paramBuildConfiguration.setBuildNoVM(BuildTarget.MAC_BUILD_PLATFORM, enable);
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
    private static boolean applyWindowsOption(BuildSettings paramBuildSettings, BuildDistribution paramBuildDistribution, BuildConfiguration paramBuildConfiguration, String paramString, boolean paramBoolean) {
        boolean bool = false;
        if (paramString.length() > 2) {
            if ((paramString.charAt(2) == 'v') || (paramString.charAt(2) == 'V')) {
                paramBuildSettings.setWantWindows(paramBoolean);
                paramBuildConfiguration.setBuildWithVM(BuildTarget.WINDOWS_BUILD_PLATFORM, paramBoolean);
                if (paramString.length() == 4) {
                    // The targets are fetched after the VM flag is changed, so the launcher type
                    // goes to whichever Windows targets exist at that point; a null or empty
                    // result skips the loop silently.
                    BuildTarget[] arrayOfBuildTarget = paramBuildConfiguration.getBuildTargets(BuildTarget.WINDOWS_BUILD_PLATFORM);
                    // With enable true, g writes 90 and c writes 91 to every target; with enable
                    // false the values swap, so "-wvg" writes what "+wvc" writes. Any other fourth
                    // character changes no launcher type but still enables the VM build.
                    if ((paramString.charAt(3) == 'g') || (paramString.charAt(3) == 'G')) {
                        if (arrayOfBuildTarget != null && arrayOfBuildTarget.length > 0)
                        {
                            for (int i = 0; i < arrayOfBuildTarget.length; i++) {
                                if (paramBoolean)
                                    arrayOfBuildTarget[i].setWin32InstallerLauncherType((short) 90);
                                else
                                    arrayOfBuildTarget[i].setWin32InstallerLauncherType((short) 91);
                            }
                        }
                    } else if (((paramString.charAt(3) == 'c') || (paramString.charAt(3) == 'C')) && arrayOfBuildTarget != null && arrayOfBuildTarget.length > 0)
                    {
                        for (int i = 0; i < arrayOfBuildTarget.length; i++) {
                            if (paramBoolean)
                                arrayOfBuildTarget[i].setWin32InstallerLauncherType((short) 91);
                            else
                                arrayOfBuildTarget[i].setWin32InstallerLauncherType((short) 90);
                        }
                    }
                }
                bool = true;
            } else if (paramString.length() == 3 && ((paramString.charAt(2) == 'g') || (paramString.charAt(2) == 'G') || (paramString.charAt(2) == 'c') || (paramString.charAt(2) == 'C'))) {

                // In this branch the targets are fetched and updated before the no-VM flag is set,
                // using the same g/c value rules as the VM branch, with the third character as the
                // letter.
                BuildTarget[] arrayOfBuildTarget = paramBuildConfiguration.getBuildTargets(BuildTarget.WINDOWS_BUILD_PLATFORM);
                if ((paramString.charAt(2) == 'g') || (paramString.charAt(2) == 'G')) {
                    if (arrayOfBuildTarget != null && arrayOfBuildTarget.length > 0)
                    {
                        for (int i = 0; i < arrayOfBuildTarget.length; i++) {
                            if (paramBoolean)
                                arrayOfBuildTarget[i].setWin32InstallerLauncherType((short) 90);
                            else
                                arrayOfBuildTarget[i].setWin32InstallerLauncherType((short) 91);
                        }
                    }
                } else if (((paramString.charAt(2) == 'c') || (paramString.charAt(2) == 'C')) && arrayOfBuildTarget != null && arrayOfBuildTarget.length > 0)
                {
                    for (int i = 0; i < arrayOfBuildTarget.length; i++) {
                        if (paramBoolean)
                            arrayOfBuildTarget[i].setWin32InstallerLauncherType((short) 91);
                        else
                            arrayOfBuildTarget[i].setWin32InstallerLauncherType((short) 90);
                    }
                }
                paramBuildSettings.setWantWindowsNoVM(paramBoolean);
                paramBuildConfiguration.setBuildNoVM(BuildTarget.WINDOWS_BUILD_PLATFORM, paramBoolean);
                bool = true;
            }
        }
        else
        {
            // Reached only for a two-character argument, that is "+w" or "-w", which toggles the
            // plain Windows build without VM.
            paramBuildSettings.setWantWindowsNoVM(paramBoolean);
            paramBuildConfiguration.setBuildNoVM(BuildTarget.WINDOWS_BUILD_PLATFORM, paramBoolean);
            bool = true;
        }
        return bool;
    }
    
    /**
     * Handles arguments where "64" follows the w: "w64" toggles the 64-bit no-VM build, "w64v" the
     * with-VM build, "w64vg" or "w64vc" add a launcher type, and "w64g" or "w64c" set a launcher
     * type and the no-VM build. Returns false when the "64" is missing or the fifth character is
     * not v, g or c, so "+w64x" falls through to the plain Windows helper.
     */
    private static boolean applyWindows64Option(BuildSettings paramBuildSettings, BuildDistribution paramBuildDistribution, BuildConfiguration paramBuildConfiguration, String paramString, boolean paramBoolean) {
        boolean bool = false;
        // The digits are compared exactly, so only "64" right after the w matches.
        if ((paramString.length() > 3) && (paramString.charAt(2) == '6') && (paramString.charAt(3) == '4')) {
            if (paramString.length() == 4) {
                paramBuildSettings.setWantWindows64NoVM(paramBoolean);
                paramBuildConfiguration.setBuildNoVM(BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM, paramBoolean);
                bool = true;
            }
            else if (paramString.length() > 4) {
                if ((paramString.charAt(4) == 'v') || (paramString.charAt(4) == 'V')) {
                    paramBuildSettings.setWantWindows64(paramBoolean);
                    paramBuildConfiguration.setBuildWithVM(BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM, paramBoolean);
                    // Only an argument of exactly six characters reads the launcher letter;
                    // "+w64vgx" still enables the VM build and returns true but changes no
                    // launcher type.
                    if (paramString.length() == 6) {
                        BuildTarget[] arrayOfBuildTarget = paramBuildConfiguration.getBuildTargets(BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM);
                        // Same value rules as for 32-bit Windows: with enable true g writes 90 and
                        // c writes 91, and false swaps them.
                        if ((paramString.charAt(5) == 'g') || (paramString.charAt(5) == 'G')) {
                            if (arrayOfBuildTarget != null && arrayOfBuildTarget.length > 0)
                            {
                                for (int i = 0; i < arrayOfBuildTarget.length; i++) {
                                    if (paramBoolean)
                                        arrayOfBuildTarget[i].setWin32InstallerLauncherType((short) 90);
                                    else
                                        arrayOfBuildTarget[i].setWin32InstallerLauncherType((short) 91);
                                }
                            }
                        } else if (((paramString.charAt(5) == 'c') || (paramString.charAt(5) == 'C')) && arrayOfBuildTarget != null && arrayOfBuildTarget.length > 0)
                        {
                            for (int i = 0; i < arrayOfBuildTarget.length; i++) {
                                if (paramBoolean)
                                    arrayOfBuildTarget[i].setWin32InstallerLauncherType((short) 91);
                                else
                                    arrayOfBuildTarget[i].setWin32InstallerLauncherType((short) 90);
                            }
                        }
                    }
                    bool = true;
                } else if (paramString.length() == 5 && ((paramString.charAt(4) == 'g') || (paramString.charAt(4) == 'G') || (paramString.charAt(4) == 'c') || (paramString.charAt(4) == 'C'))) {
                    // As in applyWindowsOption, the 64-bit targets are updated before the no-VM
                    // flag is changed; a null or empty list skips the loop.
                    BuildTarget[] arrayOfBuildTarget = paramBuildConfiguration.getBuildTargets(BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM);
                    if ((paramString.charAt(4) == 'g') || (paramString.charAt(4) == 'G')) {
                        if (arrayOfBuildTarget != null && arrayOfBuildTarget.length > 0)
                        {
                            for (int i = 0; i < arrayOfBuildTarget.length; i++) {
                                if (paramBoolean)
                                    arrayOfBuildTarget[i].setWin32InstallerLauncherType((short) 90);
                                else
                                    arrayOfBuildTarget[i].setWin32InstallerLauncherType((short) 91);
                            }
                        }
                    } else if (((paramString.charAt(4) == 'c') || (paramString.charAt(4) == 'C')) && arrayOfBuildTarget != null && arrayOfBuildTarget.length > 0)
                    {
                        for (int i = 0; i < arrayOfBuildTarget.length; i++) {
                            if (paramBoolean)
                                arrayOfBuildTarget[i].setWin32InstallerLauncherType((short) 91);
                            else
                                arrayOfBuildTarget[i].setWin32InstallerLauncherType((short) 90);
                        }
                    }
                    paramBuildSettings.setWantWindows64NoVM(paramBoolean);
                    paramBuildConfiguration.setBuildNoVM(BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM, paramBoolean);
                    bool = true;
                }
            }
        }
        return bool;
    }
    
    /**
     * Accepts only an argument of exactly four characters whose third and fourth are e and b in
     * either case; the caller has already matched the w. "+webx" returns false and then fails the
     * Windows helpers too, so it is reported as unknown.
     */
    private static boolean applyWebOption(BuildSettings paramBuildSettings, BuildDistribution paramBuildDistribution, BuildConfiguration paramBuildConfiguration, String paramString, boolean paramBoolean) {
        boolean bool = false;
        if ((paramString.length() == 4) && ((paramString.charAt(2) == 'e') || (paramString.charAt(2) == 'E')) && ((paramString.charAt(3) == 'b') || (paramString.charAt(3) == 'B'))) {

            // The flag is written to both the settings and the distribution, matching how the
            // other options are stored twice.
            paramBuildSettings.setWantWeb(paramBoolean);
            paramBuildDistribution.setWantWebInstaller(paramBoolean);
            bool = true;
        }
        return bool;
    }
    
    /**
     * Reads the distribution and configuration and writes a human-readable summary to standard
     * error; nothing is changed.
     */
    static void printBuildSummary(BuildDistribution paramBuildDistribution, BuildConfiguration paramBuildConfiguration) {
        System.err.println();
        System.err.print("\nBuilding Installer... ");
        System.err.print("\nBuild Configuration Name:     " + paramBuildConfiguration.getFormattedName());
        // The target list is printed only when the web, CD-ROM or merge optimization flag is set.
        // Each target prints its output directory once if its no-VM build is on and again with
        // "+VM" if its with-VM build is on, so one target can appear twice.
        if ((paramBuildDistribution.isWantWebInstaller()) || (paramBuildDistribution.isWantCdRomInstaller()) || (paramBuildDistribution.isWantOptimizationByPlatformMerge())) {
            System.err.print("\nSelected Build Targets: ");

            // The cast assumes getBuildTargets() returns a Vector of BuildTarget.
            for (BuildTarget localBuildTarget : (Vector<BuildTarget>) paramBuildConfiguration.getBuildTargets()) {
                if (localBuildTarget.getBuildNoVM()) {
                    System.err.print("  " + localBuildTarget.getOutputDir());
                }
                if (localBuildTarget.getBuildWithVM()) {
                    System.err.print("  " + localBuildTarget.getOutputDir() + "+VM");
                }
            }
        }

        System.err.println();
        System.err.print("\nActive Build Options: ");
        if (paramBuildDistribution.isWantWebInstaller()) {
            System.err.print("    Web");
        }
        if (paramBuildDistribution.isWantCdRomInstaller()) {
            System.err.print("    CD-ROM");
        }
        if (paramBuildDistribution.isWantMergeModule()) {
            System.err.print("    Merge module");
        }
        // The optimization label shows when web optimization is on or exactly one target is to be
        // built. With one target and the flag off it reads "Default Optimize By Platform"; with
        // the flag on it reads "Optimize By Platform"; with two targets and the flag off nothing
        // is printed.
        if ((paramBuildDistribution.isWantOptimizationByPlatformWeb()) || (paramBuildConfiguration.getNumberOfBuildTargetsToBeBuild() == 1)) {
            if ((paramBuildConfiguration.getNumberOfBuildTargetsToBeBuild() == 1) && (!paramBuildDistribution.isWantOptimizationByPlatformWeb()))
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
    static void buildAppliances(String[] paramArrayOfString, Installer paramInstaller)
    {
      // bool records a trailing "-all"; localVector1 holds configurations marked for project
      // builds, localVector2 those named on the command line, and localVector3 the names already
      // matched.
      boolean bool = false;
      Vector localVector1 = new Vector();
      Vector localVector2 = new Vector();
      Vector localVector3 = new Vector();
      Vector localVector4 = new Vector();

      // Each failure prints a message and calls exitBuild with a code for its cause: 3000 here,
      // 201 when no configurations exist, and 200 for argument errors.
      if (!LicenseFeatures.isEnabled(LicenseFeatures.VIRTUAL_APPLIANCE_BUILD))
      {
        // The message text is read from the resource bundle by key rather than written here.
        String str = IAResourceBundle.getValue("Designer.VirtualApp.Build.NotPermitted");
        BuildUsage.printSeparator(System.err);
        System.err.println(str);
        exitBuild(3000);
      }
      if (paramInstaller.getApplianceBuildConfigurations().size() <= 0)
      {
        BuildUsage.printSeparator(System.err);
        System.err.println("\nNo Appliance configurations available to build...");
        System.err.println("\nTerminating Appliance build.");
        exitBuild(201);
      }
      Enumeration localEnumeration1 = paramInstaller.getApplianceBuildConfigurations().elements();
      Object localObject1;
      // Configurations flagged by isAddToProjectBuild become the fallback set used when no names
      // are given.
      while (localEnumeration1.hasMoreElements())
      {
        localObject1 = (ApplianceBuildConfiguration)localEnumeration1.nextElement();
        if (((ApplianceBuildConfiguration)localObject1).isAddToProjectBuild()) {
          localVector1.add(localObject1);
        }
      }
      // The loop starts at index 2, so the first two arguments are never examined here.
      for (int i = 2; i < paramArrayOfString.length; i++)
      {
        String str1 = paramArrayOfString[i].trim();
        // "-all" is accepted only as the last argument and is matched in any case. For example {x,
        // y, "cfg1", "-all"} builds everything, while {x, y, "-all", "cfg1"} ends with code 200.
        if ((str1.trim().equalsIgnoreCase("-all")) && (i == paramArrayOfString.length - 1)) {
          bool = true;
        } else if (str1.trim().equalsIgnoreCase("-all"))
        {
          BuildUsage.printSeparator(System.err);
          System.err.println("\nInvalid Argumet Sequence...");
          System.err.println("\nTerminating Appliance build.");
          exitBuild(200);
        }
        // A bare sign with nothing after it is rejected with code 200.
        if ((str1.trim().equals("+")) || (str1.trim().equals("-")))
        {
          BuildUsage.printSeparator(System.err);
          System.err.println("\nAppliance build flag must be -all ");
          System.err.println("\nTerminating Appliance build.");
          exitBuild(200);
        }
        // Only arguments not starting with a sign are treated as configuration names; other signed
        // arguments, including a trailing "-all", are skipped here.
        if ((str1.length() > 0) && (str1.charAt(0) != '+') && (str1.charAt(0) != '-'))
        {
          // The same name given twice is an error, reported with code 200.
          if ((localVector3.size() > 0) && (localVector3.contains(str1)))
          {
            BuildUsage.printSeparator(System.err);
            System.err.println("\nDuplicate Configuration Name " + str1);
            System.err.println("\nTerminating Appliance build.");
            exitBuild(200);
          }
          // All configurations are searched, not only those marked for project builds, and names
          // match case-sensitively. If several configurations share the name, each one is added.
          Enumeration localEnumeration3 = paramInstaller.getApplianceBuildConfigurations().elements();
          while (localEnumeration3.hasMoreElements())
          {
            localObject1 = (ApplianceBuildConfiguration)localEnumeration3.nextElement();
            if (str1.equals(((ApplianceBuildConfiguration)localObject1).getNameOfConfiguration()))
            {
              localVector2.add(localObject1);
              localVector3.add(str1);
            }
          }
          // A name that matched no configuration ends the build with code 200.
          if (!localVector3.contains(str1))
          {
            System.err.println("The Appliance configuration " + str1 + " is not valid.");
            System.err.println("Terminating Appliance build.");
            exitBuild(200);
          }
        }
      }
      Object localObject2;
      // Priority is "-all", then named configurations, then the marked defaults. For example no
      // names and no "-all" builds localVector1; "cfgA" alone builds only cfgA even if it is not
      // marked.
      if (bool) {
        localObject2 = paramInstaller.getApplianceBuildConfigurations();
      } else if (localVector2.size() < 1) {
        localObject2 = localVector1;
      } else {
        localObject2 = localVector2;
      }
      // The helper receives the chosen set, the installer's project file and the installer itself.
      ApplianceBuildHelper localApplianceBuildHelper = new ApplianceBuildHelper(null, (Vector)localObject2, paramInstaller.getProjectFile(), paramInstaller, false);
      // Progress messages, failures and successes are printed to standard output, unlike the
      // argument errors above which go to standard error; step-start events print nothing.
      localApplianceBuildHelper.registerAsGeneralStepListener(new ApplianceBuildGeneralStepListener()
      {
        public void generalStepStarted(ApplianceBuildGeneralStep paramAnonymousApplianceBuildGeneralStep)
        {
        }

        public void updateGeneralStepMessage(ApplianceBuildGeneralStep paramAnonymousApplianceBuildGeneralStep, String paramAnonymousString)
        {
          System.out.println(paramAnonymousApplianceBuildGeneralStep.getName() + " : " + paramAnonymousString);
        }

        public void generalStepFailed(ApplianceBuildGeneralStep paramAnonymousApplianceBuildGeneralStep)
        {
          System.out.println(paramAnonymousApplianceBuildGeneralStep.getName() + " Failed");
        }

        public void generalStepSucceeded(ApplianceBuildGeneralStep paramAnonymousApplianceBuildGeneralStep)
        {
          System.out.println(paramAnonymousApplianceBuildGeneralStep.getName() + " succeeded");
        }
      });
      // The helper is run on its own thread but joined at once, so this method returns only after
      // the build finishes. If the wait is interrupted, the stack trace is printed and the method
      // returns without waiting further.
      Thread localThread = new Thread(localApplianceBuildHelper);
      localThread.start();
      try
      {
        localThread.join();
      }
      catch (InterruptedException localInterruptedException)
      {
        localInterruptedException.printStackTrace();
      }
    }
}
