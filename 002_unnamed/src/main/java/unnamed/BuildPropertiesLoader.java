/*
 * Reads installer build settings from a file in either Java properties or XML form and applies
 * them to a shared BuildSettings object and to the BuildConfiguration objects handed in through
 * setConfigurations. loadConfigurations detects the format with isPropertiesFormat and then takes
 * one of two paths. The properties path matches numbered config.N keys to configurations by
 * formatted name. The XML path first collects ${name} variables, then applies root-element
 * attributes to every configuration, then walks the configuration elements. setConfigurations, and
 * setBuildSettings if used, must be called before loading, because both loaders read those fields.
 */
package unnamed;

import com.zerog.common.java.lang.StringUtil;
import com.zerog.ia.designer.build.BuildConfiguration;
import com.zerog.ia.designer.build.BuildSettings;
import com.zerog.ia.designer.build.BuildTarget;
import com.zerog.util.IAResourceBundle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps the candidate configurations, the settings object they feed and the results of each load
 * in fields. Nothing in this class clears the result vectors or the variable map, so a second load
 * on the same instance starts from the state the first one left behind.
 */
public class BuildPropertiesLoader {

    /**
     * Lowercase platform names accepted in the platform attribute of an XML target element, each
     * mapped to its BuildTarget platform constant. parseXmlConfigurations lowercases the attribute
     * before lookup, so "Linux" and "LINUX" both resolve. "unix" and "unixwithvm" map to two
     * different constants, GENERIC_UNIX_BUILD_PLATFORM and UNIX_ALL_BUILD_PLATFORM. Being a
     * Hashtable, the map rejects null keys and values.
     */
    public static final Map platformsByName;

    /**
     * Configurations that a file may refer to, matched through getFormattedName(). They are
     * supplied by setConfigurations and changed in place by every loader. An XML file may not list
     * more configuration elements than this vector holds.
     */
    private Vector configurations = new Vector();

    /**
     * Shared settings object that receives installer-wide values from both file forms. The
     * properties path writes its unprefixed keys here once for each selected configuration, each
     * time with the same values.
     */
    private BuildSettings buildSettings = new BuildSettings();

    /**
     * Configurations matched by configuration elements on the XML path, in match order.
     * parseXmlConfigurations compares its size with the element count to decide whether the load
     * succeeded.
     */
    private Vector loadedConfigurations = new Vector();

    /**
     * Configurations selected by the properties path, in config.N order. This vector itself is
     * returned, so the caller receives the live field rather than a new list.
     */
    private Vector selectedConfigurations = new Vector();

    /**
     * Last result of parseXmlConfigurations. It is null when the XML path rejected the file.
     */
    private Vector parsedConfigurations = new Vector();

    /**
     * Maps each variable name to its value, filled from every property element that carries both a
     * name and a value attribute. A later element with the same name replaces the value of an
     * earlier one.
     */
    private HashMap propertyVariables = new HashMap();

    /**
     * Gate for substituteVariables. collectPropertyVariables sets it to true whenever the document
     * has at least one property element, even if none of them defines a usable variable. The
     * properties path never calls substituteVariables, so ${...} text is never expanded there.
     */
    private boolean substitutionEnabled = false;

    static {
        // Ten entries, one for each platform that an XML target element can name.
        // parseXmlConfigurations skips a name missing from this map without printing any message.
        platformsByName = new Hashtable();

        platformsByName.put("windows", BuildTarget.WINDOWS_BUILD_PLATFORM);
        platformsByName.put("windows_pure_64_bit", BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM);
        platformsByName.put("aix", BuildTarget.AIX_BUILD_PLATFORM);
        platformsByName.put("unix", BuildTarget.GENERIC_UNIX_BUILD_PLATFORM);
        platformsByName.put("hpux", BuildTarget.HPUX_BUILD_PLATFORM);
        platformsByName.put("linux", BuildTarget.LINUX_BUILD_PLATFORM);
        platformsByName.put("macosx", BuildTarget.MAC_BUILD_PLATFORM);
        platformsByName.put("java", BuildTarget.PURE_JAVA_BUILD_PLATFORM);
        platformsByName.put("unixwithvm", BuildTarget.UNIX_ALL_BUILD_PLATFORM);
        platformsByName.put("solaris", BuildTarget.SOLARIS_BUILD_PLATFORM);
    }

    /**
     * Decides the format by scanning the file, then hands the same file to the matching loader, so
     * the file is opened twice. It returns whatever that loader returns, including null when a
     * configuration name is rejected.
     */
    public Vector loadConfigurations(File propFile) throws Exception {
        if (isPropertiesFormat(propFile)) {
            return loadPropertiesConfigurations(propFile);
        } else {
            return loadXmlConfigurations(propFile);
        }

    }

    /**
     * Properties path. When a number.of.configs count is present, it walks config.1 through
     * config.N and matches each config.N.name against the formatted names of the known
     * configurations. Each match receives that config's prefixed keys plus the unprefixed global
     * keys. Without a count and with exactly one known configuration, unprefixed keys go to that
     * one configuration. Returns null on a duplicate or unknown name, and configurations handled
     * before the failing name keep their changes.
     */
    public Vector loadPropertiesConfigurations(File propFile) throws Exception {
        // Names accepted so far in this call, used to reject a name given twice, for example
        // config.1.name and config.3.name both set to "Default".
        Vector parsedConfigNames = new Vector();
        Properties buildSettingsProp = new Properties();
        // Properties.load reads the whole file into the table. A missing file throws out of this
        // method before any configuration is touched.
        buildSettingsProp.load(new FileInputStream(propFile));
        String currentConfigKey = "";
        String currentConfigName;
        int configCounter = 0;

        // check if there is a valid list of configurartions
        if (buildSettingsProp.keys() != null) {
            if (buildSettingsProp.getProperty("number.of.configs") != null) {
                // A non-numeric count throws NumberFormatException. A count of 0 or below makes
                // the loop below run no times, so the selected vector comes back unchanged.
                configCounter = Integer.parseInt(buildSettingsProp.getProperty("number.of.configs"));
            }
            // Single-configuration form: the keys carry no config.N. prefix, so the empty prefix
            // passed on makes the bare key names the ones looked up. A file with no count and zero
            // or several known configurations takes neither branch and falls through to the final
            // return.
            if (buildSettingsProp.getProperty("number.of.configs") == null && configurations.size() == 1) { // load for
                                                                                                           // first
                                                                                                           // build file
                                                                                                           // config
                applyPropertiesToConfiguration(buildSettingsProp, "", (BuildConfiguration) configurations.elementAt(0));
                selectedConfigurations.add((BuildConfiguration) configurations.elementAt(0));
                return selectedConfigurations;
            } else if (buildSettingsProp.getProperty("number.of.configs") != null && configurations.size() >= 1) {
                // iterate all the configuration property sets
                for (int counter = 1; counter <= configCounter; counter++) {
                    // get the current configuration properties object
                    currentConfigKey = "config." + counter + ".name";
                    // Indexes run from 1 to the count inclusive. With number.of.configs=2, the
                    // keys config.1.name and config.2.name are read, and the prefixes "config.1."
                    // and "config.2." are used.
                    String configPrefix = "config." + counter + ".";

                    // Spaces become underscores before the comparison with getFormattedName(), so
                    // "Web Build" is compared as "Web_Build". A missing config.N.name key yields
                    // null from getProperty, and the replace call then throws
                    // NullPointerException.
                    currentConfigName = (buildSettingsProp.getProperty(currentConfigKey)).replace(' ', '_');

                    // The duplicate check runs after the first occurrence was already applied and
                    // selected, and that earlier work stays in place when null is returned.
                    if (parsedConfigNames.contains(currentConfigName)) {
                        BuildUsage.printSeparator(System.err);
                        System.err.println("\nDuplicate Configuration Name " + currentConfigName);
                        System.err.println("\nTerminating build.");
                        BuildUsage.printSeparator(System.err);
                        return null;
                    }

                    // Every known configuration whose formatted name equals the requested one is
                    // updated and selected. Two configurations that share a formatted name would
                    // therefore both be selected for one config.N entry.
                    Enumeration buildConfigs = configurations.elements();
                    while (buildConfigs.hasMoreElements()) {
                        BuildConfiguration buildConfig = (BuildConfiguration) buildConfigs.nextElement();
                        if (currentConfigName != null && (currentConfigName).equals(buildConfig.getFormattedName())) {
                            applyPropertiesToConfiguration(buildSettingsProp, configPrefix, buildConfig);
                            selectedConfigurations.add(buildConfig);
                            parsedConfigNames.add(currentConfigName);
                        }
                    }
                    // Reached when no known configuration matched this name. Returning null stops
                    // the build, and the caller gets no partial list.
                    if (!parsedConfigNames.contains(currentConfigName)) {
                        BuildUsage.printSeparator(System.err);
                        System.err.println("The given build configuration name " + currentConfigName + " is not valid.");
                        System.err.println("Terminating build.");
                        BuildUsage.printSeparator(System.err);

                        return null;
                    }
                }
                // Reached after all N names matched. The vector may also still hold configurations
                // selected by an earlier call on this instance.
                return selectedConfigurations;
            }
        }
        // Reached when there is no count and the number of known configurations is not exactly
        // one, so nothing was selected in this call.
        return selectedConfigurations;
    }

    /**
     * Copies one configuration's settings from the table into buildConfig and buildSettings. Keys
     * built from prefix are per configuration, while the unprefixed keys further down are
     * installer-wide. In a multi-config file those unprefixed keys are re-read and re-applied,
     * with identical values, for each selected configuration. Boolean keys go through
     * Boolean.valueOf, so any text other than "true" in any letter case means false. A key is
     * applied only when present, and the configuration keeps its existing value otherwise.
     */
    private void applyPropertiesToConfiguration(Properties buildSettingsProp, String prefix, BuildConfiguration buildConfig) throws Exception {
        String propValue;
        boolean boolPropValue;

        // With no known configurations, one is created from the legacy settings and the method
        // ends without reading any key, because all key handling sits in the else branch.
        if (configurations.size() == 0) { // no configurations yet: create one from the legacy build settings
            configurations.add(BuildConfiguration.createFromLegacyBuildSettings(buildSettings));
        } else if (configurations.size() >= 1) {
            // The migration always targets the first known configuration, whichever one
            // buildConfig is. It runs before any key below, so values read from the file are
            // applied after it.
            BuildConfiguration buildConfigZero = (BuildConfiguration) configurations.elementAt(0);
            BuildConfiguration.migrateBuildConfigureSettings(buildSettings, buildConfigZero);

            // This key is unprefixed, so it applies to whichever configuration is being processed.
            // When true, it clears both overall flags first, and the per-platform keys further
            // down are applied after that reset.
            if (buildSettingsProp.get("com.zerog.ia.build.options.ignoreAllPlatformSettings") != null) {
                boolPropValue = (Boolean.valueOf(buildSettingsProp.getProperty("com.zerog.ia.build.options.ignoreAllPlatformSettings")))
                        .booleanValue();
                buildSettings.setIgnorePlatformSettings(boolPropValue);
                if (boolPropValue) {
                    buildConfig.setBuildWithVM(false);
                    buildConfig.setBuildNoVM(false);
                }
            }

            // Windows platform specific
            if (buildSettingsProp.get(prefix + "com.zerog.ia.build.platform.windows.novm") != null) {
                boolPropValue = (Boolean.valueOf(buildSettingsProp.getProperty(prefix + "com.zerog.ia.build.platform.windows.novm")))
                        .booleanValue();
                buildConfig.setBuildNoVM(BuildTarget.WINDOWS_BUILD_PLATFORM, boolPropValue);
                // The console-launcher key is read only inside a novm or vm block, and
                // buildSettings holds a single flag for it. When several blocks fire, the last one
                // present wins, in the order Windows novm, Windows vm, Windows64 novm, Windows64
                // vm. The 32-bit blocks read the windows key and the 64-bit blocks read the
                // windows64 key.
                if (buildSettingsProp.get(prefix + "com.zerog.ia.build.platform.windows.use.console.laucher") != null) {
                    boolPropValue = (Boolean.valueOf(
                            buildSettingsProp.getProperty(prefix + "com.zerog.ia.build.platform.windows.use.console.laucher")))
                                    .booleanValue();
                    buildSettings.setUseWindowsConsoleLauncher(boolPropValue);

                }
            }
            // Reads the same launcher key as the novm block above. When both blocks run, the flag
            // is set twice to the same value.
            if (buildSettingsProp.get(prefix + "com.zerog.ia.build.platform.windows.vm") != null) {
                boolPropValue = (Boolean.valueOf(buildSettingsProp.getProperty(prefix + "com.zerog.ia.build.platform.windows.vm")))
                        .booleanValue();

                buildConfig.setBuildWithVM(BuildTarget.WINDOWS_BUILD_PLATFORM, boolPropValue);
                if (buildSettingsProp.get(prefix + "com.zerog.ia.build.platform.windows.use.console.laucher") != null) {
                    boolPropValue = (Boolean.valueOf(
                            buildSettingsProp.getProperty(prefix + "com.zerog.ia.build.platform.windows.use.console.laucher")))
                                    .booleanValue();
                    buildSettings.setUseWindowsConsoleLauncher(boolPropValue);
                }
            }
            // end of Windows platform specific

            // Windows64 platform specific
            if (buildSettingsProp.get(prefix + "com.zerog.ia.build.platform.windows64.novm") != null) {
                boolPropValue = (Boolean.valueOf(buildSettingsProp.getProperty(prefix + "com.zerog.ia.build.platform.windows64.novm")))
                        .booleanValue();
                buildConfig.setBuildNoVM(BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM, boolPropValue);
                // The 64-bit blocks write the same buildSettings launcher flag as the 32-bit ones,
                // so a value read here overrides one read above.
                if (buildSettingsProp.get(prefix + "com.zerog.ia.build.platform.windows64.use.console.laucher") != null) {
                    boolPropValue = (Boolean.valueOf(
                            buildSettingsProp.getProperty(prefix + "com.zerog.ia.build.platform.windows64.use.console.laucher")))
                                    .booleanValue();
                    buildSettings.setUseWindowsConsoleLauncher(boolPropValue);
                }
            }
            if (buildSettingsProp.get(prefix + "com.zerog.ia.build.platform.windows64.vm") != null) {
                boolPropValue = (Boolean.valueOf(buildSettingsProp.getProperty(prefix + "com.zerog.ia.build.platform.windows64.vm")))
                        .booleanValue();
                buildConfig.setBuildWithVM(BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM, boolPropValue);
                if (buildSettingsProp.get(prefix + "com.zerog.ia.build.platform.windows64.use.console.laucher") != null) {
                    boolPropValue = (Boolean.valueOf(
                            buildSettingsProp.getProperty(prefix + "com.zerog.ia.build.platform.windows64.use.console.laucher")))
                                    .booleanValue();
                    buildSettings.setUseWindowsConsoleLauncher(boolPropValue);
                }
            }

            // set the VM packs for the Windows installers
            if (buildSettingsProp.get(prefix + "com.zerog.ia.build.vmpack.windows.path") != null) {
                // Paths are stored exactly as written, because this path does no ${...} expansion.
                // The target count that setBundledVM returns is not checked here, whereas the XML
                // path throws when that count exceeds one.
                propValue = buildSettingsProp.getProperty(prefix + "com.zerog.ia.build.vmpack.windows.path");
                buildConfig.setBundledVM(BuildTarget.WINDOWS_BUILD_PLATFORM, propValue);
            }
            if (buildSettingsProp.get(prefix + "com.zerog.ia.build.vmpack.windows64.path") != null) {
                propValue = buildSettingsProp.getProperty(prefix + "com.zerog.ia.build.vmpack.windows64.path");
                buildConfig.setBundledVM(BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM, propValue);
            }
            // end of Windows64 platform specific

            // AIX platform specific
            if (buildSettingsProp.get(prefix + "com.zerog.ia.build.platform.aix.novm") != null) {
                // AIX keys follow the same pattern as the Windows ones, without a launcher option:
                // novm, then vm, then the VM pack path.
                boolPropValue = (Boolean.valueOf(buildSettingsProp.getProperty(prefix + "com.zerog.ia.build.platform.aix.novm")))
                        .booleanValue();
                buildConfig.setBuildNoVM(BuildTarget.AIX_BUILD_PLATFORM, boolPropValue);
            }
            if (buildSettingsProp.get(prefix + "com.zerog.ia.build.platform.aix.vm") != null) {
                boolPropValue = (Boolean.valueOf(buildSettingsProp.getProperty(prefix + "com.zerog.ia.build.platform.aix.vm")))
                        .booleanValue();
                buildConfig.setBuildWithVM(BuildTarget.AIX_BUILD_PLATFORM, boolPropValue);
            }
            // set the VM pack option for this platform
            if (buildSettingsProp.get(prefix + "com.zerog.ia.build.vmpack.aix.path") != null) {
                propValue = buildSettingsProp.getProperty(prefix + "com.zerog.ia.build.vmpack.aix.path");
                buildConfig.setBundledVM(BuildTarget.AIX_BUILD_PLATFORM, propValue);
            }
            // end of AIX platform specific

            // unix builds with no VM
            if (buildSettingsProp.get(prefix + "com.zerog.ia.build.platform.unix.novm") != null) {
                // unix.novm sets the generic Unix platform and has no vm or pack counterpart. The
                // unix VM pack key further down feeds UNIX_ALL_BUILD_PLATFORM, the platform that
                // the named_unix keys address.
                boolPropValue = (Boolean.valueOf(buildSettingsProp.getProperty(prefix + "com.zerog.ia.build.platform.unix.novm")))
                        .booleanValue();
                buildConfig.setBuildNoVM(BuildTarget.GENERIC_UNIX_BUILD_PLATFORM, boolPropValue);
            }

            // HPUX platform specific
            if (buildSettingsProp.get(prefix + "com.zerog.ia.build.platform.hpux.novm") != null) {
                boolPropValue = (Boolean.valueOf(buildSettingsProp.getProperty(prefix + "com.zerog.ia.build.platform.hpux.novm")))
                        .booleanValue();
                buildConfig.setBuildNoVM(BuildTarget.HPUX_BUILD_PLATFORM, boolPropValue);
            }
            if (buildSettingsProp.get(prefix + "com.zerog.ia.build.platform.hpux.vm") != null) {
                boolPropValue = (Boolean.valueOf(buildSettingsProp.getProperty(prefix + "com.zerog.ia.build.platform.hpux.vm")))
                        .booleanValue();
                buildConfig.setBuildWithVM(BuildTarget.HPUX_BUILD_PLATFORM, boolPropValue);
            }
            // set the VM pack option for this platform
            if (buildSettingsProp.get(prefix + "com.zerog.ia.build.vmpack.hpux.path") != null) {
                propValue = buildSettingsProp.getProperty(prefix + "com.zerog.ia.build.vmpack.hpux.path");
                buildConfig.setBundledVM(BuildTarget.HPUX_BUILD_PLATFORM, propValue);
            }
            // end of HPUX platform specific

            // Linux platform specific
            if (buildSettingsProp.get(prefix + "com.zerog.ia.build.platform.linux.novm") != null) {
                boolPropValue = (Boolean.valueOf(buildSettingsProp.getProperty(prefix + "com.zerog.ia.build.platform.linux.novm")))
                        .booleanValue();
                buildConfig.setBuildNoVM(BuildTarget.LINUX_BUILD_PLATFORM, boolPropValue);
            }
            if (buildSettingsProp.get(prefix + "com.zerog.ia.build.platform.linux.vm") != null) {
                boolPropValue = (Boolean.valueOf(buildSettingsProp.getProperty(prefix + "com.zerog.ia.build.platform.linux.vm")))
                        .booleanValue();
                buildConfig.setBuildWithVM(BuildTarget.LINUX_BUILD_PLATFORM, boolPropValue);
            }
            // set the VM pack option for this platform
            if (buildSettingsProp.get(prefix + "com.zerog.ia.build.vmpack.linux.path") != null) {
                propValue = buildSettingsProp.getProperty(prefix + "com.zerog.ia.build.vmpack.linux.path");
                buildConfig.setBundledVM(BuildTarget.LINUX_BUILD_PLATFORM, propValue);
            }
            // end of Linux platform specific

            // Mac OS X specific properties

            if (buildSettingsProp.get(prefix + "com.zerog.ia.build.platform.macosx.novm") != null) {
                // The novm flag is applied first. The novmjre6 key is then read even when absent,
                // and an absent key counts as false because Boolean.valueOf(null) is false.
                boolPropValue = (Boolean.valueOf(buildSettingsProp.getProperty(prefix + "com.zerog.ia.build.platform.macosx.novm")))
                        .booleanValue();
                buildConfig.setBuildNoVM(BuildTarget.MAC_BUILD_PLATFORM, boolPropValue);
                boolean boolPropValueMac = (Boolean
                        .valueOf(buildSettingsProp.getProperty(prefix + "com.zerog.ia.build.platform.macosx.novmjre6")))
                                .booleanValue();
                // Runs only when novm is true. A true novmjre6 prints a notice and is otherwise
                // not acted on. The search option of element 0 of getBuildTargets() is then set to
                // 10, the same value the XML path uses for a macosx target that gives a searchJre
                // value.
                if (boolPropValue) { // if the 'no VM' option is to be built
                    if (boolPropValueMac) { // the 'novmjre6' option is only reported as unsupported
                        BuildUsage.printSeparator(System.err);
                        System.err
                                .println("The option value 'com.zerog.ia.build.platform.macosx.novmjre6' is no longer supported");
                        BuildUsage.printSeparator(System.err);
                    }

                    BuildTarget target = (BuildTarget) buildConfig.getBuildTargets().get(0);
                    target.setWithoutVmSearchOption((short) 10);
                }
            }
            if (buildSettingsProp.get(prefix + "com.zerog.ia.build.platform.macosx.vm") != null) {
                boolPropValue = (Boolean.valueOf(buildSettingsProp.getProperty(prefix + "com.zerog.ia.build.platform.macosx.vm")))
                        .booleanValue();
                buildConfig.setBuildWithVM(BuildTarget.MAC_BUILD_PLATFORM, boolPropValue);
            }
            // set the VM pack option for this platform
            if (buildSettingsProp.get(prefix + "com.zerog.ia.build.vmpack.macos9.path") != null) {
                // The macos9.path key is the one that sets the VM pack for the Mac platform.
                propValue = buildSettingsProp.getProperty(prefix + "com.zerog.ia.build.vmpack.macos9.path");
                buildConfig.setBundledVM(BuildTarget.MAC_BUILD_PLATFORM, propValue);
            }
            // end of Mac OS X specific

            // Pure Java specific
            if (buildSettingsProp.get(prefix + "com.zerog.ia.build.platform.java.novm") != null) {
                boolPropValue = (Boolean.valueOf(buildSettingsProp.getProperty(prefix + "com.zerog.ia.build.platform.java.novm")))
                        .booleanValue();
                buildConfig.setBuildNoVM(BuildTarget.PURE_JAVA_BUILD_PLATFORM, boolPropValue);
            }
            // end of Pure Java specific

            // Solaris specific
            if (buildSettingsProp.get(prefix + "com.zerog.ia.build.platform.solaris.novm") != null) {
                boolPropValue = (Boolean.valueOf(buildSettingsProp.getProperty(prefix + "com.zerog.ia.build.platform.solaris.novm")))
                        .booleanValue();
                buildConfig.setBuildNoVM(BuildTarget.SOLARIS_BUILD_PLATFORM, boolPropValue);
            }
            if (buildSettingsProp.get(prefix + "com.zerog.ia.build.platform.solaris.vm") != null) {
                boolPropValue = (Boolean.valueOf(buildSettingsProp.getProperty(prefix + "com.zerog.ia.build.platform.solaris.vm")))
                        .booleanValue();
                buildConfig.setBuildWithVM(BuildTarget.SOLARIS_BUILD_PLATFORM, boolPropValue);
            }
            // set the VM pack option for this platform
            if (buildSettingsProp.get(prefix + "com.zerog.ia.build.vmpack.solaris.path") != null) {
                propValue = buildSettingsProp.getProperty(prefix + "com.zerog.ia.build.vmpack.solaris.path");
                buildConfig.setBundledVM(BuildTarget.SOLARIS_BUILD_PLATFORM, propValue);
            }
            // end of Solaris specific

            // Generic Unix specific

            if (buildSettingsProp.get(prefix + "com.zerog.ia.build.platform.named_unix.novm") != null) {
                // The named_unix keys address UNIX_ALL_BUILD_PLATFORM, the same platform that the
                // XML name "unixwithvm" maps to.
                boolPropValue = (Boolean
                        .valueOf(buildSettingsProp.getProperty(prefix + "com.zerog.ia.build.platform.named_unix.novm")))
                                .booleanValue();
                buildConfig.setBuildNoVM(BuildTarget.UNIX_ALL_BUILD_PLATFORM, boolPropValue);
            }

            if (buildSettingsProp.get(prefix + "com.zerog.ia.build.platform.named_unix.vm") != null) {
                boolPropValue = (Boolean.valueOf(buildSettingsProp.getProperty(prefix + "com.zerog.ia.build.platform.named_unix.vm")))
                        .booleanValue();
                buildConfig.setBuildWithVM(BuildTarget.UNIX_ALL_BUILD_PLATFORM, boolPropValue);
            }

            // set the VM pack option for this platform
            if (buildSettingsProp.get(prefix + "com.zerog.ia.build.vmpack.unix.path") != null) {
                propValue = buildSettingsProp.getProperty(prefix + "com.zerog.ia.build.vmpack.unix.path");
                buildConfig.setBundledVM(BuildTarget.UNIX_ALL_BUILD_PLATFORM, propValue);
            }
            // the output directory for Generic Unix builds with/or without VM
            if (buildSettingsProp.get(prefix + "com.zerog.ia.build.platform.named_unix.name") != null) {
                // Applies the folder name to the configuration's all-Unix targets.
                // setNamedUnixOutputDir throws when more than one of them is enabled, and the
                // exception propagates out of the load with the earlier keys already applied.
                setNamedUnixOutputDir(buildConfig, buildSettingsProp.getProperty(prefix + "com.zerog.ia.build.platform.named_unix.name"));
            }

            // end of Generic unix specific

            // Specify what installers to build
            if (buildSettingsProp.get(prefix + "com.zerog.ia.build.options.output.web") != null) {
                // Output switches reach only the configuration's distribution object. Unlike the
                // XML path, this path does not change the matching flags on buildSettings.
                boolPropValue = (Boolean.valueOf(buildSettingsProp.getProperty(prefix + "com.zerog.ia.build.options.output.web")))
                        .booleanValue();
                buildConfig.getBuildDistribution().setWantWebInstaller(boolPropValue);
            }
            if (buildSettingsProp.get(prefix + "com.zerog.ia.build.options.output.cdrom") != null) {
                boolPropValue = (Boolean
                        .valueOf(buildSettingsProp.getProperty(prefix + "com.zerog.ia.build.options.output.cdrom")))
                                .booleanValue();
                buildConfig.getBuildDistribution().setWantCdRomInstaller(boolPropValue);
            }
            if (buildSettingsProp.get(prefix + "com.zerog.ia.build.options.output.merge") != null) {
                boolPropValue = (Boolean
                        .valueOf(buildSettingsProp.getProperty(prefix + "com.zerog.ia.build.options.output.merge")))
                                .booleanValue();
                buildConfig.getBuildDistribution().setWantMergeModule(boolPropValue);
            }
            if (buildSettingsProp.get(prefix + "com.zerog.ia.build.options.output.merge.read.only") != null) {
                boolPropValue = (Boolean.valueOf(
                        buildSettingsProp.getProperty(prefix + "com.zerog.ia.build.options.output.merge.read.only")))
                                .booleanValue();
                buildConfig.getBuildDistribution().setMergeModuleReadOnly(boolPropValue);
            }

            // Set the build options
            if (buildSettingsProp.get(prefix + "com.zerog.ia.build.options.optimization.platform.web") != null) {
                // The optimization switches follow the same rule: they are set per configuration
                // only, with nothing written to buildSettings.
                boolPropValue = (Boolean.valueOf(buildSettingsProp
                        .getProperty(prefix + "com.zerog.ia.build.options.optimization.platform.web")))
                                .booleanValue();
                buildConfig.getBuildDistribution().setWantOptimizationByPlatformWeb(boolPropValue);
            }
            if (buildSettingsProp.get(prefix + "com.zerog.ia.build.options.optimization.platform.cdrom") != null) {
                boolPropValue = (Boolean.valueOf(buildSettingsProp
                        .getProperty(prefix + "com.zerog.ia.build.options.optimization.platform.cdrom")))
                                .booleanValue();
                buildConfig.getBuildDistribution().setWantOptimizationByPlatformCdRom(boolPropValue);
            }

            if (buildSettingsProp.get(prefix + "com.zerog.ia.build.options.optimization.platform.merge") != null) {
                boolPropValue = (Boolean.valueOf(buildSettingsProp
                        .getProperty(prefix + "com.zerog.ia.build.options.optimization.platform.merge")))
                                .booleanValue();
                buildConfig.getBuildDistribution().setWantOptimizationByPlatformMerge(boolPropValue);
            }
            if (buildSettingsProp.get(prefix + "com.zerog.ia.build.options.webpage.language") != null) {
                // The language is stored as written, with no check against the locales being
                // built.
                propValue = buildSettingsProp.getProperty(prefix + "com.zerog.ia.build.options.webpage.language");
                buildConfig.getBuildDistribution().setWebPageLanguage(propValue);

            }

            // Set the locales to build
            if (buildSettingsProp.get(prefix + "com.zerog.ia.build.options.locales") != null) {
                // Collects distinct language codes from a comma-separated list, then makes sure
                // the designer's own language is included. For "FR,de,fr" with a designer language
                // of "en", Locale lowercases each language, giving [fr, de] and then [fr, de, en].
                // Tokens are not trimmed before use.
                Vector localesToUse = new Vector();
                String builderLocaleString = IAResourceBundle.getDesignerLocale().getLanguage();
                propValue = buildSettingsProp.getProperty(prefix + "com.zerog.ia.build.options.locales");
                StringTokenizer localesST = new StringTokenizer(propValue, ",");
                while (localesST.hasMoreTokens()) {
                    String nextLocale = localesST.nextToken();
                    Locale newLocale = new Locale(nextLocale);
                    if (!localesToUse.contains(newLocale.getLanguage())) {
                        localesToUse.add(newLocale.getLanguage());
                    }
                }
                // if builder locale is not defined then add it by default.
                if (!localesToUse.contains(builderLocaleString)) {
                    localesToUse.add(IAResourceBundle.getDesignerLocale().getLanguage());
                }
                // Replaces the locale list on the configuration's related project settings with
                // the list just computed.
                buildConfig.getRelatedProjectSettings().setLocalesToBuild(localesToUse);
            }

            // set the output folder for build files
            if (buildSettingsProp.get("com.zerog.ia.build.options.output.location") != null) {
                // This key is unprefixed, so one output folder applies to the whole file. It is
                // written to buildSettings and to each configuration processed.
                propValue = buildSettingsProp.getProperty("com.zerog.ia.build.options.output.location");
                buildSettings.setBuildOutputLocation(propValue);
                buildConfig.setBuildOutputLocation(propValue);
            }

            // set the installer output redirection files
            if (buildSettingsProp.get("com.zerog.ia.installer.options.stderr.redirect") != null) {
                // Redirects, heap sizes, the label and clean flags, and the valid VM list are
                // installer-wide and go to buildSettings only. Each selected configuration's pass
                // sets them again to the same values.
                propValue = buildSettingsProp.getProperty("com.zerog.ia.installer.options.stderr.redirect");
                buildSettings.setStderrRedirect(propValue);
            }
            if (buildSettingsProp.get("com.zerog.ia.installer.options.stdout.redirect") != null) {
                propValue = buildSettingsProp.getProperty("com.zerog.ia.installer.options.stdout.redirect");
                buildSettings.setStdoutRedirect(propValue);

            }
            if (buildSettingsProp.get("com.zerog.ia.installer.options.heap.size.initial") != null) {
                propValue = buildSettingsProp.getProperty("com.zerog.ia.installer.options.heap.size.initial");
                buildSettings.setMinHeapSize(propValue);
            }
            if (buildSettingsProp.get("com.zerog.ia.installer.options.heap.size.max") != null) {
                propValue = buildSettingsProp.getProperty("com.zerog.ia.installer.options.heap.size.max");
                buildSettings.setMaxHeapSize(propValue);
            }
            if (buildSettingsProp.get("com.zerog.ia.build.options.auto-populate.labels") != null) {
                boolPropValue = (Boolean
                        .valueOf(buildSettingsProp.getProperty("com.zerog.ia.build.options.auto-populate.labels")))
                                .booleanValue();
                buildSettings.setAutoPopulateLabelsOnSave(boolPropValue);
            }
            if (buildSettingsProp.get("com.zerog.ia.build.options.auto-claen.components") != null) {
                boolPropValue = (Boolean
                        .valueOf(buildSettingsProp.getProperty("com.zerog.ia.build.options.auto-claen.components")))
                                .booleanValue();
                buildSettings.setAutoCleanComponentsOnBuild(boolPropValue);
            }
            if (buildSettingsProp.get("com.zerog.ia.installer.options.valid.vm.list") != null) {
                propValue = buildSettingsProp.getProperty("com.zerog.ia.installer.options.valid.vm.list");
                buildSettings.setValidVMList(propValue);
            }

            // UI Mode

            if (buildSettingsProp.get("default.ui.mode.unix") != null) {
                // The UI modes are unprefixed yet set on the configuration, so every configuration
                // selected from one file receives the same modes.
                propValue = buildSettingsProp.getProperty("default.ui.mode.unix");
                buildConfig.setDefaultUnixUIMode(propValue);

            }
            if (buildSettingsProp.get("default.ui.mode.windows") != null) {
                propValue = buildSettingsProp.getProperty("default.ui.mode.windows");
                buildConfig.setDefaultWindowsUIMode(propValue);

            }
            if (buildSettingsProp.get("default.ui.mode.windows64") != null) {
                propValue = buildSettingsProp.getProperty("default.ui.mode.windows64");
                buildConfig.setDefaultWindows64UIMode(propValue);
            }

            int verionMajor;
            // Version parts are parsed with Integer.parseInt, so a non-numeric value throws
            // NumberFormatException out of the load. They land on the installer info of
            // buildSettings, not on the configuration; for example, major 7 and minor 2 become
            // setProductVersionMajor(7) and setProductVersionMinor(2).
            if (buildSettingsProp.get("product.version.major") != null) {
                propValue = buildSettingsProp.getProperty("product.version.major");
                verionMajor = Integer.parseInt(propValue);
                getBuildSettings().getInstaller().getInstallerInfoData().setProductVersionMajor(verionMajor);

            }
            if (buildSettingsProp.get("product.version.minor") != null) {
                propValue = buildSettingsProp.getProperty("product.version.minor");
                verionMajor = Integer.parseInt(propValue);
                getBuildSettings().getInstaller().getInstallerInfoData().setProductVersionMinor(verionMajor);
            }
            if (buildSettingsProp.get("product.version.revision") != null) {
                propValue = buildSettingsProp.getProperty("product.version.revision");
                verionMajor = Integer.parseInt(propValue);
                getBuildSettings().getInstaller().getInstallerInfoData().setProductVersionRevision(verionMajor);
            }
            if (buildSettingsProp.get("product.version.subrevision") != null) {
                propValue = buildSettingsProp.getProperty("product.version.subrevision");
                verionMajor = Integer.parseInt(propValue);
                getBuildSettings().getInstaller().getInstallerInfoData().setProductVersionSubRevision(verionMajor);
            }

        } // end if
    } // end applyPropertiesToConfiguration()

    /**
     * The build output folder a -p build properties file names (properties form:
     * com.zerog.ia.build.options.output.location; XML form: the BuildOutputLocation attribute), or
     * null when it names none or cannot be read.
     */
    public static String readOutputDirectory(File propFile) {
        try {
            // Uses the same format test as the loaders, so a file read as properties here is read
            // as properties by the loaders too. An IOException from the test is caught below.
            if (isPropertiesFormat(propFile)) {
                Properties props = new Properties();
                // The try-with-resources block closes the stream even when load fails.
                try (java.io.InputStream in = new java.io.FileInputStream(propFile)) {
                    props.load(in);
                }
                return props.getProperty("com.zerog.ia.build.options.output.location");
            }
            // The "*" pattern matches every element in document order, starting with the root. A
            // root attribute is therefore returned before any later element carrying the same
            // attribute name.
            org.w3c.dom.NodeList nodes = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(propFile).getElementsByTagName("*");
            for (int i = 0; i < nodes.getLength(); i++) {
                // getAttribute returns the empty string for an absent attribute, and the length
                // check skips it.
                String value = ((org.w3c.dom.Element) nodes.item(i)).getAttribute("BuildOutputLocation");
                if (value != null && value.length() > 0) {
                    return value;
                }
            }
        } catch (Exception e) {
            // Any failure, whether from format detection, I/O or parsing, is reported and turned
            // into a null result.
            System.err.println("Could not read the output folder from " + propFile + ": " + e.getMessage());
        }
        return null;
    }

    /**
     * Decides the format from the file's lines. Blank lines and lines starting with # or !, the
     * comment markers of Java properties files, are skipped. A remaining line starting with <
     * returns false, meaning XML. Otherwise each line must split on "=" into exactly two parts;
     * the first line that does not prints a message and ends the scan with true, so only a < line
     * reached before any such line yields false. A first line of "<?xml ...?>" gives false, while
     * "# note" followed by "a=1" gives true.
     */
    public static boolean isPropertiesFormat(File configSettingsFile) throws IOException {

        boolean isPropertiesFormat = true;

        FileReader reader = new FileReader(configSettingsFile);
        BufferedReader bf = new BufferedReader(reader);
        // FileReader decodes the file with the platform default charset.
        String next = bf.readLine();
        while (next != null) {

            // remove the spaces
            String line = next.trim();

            if (!line.startsWith("!") && !line.startsWith("#") && !line.equals("")) {
                if (line.startsWith("<")) {
                    return false;
                }
                String[] value = StringUtil.split(line, "=");
                if (value.length != 2) {
                    // The message shows the raw, untrimmed line.
                    System.err.println("\nFound null value for the key: " + next);
                    break;
                }
            }
            next = bf.readLine();
        }
        bf.close();
        return isPropertiesFormat;
    }

    /**
     * XML path, with steps in a fixed order. Variables are collected first, because every later
     * step passes attribute text through substituteVariables. Root attributes are applied next, to
     * buildSettings and to every known configuration. Configuration elements come last and can
     * override those values for a single configuration. Parser and setup exceptions propagate out,
     * and the result is null when a configuration element is rejected.
     */
    public Vector loadXmlConfigurations(File xmlConfigFile) throws Exception {
        // Initialize the document builder to parse the build properties
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        // do not resolve external entities or load external DTDs
        docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        // These features are set on the factory before newDocumentBuilder, so the builder created
        // next carries them. If the parser does not recognize one of them, setFeature throws
        // ParserConfigurationException and the load fails.
        docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
        Document doc = docBuilder.parse(xmlConfigFile);
        // normalize merges adjacent text nodes, so helpers that read only an element's first child
        // node see its whole text run.
        doc.getDocumentElement().normalize();

        // initialize the substitution map for all variables
        collectPropertyVariables(doc);

        // process all project configurations
        applyXmlGlobalSettings(doc);
        // General settings also copy the properties/property pairs into buildSettings; this step
        // touches no configuration.
        applyXmlGeneralSettings(doc);
        applyXmlProjectSettings(doc);
        parsedConfigurations = parseXmlConfigurations(doc);

        return parsedConfigurations;
    }

    /**
     * Scans the given string for any substitution variables and replaces them with the current value of that
     * variable.
     *
     * @param rawValue the value to scan
     * @return the given string with any variables replaced
     */
    private String substituteVariables(String rawValue) {
        if (rawValue == null) {
            return rawValue;
        }
        String newValue = rawValue;
        try {
            // Uses only the first "${" and the first "}" in the string, then passes the result
            // through again. One variable is replaced per call until none remain, and text pulled
            // in from a variable's value is scanned too. With root=/opt and v=8,
            // "${root}/jre-${v}" becomes "/opt/jre-${v}" and then "/opt/jre-8".
            if (substitutionEnabled && rawValue.indexOf("${") > -1 && rawValue.indexOf("}") > -1) {
                int openBracket = rawValue.indexOf("${");
                int closeBracket = rawValue.indexOf("}");
                // If a "}" comes before the first "${", the end index is below the start and
                // substring throws. The catch then returns the text at that depth unchanged, so
                // "a}b${c}" comes back as it was.
                String varName = rawValue.substring(openBracket + 2, closeBracket);
                String substitution = lookupVariable(varName);
                newValue = substituteVariables(
                        rawValue.substring(0, openBracket) + substitution + rawValue.substring(closeBracket + 1));
            }
        } catch (Exception e) {
            // ignore errors that may occur during variable substitution.
            // the errors simply mean that one or more variables weren't replaced
            // with their values so just return what was given to us.
        }
        return newValue;
    }

    /**
     * Returns the stored value. A null name gives the empty string, and a name never defined gives
     * null, which is what HashMap.get returns.
     */
    private String lookupVariable(String varName) {
        String result = "";
        if (varName == null) {
            return result;
        }
        try {
            result = (String) propertyVariables.get(varName);
        } catch (Exception e) {
            // ignore
        }
        return result;
    }

    /**
     * Scans the document for any variables defined by the user and adds them to the variable map.
     *
     * @param doc the parsed build settings document
     */
    private void collectPropertyVariables(Document doc) {
        // Searches the whole document at any depth, so property elements inside the properties
        // sections read by applyXmlGeneralSettings also define variables here.
        NodeList properties = doc.getElementsByTagName("property");

        if (properties == null) {
            substitutionEnabled = false;
            return;
        }

        // xml file has no properties
        if (properties.getLength() <= 0) {
            substitutionEnabled = false;
            return;
        }

        // xml file has properties
        substitutionEnabled = true;

        // Only elements with both a name and a value attribute become variables; a property whose
        // value is its element text does not.
        for (int i = 0; i < properties.getLength(); i++) {
            Node property = properties.item(i);
            NamedNodeMap attributes = property.getAttributes();
            if (attributes != null) {
                Node nameNode = attributes.getNamedItem("name");
                Node valueNode = attributes.getNamedItem("value");
                if (nameNode != null && valueNode != null) {
                    propertyVariables.put(nameNode.getNodeValue(), valueNode.getNodeValue());
                }
            }
        }
    }

    /**
     * Applies root-element attributes that choose which platforms to build, with or without a
     * bundled VM, and where VM packs live. Each attribute is used only when present and non-empty.
     * Booleans pass through parseBooleanNode and paths through substituteVariables. Each value
     * goes both to buildSettings and to every known configuration. The method expects the root
     * element to be the document's first child, since item(0) is read as the root.
     */
    @SuppressWarnings("deprecation")
    private void applyXmlGlobalSettings(Document doc) throws Exception {
        // Get the root document /Installer node
        NodeList installerNodeList = doc.getChildNodes();

        // the /Installer element
        Node installerRootNode = installerNodeList.item(0);

        // Installer attributes
        NamedNodeMap installerNodeAttributes = installerRootNode.getAttributes();
        // process installer options
        String attrValue;
        boolean boolValue;
        Node optionNode;

        // Ignore all platform build settings ?
        optionNode = installerNodeAttributes.getNamedItem("OverrideAllPlatformSettings");
        // Processed first, so its reset of both overall flags on every configuration happens
        // before the per-platform attributes below are applied.
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                boolValue = parseBooleanNode(optionNode, false);
                buildSettings.setIgnorePlatformSettings(boolValue);

                // If we should ignore all platform settings we must reset the overall buld with VM
                // and build with no VM
                if (boolValue) {
                    Enumeration buildConfigList = configurations.elements();
                    while (buildConfigList.hasMoreElements()) {
                        BuildConfiguration buildConfig = (BuildConfiguration) buildConfigList.nextElement();
                        buildConfig.setBuildWithVM(false);
                        buildConfig.setBuildNoVM(false);
                    }
                } // end if
            } // end if attr value is not 0 length
        } // end check if option was set

        // Build settings that are set for all configs
        // ------------------------------------
        // build Pure Java download free executable ?
        optionNode = installerNodeAttributes.getNamedItem("BuildPureJava");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                boolValue = parseBooleanNode(optionNode, false);
                buildSettings.setWantPureJava(boolValue);
                setNoVmForAllConfigurations(BuildTarget.PURE_JAVA_BUILD_PLATFORM, boolValue);
            }
        }

        // Build MacOSX download free executable ? old option name
        optionNode = installerNodeAttributes.getNamedItem("BuildMacOSX");
        // The older BuildMacOSX attribute and BuildMacOSXNoVM feed the same setters. When both are
        // present, BuildMacOSXNoVM is read later and wins.
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                boolValue = parseBooleanNode(optionNode, false);
                buildSettings.setWantMacOSXNoVM(boolValue);
                setNoVmForAllConfigurations(BuildTarget.MAC_BUILD_PLATFORM, boolValue);
            }
        }
        // Build MacOSX download free executable ?
        optionNode = installerNodeAttributes.getNamedItem("BuildMacOSXNoVM");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                boolValue = parseBooleanNode(optionNode, false);
                buildSettings.setWantMacOSXNoVM(boolValue);
                setNoVmForAllConfigurations(BuildTarget.MAC_BUILD_PLATFORM, boolValue);
            }
        }
        // Build MacOSX installer with a bundle JRE ?
        optionNode = installerNodeAttributes.getNamedItem("BuildMacOSXVM");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                boolValue = parseBooleanNode(optionNode, false);
                buildSettings.setWantMacOSXVM(boolValue);
                setWithVmForAllConfigurations(BuildTarget.MAC_BUILD_PLATFORM, boolValue);
            }
        }
        // Path to Mac OS VM Pack
        optionNode = installerNodeAttributes.getNamedItem("MacOSXVMpackLocation");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                buildSettings.setPathToMacOSVMPack(substituteVariables(attrValue));
                // setVmPackForAllConfigurations throws when setBundledVM reports more than one
                // affected target for any configuration. buildSettings has already been updated by
                // then.
                setVmPackForAllConfigurations(BuildTarget.MAC_BUILD_PLATFORM, substituteVariables(attrValue));

            }
        }

        // Build Unix (generic all) download free executable ?
        optionNode = installerNodeAttributes.getNamedItem("BuildUnixAll");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                boolValue = parseBooleanNode(optionNode, false);
                buildSettings.setWantUnixNoVM(boolValue);
                setNoVmForAllConfigurations(BuildTarget.GENERIC_UNIX_BUILD_PLATFORM, boolValue);
            }
        }
        // Build Linux download free executable ?
        optionNode = installerNodeAttributes.getNamedItem("BuildLinuxWithoutVM");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                boolValue = parseBooleanNode(optionNode, false);
                buildSettings.setWantLinuxNoVM(boolValue);
                setNoVmForAllConfigurations(BuildTarget.LINUX_BUILD_PLATFORM, boolValue);
            }
        }
        // Build Hpux download free executable ?
        optionNode = installerNodeAttributes.getNamedItem("BuildHPUXWithoutVM");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                boolValue = parseBooleanNode(optionNode, false);
                buildSettings.setWantHpUxNoVM(boolValue);
                setNoVmForAllConfigurations(BuildTarget.HPUX_BUILD_PLATFORM, boolValue);
            }
        }
        // Build AIX download free executable ?
        optionNode = installerNodeAttributes.getNamedItem("BuildAIXWithoutVM");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                boolValue = parseBooleanNode(optionNode, false);
                buildSettings.setWantAIXNoVM(boolValue);
                setNoVmForAllConfigurations(BuildTarget.AIX_BUILD_PLATFORM, boolValue);
            }
        }
        // Build Solaris download free executable ?
        optionNode = installerNodeAttributes.getNamedItem("BuildSolarisWithoutVM");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                boolValue = parseBooleanNode(optionNode, false);
                buildSettings.setWantSolarisNoVM(boolValue);
                setNoVmForAllConfigurations(BuildTarget.SOLARIS_BUILD_PLATFORM, boolValue);
            }
        }
        // Build Named Unix download free executable ?
        optionNode = installerNodeAttributes.getNamedItem("BuildNamedUnixWithoutVM");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                boolValue = parseBooleanNode(optionNode, false);
                buildSettings.setWantNamedUnixNoVM(boolValue);
                setNoVmForAllConfigurations(BuildTarget.UNIX_ALL_BUILD_PLATFORM, boolValue);
            }
        }
        // Build Windows download free executable ?
        optionNode = installerNodeAttributes.getNamedItem("BuildWindowsWithoutVM");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                boolValue = parseBooleanNode(optionNode, false);
                buildSettings.setWantWindowsNoVM(boolValue);
                setNoVmForAllConfigurations(BuildTarget.WINDOWS_BUILD_PLATFORM, boolValue);
            }
        }
        // Build Windows 64 Bit download free executable ?
        optionNode = installerNodeAttributes.getNamedItem("BuildWindows64WithoutVM");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                boolValue = parseBooleanNode(optionNode, false);
                buildSettings.setWantWindows64NoVM(boolValue);
                setNoVmForAllConfigurations(BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM, boolValue);
            }
        }

        // Build linux with bundled JRE (VM) executable ?
        optionNode = installerNodeAttributes.getNamedItem("BuildLinuxWithVM");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                boolValue = parseBooleanNode(optionNode, false);
                buildSettings.setWantLinux(boolValue);
                setWithVmForAllConfigurations(BuildTarget.LINUX_BUILD_PLATFORM, boolValue);
            }
        }
        // Build Hpux with bundled JRE (VM) executable ?
        optionNode = installerNodeAttributes.getNamedItem("BuildHPUXWithVM");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                boolValue = parseBooleanNode(optionNode, false);
                buildSettings.setWantHpUx(boolValue);
                setWithVmForAllConfigurations(BuildTarget.HPUX_BUILD_PLATFORM, boolValue);
            }
        }
        // Build AIX with bundled JRE (VM) executable ?
        optionNode = installerNodeAttributes.getNamedItem("BuildAIXWithVM");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                boolValue = parseBooleanNode(optionNode, false);
                buildSettings.setWantAIX(boolValue);
                setWithVmForAllConfigurations(BuildTarget.AIX_BUILD_PLATFORM, boolValue);
            }
        }
        // Build Solaris with bundled JRE (VM) executable ?
        optionNode = installerNodeAttributes.getNamedItem("BuildSolarisWithVM");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                boolValue = parseBooleanNode(optionNode, false);
                buildSettings.setWantSolaris(boolValue);
                setWithVmForAllConfigurations(BuildTarget.SOLARIS_BUILD_PLATFORM, boolValue);
            }
        }
        // Build Named Unix with bundled JRE (VM) executable ?
        optionNode = installerNodeAttributes.getNamedItem("BuildNamedUnixWithVM");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                boolValue = parseBooleanNode(optionNode, false);
                buildSettings.setWantNamedUnixVM(boolValue);
                setWithVmForAllConfigurations(BuildTarget.UNIX_ALL_BUILD_PLATFORM, boolValue);
            }
        }
        // Build Windows with bundled JRE (VM) executable ?
        optionNode = installerNodeAttributes.getNamedItem("BuildWindowsWithVM");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                boolValue = parseBooleanNode(optionNode, false);
                buildSettings.setWantWindows(boolValue);
                setWithVmForAllConfigurations(BuildTarget.WINDOWS_BUILD_PLATFORM, boolValue);
            }
        }
        // Build Windows 64 Bit with bundled JRE (VM) executable ?
        optionNode = installerNodeAttributes.getNamedItem("BuildWindows64WithVM");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                boolValue = parseBooleanNode(optionNode, false);
                buildSettings.setWantWindows64(boolValue);
                setWithVmForAllConfigurations(BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM, boolValue);
            }
        }
        // Linux VM Pack
        optionNode = installerNodeAttributes.getNamedItem("LinuxVMpackLocation");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                buildSettings.setPathToLinuxVMPack(substituteVariables(attrValue));
                setVmPackForAllConfigurations(BuildTarget.LINUX_BUILD_PLATFORM, substituteVariables(attrValue));
            }
        }
        // HP-UX VM Pack
        optionNode = installerNodeAttributes.getNamedItem("HPUXVMpackLocation");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                buildSettings.setPathToHpUxVMPack(substituteVariables(attrValue));
                setVmPackForAllConfigurations(BuildTarget.HPUX_BUILD_PLATFORM, substituteVariables(attrValue));
            }
        }
        // AIX VM Pack
        optionNode = installerNodeAttributes.getNamedItem("AIXVMpackLocation");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                buildSettings.setPathToAIXVMPack(substituteVariables(attrValue));
                setVmPackForAllConfigurations(BuildTarget.AIX_BUILD_PLATFORM, substituteVariables(attrValue));
            }
        }
        // Solaris VM Pack
        optionNode = installerNodeAttributes.getNamedItem("SolarisVMpackLocation");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                buildSettings.setPathToSolarisVMPack(substituteVariables(attrValue));
                setVmPackForAllConfigurations(BuildTarget.SOLARIS_BUILD_PLATFORM, substituteVariables(attrValue));
            }
        }
        // Named Unix VM Pack
        optionNode = installerNodeAttributes.getNamedItem("NamedUnixVMpackLocation");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                buildSettings.setPathToUnixVMPack(substituteVariables(attrValue));
                setVmPackForAllConfigurations(BuildTarget.UNIX_ALL_BUILD_PLATFORM, substituteVariables(attrValue));
            }
        }
        // Windows VM Pack
        optionNode = installerNodeAttributes.getNamedItem("WindowsVMpackLocation");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                buildSettings.setPathToWin32VMPack(substituteVariables(attrValue));
                setVmPackForAllConfigurations(BuildTarget.WINDOWS_BUILD_PLATFORM, substituteVariables(attrValue));
            }
        }
        // Windows 64 Bit VM Pack
        optionNode = installerNodeAttributes.getNamedItem("Windows64VMpackLocation");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                buildSettings.setPathToWin64VMPack(substituteVariables(attrValue));
                setVmPackForAllConfigurations(BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM,
                        substituteVariables(attrValue));
            }
        }
        // Generic UNIX title
        optionNode = installerNodeAttributes.getNamedItem("NamedUnixTitle");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                buildSettings.setNamedUnixPlatformName(substituteVariables(attrValue));
                // The title is applied to each configuration as its all-Unix output folder.
                // setNamedUnixOutputDir throws if a configuration has more than one enabled
                // all-Unix target, and configurations earlier in the vector keep the folder.
                Enumeration buildConfigList = configurations.elements();
                while (buildConfigList.hasMoreElements()) {
                    BuildConfiguration buildConfig = (BuildConfiguration) buildConfigList.nextElement();
                    setNamedUnixOutputDir(buildConfig, substituteVariables(attrValue));

                }
            }
        }

    }

    /**
     * Gives the folder name to a configuration's all-Unix targets and rejects configurations with
     * more than one of them enabled. The first target receives the name unconditionally. Each
     * target whose no-VM or with-VM flag is set also receives it and is counted. With three
     * targets where only the first and third are enabled, targets 0 and 2 get the folder, the
     * count reaches 2, and the exception is thrown after the folders are already set.
     */
    private void setNamedUnixOutputDir(BuildConfiguration buildConfig, String dir) throws Exception {

        BuildTarget[] namedUnixTargets = buildConfig.getBuildTargets(BuildTarget.UNIX_ALL_BUILD_PLATFORM);
        int numberOfTargets = 0;
        if (namedUnixTargets.length > 0) {
            namedUnixTargets[0].setOutputDir(dir);
        }
        for (int i = 0; i < namedUnixTargets.length; i++) {
            if (namedUnixTargets[i].getBuildNoVM() || namedUnixTargets[i].getBuildWithVM()) {

                namedUnixTargets[i].setOutputDir(dir);
                numberOfTargets = numberOfTargets + 1;
            }
        }

        // Don't allow users to set multiple output title folders
        // in build properties xml file
        if (numberOfTargets > 1) {
            // The message text is looked up in IAResourceBundle, and the exception propagates to
            // the loader's caller.
            String errorMessage = IAResourceBundle
                    .getValue("Designer.Build.BuildProeprtiesLoader.settingMultipleNamedUnixTitleError");
            throw new Exception(errorMessage);
        }

    }

    /**
     * Applies root-element attributes for distribution outputs, default UI modes, the output
     * folder and the product version numbers. Output and UI values go to buildSettings and to
     * every known configuration, while version numbers go only to buildSettings' installer info.
     * The method is public, but ${...} text expands only if collectPropertyVariables has already
     * run. It makes the same first-child root assumption as applyXmlGlobalSettings.
     */
    public void applyXmlProjectSettings(Document doc) {
        // Get the root document /Installer node
        NodeList installerNodeList = doc.getChildNodes();

        // the /Installer element
        Node installerRootNode = installerNodeList.item(0);

        // Installer attributes
        NamedNodeMap installerNodeAttributes = installerRootNode.getAttributes();
        String attrValue;
        boolean boolValue;
        Node optionNode;
        // build merge module ?
        optionNode = installerNodeAttributes.getNamedItem("BuildMergeModule");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                boolValue = parseBooleanNode(optionNode, false);
                buildSettings.setWantMerge(boolValue);
                Enumeration buildConfigList = configurations.elements();
                while (buildConfigList.hasMoreElements()) {
                    BuildConfiguration buildConfig = (BuildConfiguration) buildConfigList.nextElement();
                    buildConfig.getBuildDistribution().setWantMergeModule(boolValue);
                }
            }
        }
        // optimize merge module ?
        optionNode = installerNodeAttributes.getNamedItem("OptimizeMergeModule");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                boolValue = parseBooleanNode(optionNode, false);
                buildSettings.setWantOptimizationByPlatformMerge(boolValue);
                Enumeration buildConfigList = configurations.elements();
                while (buildConfigList.hasMoreElements()) {
                    BuildConfiguration buildConfig = (BuildConfiguration) buildConfigList.nextElement();
                    buildConfig.getBuildDistribution().setWantOptimizationByPlatformMerge(boolValue);

                }
            }
        }

        // build merge module with read only
        optionNode = installerNodeAttributes.getNamedItem("BuildReadOnlyMergeModule");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                boolValue = parseBooleanNode(optionNode, false);
                buildSettings.setMergeReadOnly(boolValue);
                Enumeration buildConfigList = configurations.elements();
                while (buildConfigList.hasMoreElements()) {
                    BuildConfiguration buildConfig = (BuildConfiguration) buildConfigList.nextElement();
                    buildConfig.getBuildDistribution().setMergeModuleReadOnly(boolValue);
                }
            }
        }
        // optimize web installers
        optionNode = installerNodeAttributes.getNamedItem("OptimizeWebInstaller");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                boolValue = parseBooleanNode(optionNode, false);
                buildSettings.setWantOptimizationByPlatformWeb(boolValue);
                Enumeration buildConfigList = configurations.elements();
                while (buildConfigList.hasMoreElements()) {
                    BuildConfiguration buildConfig = (BuildConfiguration) buildConfigList.nextElement();
                    buildConfig.getBuildDistribution().setWantOptimizationByPlatformWeb(boolValue);
                }
            }
        }
        // buildWeb installers
        optionNode = installerNodeAttributes.getNamedItem("BuildWebInstaller");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                boolValue = parseBooleanNode(optionNode, false);
                buildSettings.setWantWeb(boolValue);
                Enumeration buildConfigList = configurations.elements();
                while (buildConfigList.hasMoreElements()) {
                    BuildConfiguration buildConfig = (BuildConfiguration) buildConfigList.nextElement();
                    buildConfig.getBuildDistribution().setWantWebInstaller(boolValue);
                }
            }
        }
        // optimize CDROM installers
        optionNode = installerNodeAttributes.getNamedItem("OptimizeCDROMInstaller");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                boolValue = parseBooleanNode(optionNode, false);
                buildSettings.setWantOptimizationByPlatformCdRom(boolValue);
                Enumeration buildConfigList = configurations.elements();
                while (buildConfigList.hasMoreElements()) {
                    BuildConfiguration buildConfig = (BuildConfiguration) buildConfigList.nextElement();
                    buildConfig.getBuildDistribution().setWantOptimizationByPlatformCdRom(boolValue);
                }
            }
        }
        // build CDROM installers
        optionNode = installerNodeAttributes.getNamedItem("BuildCDROMInstaller");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                boolValue = parseBooleanNode(optionNode, false);
                buildSettings.setWantCdRom(boolValue);
                Enumeration buildConfigList = configurations.elements();
                while (buildConfigList.hasMoreElements()) {
                    BuildConfiguration buildConfig = (BuildConfiguration) buildConfigList.nextElement();
                    buildConfig.getBuildDistribution().setWantCdRomInstaller(boolValue);
                }
            }
        }
        // Default UI mode for Windows
        optionNode = installerNodeAttributes.getNamedItem("WindowsDefaultUI");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                buildSettings.setDefaultWindowsUIMode(substituteVariables(attrValue));
                Enumeration buildConfigList = configurations.elements();
                while (buildConfigList.hasMoreElements()) {
                    BuildConfiguration buildConfig = (BuildConfiguration) buildConfigList.nextElement();
                    buildConfig.setDefaultWindowsUIMode(substituteVariables(attrValue));
                }
            }
        }
        // Default UI mode for Windows 64 Bit
        optionNode = installerNodeAttributes.getNamedItem("Windows64DefaultUI");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                buildSettings.setDefaultWindows64UIMode(substituteVariables(attrValue));
                Enumeration buildConfigList = configurations.elements();
                while (buildConfigList.hasMoreElements()) {
                    BuildConfiguration buildConfig = (BuildConfiguration) buildConfigList.nextElement();
                    buildConfig.setDefaultWindows64UIMode(substituteVariables(attrValue));
                }
            }
        }
        // Default UI mode for Other Unix
        optionNode = installerNodeAttributes.getNamedItem("UnixDefaultUI");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                buildSettings.setDefaultUnixUIMode(substituteVariables(attrValue));
                Enumeration buildConfigList = configurations.elements();
                while (buildConfigList.hasMoreElements()) {
                    BuildConfiguration buildConfig = (BuildConfiguration) buildConfigList.nextElement();
                    buildConfig.setDefaultUnixUIMode(substituteVariables(attrValue));
                }
            }
        }
        // The folder in which project will be created ?
        optionNode = installerNodeAttributes.getNamedItem("BuildOutputLocation");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                buildSettings.setBuildOutputLocation(substituteVariables(attrValue));
                Enumeration buildConfigList = configurations.elements();
                while (buildConfigList.hasMoreElements()) {
                    BuildConfiguration buildConfig = (BuildConfiguration) buildConfigList.nextElement();
                    buildConfig.setBuildOutputLocation(substituteVariables(attrValue));
                }
            }
        }
        // The major version number of the product ?
        optionNode = installerNodeAttributes.getNamedItem("ProjectVersionMajor");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                // The attribute is expanded before parsing, so "${major}" works when a major
                // variable is defined. A non-numeric result throws NumberFormatException, which is
                // unchecked and leaves the method with the earlier attributes already applied.
                int verionMajor = Integer.parseInt(substituteVariables(attrValue));
                getBuildSettings().getInstaller().getInstallerInfoData().setProductVersionMajor(verionMajor);
            }
        }
        // The minor version number of the product ?
        optionNode = installerNodeAttributes.getNamedItem("ProjectVersionMinor");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                int verionMajor = Integer.parseInt(substituteVariables(attrValue));
                getBuildSettings().getInstaller().getInstallerInfoData().setProductVersionMinor(verionMajor);
            }
        }
        // The revision number of the product ?
        optionNode = installerNodeAttributes.getNamedItem("ProjectVersionRevision");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                int verionMajor = Integer.parseInt(substituteVariables(attrValue));
                getBuildSettings().getInstaller().getInstallerInfoData().setProductVersionRevision(verionMajor);
            }
        }
        // The sub-revision number of the product ?
        optionNode = installerNodeAttributes.getNamedItem("ProjectVersionSubrevision");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                int verionMajor = Integer.parseInt(substituteVariables(attrValue));
                getBuildSettings().getInstaller().getInstallerInfoData().setProductVersionSubRevision(verionMajor);
            }
        }
    }

    /**
     * Sets one platform's no-VM flag on each known configuration in vector order. An empty vector
     * leaves everything unchanged.
     */
    private void setNoVmForAllConfigurations(BuildTarget.BuildPlatform platform, boolean boolValue) {
        java.util.Enumeration buildConfigList = configurations.elements();
        while (buildConfigList.hasMoreElements()) {
            BuildConfiguration buildConfig = (BuildConfiguration) buildConfigList.nextElement();
            buildConfig.setBuildNoVM(platform, boolValue);
        }

    }

    /**
     * Sets one platform's with-VM flag on each known configuration, mirroring the no-VM helper
     * above.
     */
    private void setWithVmForAllConfigurations(BuildTarget.BuildPlatform platform, boolean boolValue) {
        java.util.Enumeration buildConfigList = configurations.elements();
        while (buildConfigList.hasMoreElements()) {
            BuildConfiguration buildConfig = (BuildConfiguration) buildConfigList.nextElement();
            buildConfig.setBuildWithVM(platform, boolValue);
        }
    }

    /**
     * Assigns the pack path for one platform to each configuration in order. It throws as soon as
     * one configuration reports more than one target taking the pack, and configurations earlier
     * in the vector keep the new path.
     */
    private void setVmPackForAllConfigurations(BuildTarget.BuildPlatform platform, String attrValue)
            throws Exception {
        java.util.Enumeration buildConfigList = configurations.elements();
        while (buildConfigList.hasMoreElements()) {
            BuildConfiguration buildConfig = (BuildConfiguration) buildConfigList.nextElement();
            int numTargets = buildConfig.setBundledVM(platform, attrValue);
            if (numTargets > 1) {
                String errorMessage = IAResourceBundle
                        .getValue("Designer.Build.BuildProeprtiesLoader.settingMultipleTargetsWithVMPackError");
                throw new Exception(errorMessage);
            }
        }
    }

    /**
     * Applies installer-wide root attributes to buildSettings only: heap sizes, the valid VM list,
     * output redirects, and the cleanup, label and authentication flags. It then copies every
     * property found under properties elements into buildSettings as name/value pairs.
     */
    private void applyXmlGeneralSettings(Document doc) {
        // Get the root document /Installer node
        NodeList installerNodeList = doc.getChildNodes();

        // the /Installer element
        Node installerRootNode = installerNodeList.item(0);

        // Installer attributes
        NamedNodeMap installerNodeAttributes = installerRootNode.getAttributes();
        String attrValue;
        boolean boolValue;
        Node optionNode;
        // Automatically clean up unused components upon build
        optionNode = installerNodeAttributes.getNamedItem("AutoCleanComponents");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                boolValue = parseBooleanNode(optionNode, false);
                buildSettings.setAutoCleanComponentsOnBuild(boolValue);
            }
        }
        // Automatically populate labels on save
        optionNode = installerNodeAttributes.getNamedItem("AutoPopulateLabels");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                boolValue = parseBooleanNode(optionNode, false);
                buildSettings.setAutoPopulateLabelsOnSave(boolValue);
            }
        }
        // max heap size
        optionNode = installerNodeAttributes.getNamedItem("InstallerMaxHeapSize");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                buildSettings.setMaxHeapSize(substituteVariables(attrValue));
            }
        }
        // initial heap size
        optionNode = installerNodeAttributes.getNamedItem("InstallerInitialHeapSize");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                buildSettings.setMinHeapSize(substituteVariables(attrValue));
            }
        }
        // what VMs we should use to run the installer -- jre version
        optionNode = installerNodeAttributes.getNamedItem("InstallerValidVMList");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                buildSettings.setValidVMList(substituteVariables(attrValue));
            }
        }

        // stdout redirection
        optionNode = installerNodeAttributes.getNamedItem("InstallerStdOutRedirect");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                buildSettings.setStdoutRedirect(substituteVariables(attrValue));
            }
        }
        // stderr redirection
        optionNode = installerNodeAttributes.getNamedItem("InstallerStdErrRedirect");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                buildSettings.setStderrRedirect(substituteVariables(attrValue));
            }
        }
        // Want auth MacOSX
        optionNode = installerNodeAttributes.getNamedItem("WantAuthenticationMacOSX");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                boolValue = parseBooleanNode(optionNode, false);
                buildSettings.setWantAuthenticationMacOSX(boolValue);
            }
        }
        // Want auth MacOSX show GUI
        optionNode = installerNodeAttributes.getNamedItem("WantAuthenticationMacOSXShowGUI");
        if (optionNode != null) {
            attrValue = optionNode.getNodeValue();
            if (attrValue != null && !attrValue.equals("")) {
                boolValue = parseBooleanNode(optionNode, false);
                buildSettings.setWantAuthenticationMacOSXShowGUI(boolValue);
            }
        }
        // Look up all build properties that are specified in
        // properties/property tags and add them to the build settings
        NodeList propertiesNodeList = doc.getElementsByTagName("properties");
        // Each properties element is scanned, including nested property elements found at any
        // depth. Each property's first child node is read as its text, else its value attribute.
        for (int propertiesNodeIntex = 0; propertiesNodeIntex < propertiesNodeList.getLength(); propertiesNodeIntex++) {
            // loop through each property
            Node propertiesNode = propertiesNodeList.item(propertiesNodeIntex);
            if (propertiesNode.getNodeType() == Node.ELEMENT_NODE) {
                Element propertiesElement = (Element) propertiesNode;
                // Searches at any depth below this properties element. A property nested under two
                // properties elements is therefore set twice, with the same result.
                NodeList propertyNodeList = propertiesElement.getElementsByTagName("property");
                for (int propertyNodeIndex = 0; propertyNodeIndex < propertyNodeList.getLength(); propertyNodeIndex++) {
                    Node propertyNode = propertyNodeList.item(propertyNodeIndex);
                    if (propertiesNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element propertyElement = (Element) propertyNode;
                        // The name is expanded too, and a property element without a name
                        // attribute is skipped.
                        String propertyName = substituteVariables(getAttributeValue(propertyElement, "name"));
                        if (propertyName != null) {
                            // A property element without body text, written with name and value
                            // attributes as variables are, takes its value attribute.
                            attrValue = propertyElement.hasChildNodes() ? propertyElement.getChildNodes().item(0).getNodeValue()
                                    : propertyElement.getAttribute("value");
                            // An element whose body is only whitespace still has a text child. It
                            // yields the empty string after trimming, not its value attribute.
                            if (attrValue != null) {
                                attrValue = attrValue.trim();
                            }
                            // Trimming happens before expansion, so spaces that come from a
                            // variable's value are kept.
                            buildSettings.setProperty(propertyName, substituteVariables(attrValue));
                        }
                    }
                }
            }
        }

    }

    /**
     * Matches each configuration element to known configurations by formatted name and rewrites
     * each match's distribution outputs, locales and full target list. After printing a message,
     * it returns null in three cases: more elements than known configurations, a repeated name, or
     * a name that matches nothing. It also returns null, without a message, when the number of
     * matches differs from the element count. Configurations processed before a failure keep their
     * changes.
     */
    private Vector parseXmlConfigurations(Document doc) {
        Vector names = new Vector();
        BuildConfiguration buildConfig;
        // Reused for every matched configuration and cleared before that configuration's targets
        // are read.
        Vector selectedTargets = new Vector();
        String configurationName;

        // Get the root document /Installer node
        NodeList installerNodeList = doc.getChildNodes();

        // the /Installer element
        Node installerRootNode = installerNodeList.item(0);

        // Installer attributes
        NamedNodeMap installerNodeAttributes = installerRootNode.getAttributes();

        // process configerations
        NodeList configurationNodes = doc.getElementsByTagName("configuration");

        // Configuration elements are found at any depth. A file with more of them than there are
        // known configurations is rejected before any element is applied.
        if (configurationNodes.getLength() > configurations.size()) {
            BuildUsage.printSeparator(System.err);
            System.err.println("Invalid list of Build Configurations");
            System.err.println("Terminating build.");
            BuildUsage.printSeparator(System.err);
            return null;
        }

        for (int buildConfigElementIndex = 0; buildConfigElementIndex < configurationNodes
                .getLength(); buildConfigElementIndex++) {
            // get configuration node
            Node buildConfigurationNode = configurationNodes.item(buildConfigElementIndex);
            Element buildConfigurationElement = (Element) buildConfigurationNode;
            Enumeration buildConfigs = configurations.elements();
            // get configuration name
            configurationName = substituteVariables(getAttributeValue(buildConfigurationElement, "name"));
            // The name is expanded first. With no name attribute and exactly one known
            // configuration, that configuration's own formatted name is used, so a single-config
            // file may omit the name.
            if (configurationName == null && configurations.size() == 1) {
                configurationName = ((BuildConfiguration) configurations.elementAt(0)).getFormattedName();
            }
            // Spaces become underscores, as on the properties path, but only for a non-blank name;
            // a blank name is left as it is.
            if (configurationName != null && !configurationName.trim().equals("")) {
                configurationName = configurationName.replace(' ', '_');
            }

            // A repeated name is rejected after the first element carrying it has already been
            // applied.
            if (names.contains(configurationName)) {
                BuildUsage.printSeparator(System.err);
                System.err.println("\nDuplicate Configuration Name " + configurationName);
                System.err.println("\nTerminating build.");
                BuildUsage.printSeparator(System.err);
                return null;
            }

            // Every known configuration with this formatted name is updated and added to the
            // loaded list, and that matters for the count check at the end.
            while (buildConfigs.hasMoreElements()) {
                buildConfig = (BuildConfiguration) buildConfigs.nextElement();
                // Get a hold on that configuration element
                if (configurationName != null && (configurationName).equals(buildConfig.getFormattedName())) {
                    String tagValue;
                    if (buildConfigurationNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element buildConfigurationElemetnt = (Element) buildConfigurationNode;

                        // Web Installer
                        NodeList webInstallerNodeList = buildConfigurationElemetnt.getElementsByTagName("webInstaller");
                        // take only one webInstaller tag
                        if (webInstallerNodeList.getLength() > 0) {
                            // getElementsByTagName searches at any depth in document order, so
                            // only the first webInstaller inside this configuration element is
                            // used.
                            Element webInstallerElement = (Element) webInstallerNodeList.item(0);

                            tagValue = getAttributeValue(webInstallerElement, "enable");
                            if (tagValue != null) {
                                // Distribution flags go to both the configuration and
                                // buildSettings. Because buildSettings is shared, the last
                                // configuration element that sets a flag decides its value there.
                                boolean boolPropValue = (Boolean.valueOf(substituteVariables(tagValue))).booleanValue();
                                buildConfig.getBuildDistribution().setWantWebInstaller(boolPropValue);
                                buildSettings.setWantWeb(boolPropValue);

                                // optimize and webPageLanguage are read only when the installer is
                                // enabled, so a disabled installer keeps whatever optimization
                                // value it already had.
                                if (boolPropValue) {
                                    // set the optimize option for web installer
                                    tagValue = getAttributeValue(webInstallerElement, "optimize");
                                    if (tagValue != null) {
                                        boolPropValue = (Boolean.valueOf(substituteVariables(tagValue))).booleanValue();
                                        buildConfig.getBuildDistribution().setWantOptimizationByPlatformWeb(boolPropValue);
                                        buildSettings.setWantOptimizationByPlatformWeb(boolPropValue);
                                    }

                                    // set the language for web intaller's web page
                                    String webPageLanguage = getChildElementText(webInstallerElement, "webPageLanguage");
                                    if (webPageLanguage != null) {
                                        buildSettings.setWebPageLanguage(substituteVariables(webPageLanguage));
                                        buildConfig.getBuildDistribution().setWebPageLanguage
                                        (substituteVariables(webPageLanguage));
                                    }

                                }
                            }
                        }

                        // Cd Rom
                        webInstallerNodeList = buildConfigurationElemetnt.getElementsByTagName("cdRomInstaller");
                        // take only one cdRomInstaller tag
                        if (webInstallerNodeList.getLength() > 0) {
                            Element webInstallerElement = (Element) webInstallerNodeList.item(0);

                            tagValue = getAttributeValue(webInstallerElement, "enable");
                            if (tagValue != null) {
                                boolean boolPropValue = (Boolean.valueOf(substituteVariables(tagValue))).booleanValue();
                                buildConfig.getBuildDistribution().setWantCdRomInstaller(boolPropValue);
                                buildSettings.setWantCdRom(boolPropValue);
                                if (boolPropValue) {

                                    // set the optimize option for cdrom installer
                                    tagValue = getAttributeValue(webInstallerElement, "optimize");
                                    if (tagValue != null) {
                                        boolPropValue = (Boolean.valueOf(substituteVariables(tagValue)))
                                                .booleanValue();
                                        buildConfig.getBuildDistribution()
                                        .setWantOptimizationByPlatformCdRom(boolPropValue);
                                        buildSettings.setWantOptimizationByPlatformCdRom(boolPropValue);
                                    }

                                }
                            }
                        }
                        // Merge Module
                        webInstallerNodeList = buildConfigurationElemetnt.getElementsByTagName("mergeModule");
                        if (webInstallerNodeList.getLength() > 0) {
                            Element webInstallerElement = (Element) webInstallerNodeList.item(0);
                            tagValue = getAttributeValue(webInstallerElement, "enable");
                            if (tagValue != null) {
                                boolean boolPropValue = (Boolean.valueOf(substituteVariables(tagValue))).booleanValue();
                                // The merge choice is also passed to buildSettings.put as the
                                // string "true" or "false", under the merge output key name that
                                // the properties form uses.
                                buildSettings.put("com.zerog.ia.build.options.output.merge",
                                        new Boolean(boolPropValue).toString());
                                buildSettings.setWantMerge(boolPropValue);
                                buildConfig.getBuildDistribution().setWantMergeModule(boolPropValue);
                                if (boolPropValue) {

                                    // set the optimize option for merge module
                                    tagValue = getAttributeValue(webInstallerElement, "optimize");
                                    if (tagValue != null) {
                                        boolPropValue = (Boolean.valueOf(substituteVariables(tagValue)))
                                                .booleanValue();
                                        buildConfig.getBuildDistribution()
                                        .setWantOptimizationByPlatformMerge(boolPropValue);
                                        buildSettings.setWantOptimizationByPlatformMerge(boolPropValue);
                                    }

                                    // set the read only option for merge mpdule
                                    tagValue = getAttributeValue(webInstallerElement, "readOnly");
                                    if (tagValue != null) {
                                        boolPropValue = (Boolean.valueOf(substituteVariables(tagValue)))
                                                .booleanValue();
                                        buildSettings.setMergeReadOnly(boolPropValue);
                                        buildConfig.getBuildDistribution().setMergeModuleReadOnly(boolPropValue);
                                    }

                                }

                            }
                        }
                        // Set the locales to build
                        webInstallerNodeList = buildConfigurationElemetnt.getElementsByTagName("locales");
                        if (webInstallerNodeList.getLength() > 0) {
                            Element webInstallerElement = (Element) webInstallerNodeList.item(0);
                            // Each localeSuffix becomes a lowercase language code with duplicates
                            // removed. The designer's language is appended when absent, so an
                            // empty locales element still produces a one-entry list.
                            Vector nextList = getLocaleSuffixes(webInstallerElement, "localeSuffix");
                            if (!nextList.contains(IAResourceBundle.getDesignerLocale().getLanguage())) {
                                nextList.add(IAResourceBundle.getDesignerLocale().getLanguage());
                            }
                            buildConfig.getRelatedProjectSettings().setLocalesToBuild(nextList);

                        }

                        // now go to each target element of this configuration and update the build targets
                        // properties
                        selectedTargets.clear();
                        // Each target element with a known platform yields one target. After the
                        // loop, the configuration's target list is replaced by these targets. Any
                        // platform not named by a target element, or named with an unknown value,
                        // is dropped. A configuration element with no target elements leaves the
                        // configuration with an empty list.
                        webInstallerNodeList = buildConfigurationElemetnt.getElementsByTagName("target");
                        if (webInstallerNodeList.getLength() > 0) {

                            for (int targetNodeIndex = 0; targetNodeIndex < webInstallerNodeList
                                    .getLength(); targetNodeIndex++) {
                                Element targetElement = (Element) webInstallerNodeList.item(targetNodeIndex);

                                // Get the actual platform
                                String platformName = substituteVariables(getAttributeValue(targetElement, "platform"));
                                // The platform is expanded and lowercased before lookup, and
                                // unknown or missing platforms are skipped silently.
                                if (platformName != null && platformsByName.containsKey(platformName.toLowerCase())) {
                                    BuildTarget.BuildPlatform nextPlatform = (BuildTarget.BuildPlatform) platformsByName
                                            .get(platformName.toLowerCase());
                                    BuildTarget currentTarget = null;
                                    // A build target per platform per build configuration
                                    BuildTarget[] existingTargets = buildConfig.getBuildTargets(nextPlatform);
                                    // The configuration's first existing target for this platform
                                    // is reused, so its other settings carry over. A new target is
                                    // created only when none exists.
                                    if (existingTargets != null && !java.util.Arrays.asList(existingTargets).isEmpty()) {
                                        currentTarget = existingTargets[0];
                                    } else {
                                        currentTarget = new BuildTarget(nextPlatform);
                                    }

                                    // Output directory for this platform/target
                                    tagValue = getChildElementText(targetElement, "outputDir");
                                    if (tagValue != null) {
                                        currentTarget.setOutputDir(tagValue);
                                    }

                                    // Build without VM
                                    tagValue = getChildElementText(targetElement, "buildWithNoVM");
                                    if (tagValue != null) {
                                        // Boolean.valueOf takes "true" in any letter case as true
                                        // and everything else as false.
                                        currentTarget.setBuildNoVM(Boolean.valueOf(tagValue));
                                        // search JRE option
                                        if (platformName.equalsIgnoreCase("macosx")) {
                                            // Read only for macosx and only when buildWithNoVM is
                                            // given. Any non-empty searchJre value sets the search
                                            // option to 10. One retired value additionally prints
                                            // a notice first.
                                            String searchJreOption = getChildElementText(targetElement, "searchJre");
                                            if (!"".equals(searchJreOption) && searchJreOption != null) {
                                                if (searchJreOption.equalsIgnoreCase("appleJre")) {
                                                    BuildUsage.printSeparator(System.err);
                                                    System.err.println(
                                                            "The 'searchJre' option value 'appleJre' is no longer supported. Using this option would result the same as the option value 'oracleJre'");
                                                    BuildUsage.printSeparator(System.err);

                                                }
                                                currentTarget.setWithoutVmSearchOption((short) 10);
                                            }
                                        }
                                    }

                                    // Windows Console Launcher
                                    if (platformName.equalsIgnoreCase("windows")) {
                                        // Only the "windows" platform name reads this element. The
                                        // choice sets the shared buildSettings flag and selects
                                        // launcher type 91 for true or 90 for false on the target.
                                        tagValue = getChildElementText(targetElement, "windowsConsoleLauncher");
                                        if (tagValue != null) {
                                            boolean useConsole = Boolean.valueOf(tagValue).booleanValue();
                                            buildSettings.setUseWindowsConsoleLauncher(useConsole);
                                            if (useConsole) {
                                                currentTarget.setWin32InstallerLauncherType
                                                ((short) 91);
                                            } else {
                                                currentTarget.setWin32InstallerLauncherType
                                                ((short) 90);
                                            }
                                        }
                                    }

                                    // Build with VM and VM pack where applicable
                                    if (nextPlatform.getVmList() != null) {
                                        // Platforms whose getVmList() is null take no VM options,
                                        // and bundledVM is read only when buildWithVM is true.
                                        tagValue = getChildElementText(targetElement, "buildWithVM");
                                        if (tagValue != null) {
                                            boolean buildWithVM = Boolean.valueOf(tagValue).booleanValue();
                                            currentTarget.setBuildWithVM(buildWithVM);
                                            if (buildWithVM) {
                                                tagValue = getChildElementText(targetElement, "bundledVM");
                                                if (tagValue != null) {
                                                    currentTarget.setBundledVM(tagValue);
                                                }
                                            }
                                        }
                                    }

                                    // add the new or re-read element
                                    selectedTargets.add(currentTarget);

                                }

                            }
                        }

                        // replace the configuration's targets with the collected ones
                        buildConfig.getBuildTargets().clear();
                        // The list returned by getBuildTargets() was just cleared and is refilled
                        // here through addBuildTarget in document order.
                        Enumeration currentTargets = selectedTargets.elements();
                        while (currentTargets.hasMoreElements()) {
                            buildConfig.addBuildTarget((BuildTarget) currentTargets.nextElement());
                        }
                    }
                    // Recorded once per matching configuration, not once per element.
                    loadedConfigurations.add(buildConfig);
                    names.add(configurationName);
                }
            }
            // No known configuration had this name, so the build is stopped.
            if (!names.contains(configurationName)) {
                BuildUsage.printSeparator(System.err);
                System.err.println("The given build configuration name " + configurationName + " is not valid.");
                System.err.println("Terminating build.");
                BuildUsage.printSeparator(System.err);
                return null;
            }
        }
        // mark the project as imported to build configurations
        buildSettings.setProjectHasImportedToBuildConfiguration(true);

        // check if all the configurations are matched
        if (loadedConfigurations.size() != configurationNodes.getLength()) {
            // The imported flag above is set before this check, so it stays set even when null is
            // returned here. With two elements each matching one configuration, both sizes are 2
            // and the list is returned. The loaded vector is not reset between calls, so a second
            // load on the same instance also counts earlier matches.
            return null;
        }
        return loadedConfigurations;
    }

    /**
     * Convert a XML node to a boolean
     *
     * @param node
     *            a XML node
     * @param defaultValue
     *            the value to be returned if the node passed in is null
     * @return the boolean object represent the value and will return the defaultValue if the boolean conversion fails
     */
    private boolean parseBooleanNode(Node node, boolean defaultValue) {
        if (node == null) {
            return defaultValue;
        }

        String nodeValue = node.getNodeValue();

        if (nodeValue == null) {
            return defaultValue;
        }

        try {
            nodeValue = substituteVariables(nodeValue);
            // Any text other than "true" in some letter case gives false, not defaultValue. The
            // default covers only a null node or a null value.
            return Boolean.valueOf(nodeValue).booleanValue();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Reads the attribute through its first child node and trims it, returning null when the
     * attribute is absent. Unlike parseBooleanNode, it does not expand variables, so callers wrap
     * it in substituteVariables.
     */
    private String getAttributeValue(Element element, String attrName) {
        Attr attNode = element.getAttributeNode(attrName);
        String result = null;
        if (attNode != null) {
            NodeList valueList = attNode.getChildNodes();
            result = valueList.item(0).getNodeValue().trim();
        }
        return result;
    }

    /**
     * Takes the first descendant element with the given name at any depth, not only a direct
     * child. It returns that element's first child node text, trimmed and expanded. The result is
     * null when no such element exists or the element is empty.
     */
    private String getChildElementText(Element parent, String childName) {
        NodeList children = parent.getElementsByTagName(childName);
        if (children.getLength() > 0) {
            Element target = (Element) children.item(0);
            NodeList value = target.getChildNodes();
            if (value.item(0) != null) {
                return substituteVariables(value.item(0).getNodeValue().trim());
            }
            return null;
        }
        return null;
    }

    /**
     * Turns each matching element's text into a lowercase language code, keeping first-seen order
     * and dropping repeats, so "fr", "FR" and "de" give [fr, de]. Empty elements are skipped, and
     * no matching element gives an empty list.
     */
    private Vector getLocaleSuffixes(Element parent, String childName) {
        NodeList localNodeList = parent.getElementsByTagName(childName);
        Vector localesList = new Vector();
        if (localNodeList.getLength() > 0) {
            for (int localesListCounter = 0; localesListCounter < localNodeList
                    .getLength(); localesListCounter++) {
                Element locElement = (Element) localNodeList.item(localesListCounter);
                NodeList value = locElement.getChildNodes();
                if (value.item(0) != null) {
                    String nextLocale = substituteVariables(value.item(0).getNodeValue().trim());
                    Locale newLocale = new Locale(nextLocale);
                    if (!localesList.contains(newLocale.getLanguage())) {
                        localesList.add(newLocale.getLanguage());
                    }
                }
            }
            return localesList;
        }
        return localesList;
    }

    /**
     * Keeps the caller's vector itself, so the configurations the loaders change are the caller's
     * own objects. It must be called before any load.
     */
    public void setConfigurations(Vector configurations) {
        this.configurations = configurations;
    }

    public BuildSettings getBuildSettings() {
        return buildSettings;
    }

    /**
     * Replacing the settings object after a load does not carry over values already applied to the
     * old one.
     */
    public void setBuildSettings(BuildSettings buildSettings) {
        this.buildSettings = buildSettings;
    }

    /**
     * Reads the working-folder setting from either file form without loading anything else. Any
     * failure is printed with its stack trace, and the method returns null while the message tells
     * the user that project settings are used.
     */
    public static String readWorkdirLocation(File configSettingsFile) {
        try {
            if (isPropertiesFormat(configSettingsFile)) {
                return readWorkdirFromProperties(configSettingsFile);
            } else {
                return readWorkdirFromXml(configSettingsFile);
            }

        } catch (Exception e) {
            e.printStackTrace();
            BuildUsage.printSeparator(System.err);
            System.err.println("The reading of build settings properties file failed");
            System.err.println("Error: " + e.getMessage());
            System.err.println("Using project settings");
            BuildUsage.printSeparator(System.err);
        }

        return null;
    }

    /**
     * Returns the workdir.location value, or null when the key is absent. The cast holds because
     * Properties.load stores only strings.
     */
    private static String readWorkdirFromProperties(File configSettingsFile) throws Exception {
        Properties buildSettingsProp = new Properties();
        buildSettingsProp.load(new FileInputStream(configSettingsFile));
        return (String) buildSettingsProp.get("com.zerog.ia.build.options.workdir.location");

    }

    /**
     * Reads the BuildWorkdirLocation attribute from the root element that XmlSettingsFile exposes.
     */
    private static String readWorkdirFromXml(File configSettingsFile) throws Exception {
        XmlSettingsFile xml = new XmlSettingsFile(configSettingsFile);
        return xml.getRootElement().getAttribute("BuildWorkdirLocation");
    }

}
