package unnamed;

import com.installshield.dim.IDeveloperInstallationManifest;
import com.installshield.dim.IDimBuildVariable;
import com.installshield.dim.IDimDependency;
import com.installshield.dim.IDimDimDependency;
import com.installshield.dim.IDimFileSet;
import com.installshield.dim.IDimLanguage;
import com.installshield.dim.IDimMetaInfo;
import com.installshield.dim.IDimRuntimeVariable;
import com.installshield.dim.IDimUnixPermissions;
import com.installshield.dim.factory.DimFactory;
import com.installshield.dim.factory.DimParseException;
import com.zerog.ia.installer.actions.Comment;
import com.zerog.ia.installer.dim.DIMDependency;
import com.zerog.ia.installer.dim.DIMMetaTag;
import com.zerog.ia.installer.dim.DIMReference;
import com.zerog.ia.installer.dim.DIMVariable;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.IAResourceBundle;

import java.io.File;
import java.util.Locale;
import java.util.Vector;

/**
 * Converts developer installation manifests (DIMs) into DIM reference data.
 */
public class FlexeraDimUtils {
    /**
     * Returns a resusable reference object suitable for adding to the
     * referenced_data.
     * @param developerInstallationManifest    IDeveloperInstallationManifest
     *                                          the object representation of a
     *                                          DIM taken from a given dim.xml
     *                                          file
     * @return
     */
    public static DIMReference createReference(IDeveloperInstallationManifest developerInstallationManifest) {
        // Every field comes from the manifest, except the install location, which is always the
        // unexpanded $USER_INSTALL_DIR$ variable.
        DIMReference dimReference = new DIMReference();
        dimReference.a_(developerInstallationManifest.getUuid());
        dimReference.au(developerInstallationManifest.getInfo().getName());
        // getVersion() must not be null here; a manifest without a version throws before any
        // reference is returned.
        dimReference.a1(developerInstallationManifest.getInfo().getVersion().toString());
        dimReference.ay(developerInstallationManifest.getFileName());
        dimReference.aw("$USER_INSTALL_DIR$");
        // Meta tags, build variables, dependencies and runtime variables are each copied into
        // their own new Vector, in manifest order.
        dimReference.ae(getMetaTags(developerInstallationManifest.getInfo().getMetaInfos()));
        dimReference.ao(getBuildVariables(developerInstallationManifest));
        dimReference.aq(getDependencies(developerInstallationManifest));
        dimReference.as(getRuntimeVariables(developerInstallationManifest));
        return dimReference;
    }

    /**
     * Converts <code>IDimLanguage</code> to <code>java.lang.Locale</code>.
     *
     * @param   language IDimLanguage the language
     * @return  java.lang.Locale the locale for the given language
     */
    public static Locale toLocale(IDimLanguage language) {
        // The name is always used; a variant is kept only when a country is also present, so a
        // variant without a country is dropped.
        Locale loc;
        if (language.getCountry() != null) {
            if (language.getVariant() != null) {
                loc = new Locale(language.getName(), language.getCountry(),
                                 language.getVariant());
            } else {
                loc = new Locale(language.getName(), language.getCountry());
            }
        } else {
            // With no country the locale gets an empty country, e.g. language "de" gives
            // Locale("de", "").
            loc = new Locale(language.getName(), "");
        }
        return loc;
    }

    /**
     * Loads a DIMReference from the given dim.xml file.
     * @param dimXMLFileName String
     * @return DIMReference, or null if the file does not exist
     */
    public static DIMReference loadReference(String dimXMLFileName) throws DimParseException {
        DIMReference ref = new DIMReference();
        IDeveloperInstallationManifest dim = null;
        DimFactory factory = new DimFactory();
        // A missing file returns null rather than throwing, but a file that exists and fails to
        // parse throws DimParseException.
        File testFile = new File(dimXMLFileName);
        if (testFile.exists()) {
            dim = factory.loadDim(dimXMLFileName, false);
            ref = createReference(dim);
            return ref;
        }
        return null;
    }

    /**
     * This method will create the unix mode string from mode state's and return
     * that value.
     * @param dimUnixPermissions    IDimUnixPermissions
     *                              the unix permissions in which the unix mode 
     *                              string will be built from.
     * @return                      java.lang.String
     *                              the mode string representing the unix 
     *                              permissions. 
     */
    public static String unixModeString(IDimUnixPermissions dimUnixPermissions) {
        // Each digit sums read=4, write=2, execute=1 over the three mode bits of one class, so the
        // result is three digits from 0 to 7 each.
        int permUser = 0;
        int permGroup = 0;
        int permOwner = 0;
        // Bits 1, 8 and 64 add the 4 to the first, second and third digit, bits 2, 16 and 128 add
        // the 2, and bits 4, 32 and 256 add the 1; e.g. bits 1, 2, 4, 8, 32, 64 and 256 give
        // "755".
        if (dimUnixPermissions.getModeState(1)) {
            permUser += 4;
        }
        if (dimUnixPermissions.getModeState(8)) {
            permGroup += 4;
        }
        if (dimUnixPermissions.getModeState(64)) {
            permOwner += 4;
        }
        if (dimUnixPermissions.getModeState(2)) {
            permUser += 2;
        }
        if (dimUnixPermissions.getModeState(16)) {
            permGroup += 2;
        }
        if (dimUnixPermissions.getModeState(128)) {
            permOwner += 2;
        }
        if (dimUnixPermissions.getModeState(4)) {
            permUser += 1;
        }
        if (dimUnixPermissions.getModeState(32)) {
            permGroup += 1;
        }
        if (dimUnixPermissions.getModeState(256)) {
            permOwner += 1;
        }
        StringBuffer unixModStr = new StringBuffer();
        unixModStr
            .append(String.valueOf(permUser))
            .append(String.valueOf(permGroup))
            .append(String.valueOf(permOwner));
        return unixModStr.toString();
    }

    /**
     * Collects the comments and warnings produced while processing the
     * file sets of the referenced DIM.
     * @param ref
     */
    public static Vector extractComments(DIMReference ref) {
        // The stored file name may hold path variables, so it is substituted before loading.
        String dimXMLFileName = ZGPathManager.getInstance().getSubstitutedFilePath(ref.getSourcePath());
        try {
            boolean isMissingZip_P_Properties = false;
            IDeveloperInstallationManifest dim = null;
            DimFactory factory = new DimFactory();
            dim = factory.loadDim(dimXMLFileName, false);
            FlexeraFileSetProcessor extractProcessor = new FlexeraFileSetProcessor();
            extractProcessor.setInstaller(ref.getInstaller());
            extractProcessor.setBuildVariables(ref.an());
            extractProcessor.setRuntimeVariables(ref.ar());
            extractProcessor.setInstallDir(ref.av());
            IDimFileSet[] dfs = dim.getFileSystem().getFileSets();
            for (int i = 0; i < dfs.length; i++) {
                // A missing file in one file set is noted and the loop goes on, so the rest of the
                // file sets are still processed.
                try {
                    extractProcessor.processFileSet(dfs[i], false);
                } catch (FlexeraMissingFileException ex) {
                    isMissingZip_P_Properties = true;
                }
            }
            // Items are added to the processor's own vector, which the return below gives back, so
            // the added comments show up in the result.
            Vector comments = extractProcessor.getComments();
            // One "file not found" comment is added however many file sets were missing files.
            if (isMissingZip_P_Properties) {
                Comment com = new Comment();
                com.setCommentStr(IAResourceBundle.getValue("Designer.DimUtils.fileNotFound"));
                comments.add(com);
            }
            Vector warnings = extractProcessor.getWarnings();
            // Each warning string becomes a separate Comment, after the file-not-found note.
            for (int i = 0; i < warnings.size(); i++) {
                Comment warningComment = new Comment();
                warningComment.setCommentStr((String) warnings.get(i));
                comments.add(warningComment);
            }

            return extractProcessor.getComments();

        } catch (Exception e) {
            FlexeraLog.errorOut(e.getMessage());
        }
        return new Vector();
    }
    
    /**
     * Method that will return a vector of <code>DIMDependency</code>
     * represented in a given <code>IDeveloperInstallationManifest.</code>
     * @param developerInstallationManifest    IDeveloperInstallationManifest
     * @return                                 java.util.Vector
     *                                         the vector of DIMDependency 
     *                                         instances.
     */
    private static Vector getDependencies(IDeveloperInstallationManifest developerInstallationManifest) {
        IDimDependency dependencies[] = developerInstallationManifest.getDependencies();
        Vector dimDependencies = new Vector();
        for (int i = 0; i < dependencies.length; i++) {
            // The cast assumes every dependency in the manifest is a DIM-to-DIM dependency; any
            // other kind throws ClassCastException.
            IDimDimDependency dep = (IDimDimDependency) dependencies[i];
            DIMDependency dd = new DIMDependency();
            dd.ac(dep.getName());
            dd.aa(dep.getDimUuid());
            // The minimum version is optional; when absent it is left unset on the DIMDependency.
            if (dep.getMinimumDimVersion() != null) {
                dd.ab(dep.getMinimumDimVersion().toString());
            }
            dimDependencies.addElement(dd);
        }
        return dimDependencies;
    }

    /**
     * Method that will return a vector of <code>DIMVariable</code>
     * represented in a given <code>IDeveloperInstallationManifest.</code>
     * @param developerInstallationManifest    IDeveloperInstallationManifest
     * @return                                 java.util.Vector
     */
    private static Vector getRuntimeVariables(IDeveloperInstallationManifest developerInstallationManifest) {
        Vector runtimeVariables = new Vector();
        IDimRuntimeVariable variables[] = developerInstallationManifest.getRuntimeVariables();
        for (int i = 0; i < variables.length; i++) {
            DIMVariable dimVariable = new DIMVariable();
            dimVariable.ad(variables[i].getName());
            // The manifest value is stored twice through two different setters.
            dimVariable.ah(variables[i].getValue());
            dimVariable.af(variables[i].getValue());
            dimVariable.ab(variables[i].getDescription());
            runtimeVariables.addElement(dimVariable);
        }
        return runtimeVariables;
    }

    /**
     * Method that will return a vector of <code>DIMVariable</code>
     * represented in a given <code>IDeveloperInstallationManifest.</code>
     * @param developerInstallationManifest    IDeveloperInstallationManifest
     * @return                                 java.util.Vector
     *                                          the vector of DIMVariables
     */
    private static Vector getBuildVariables(IDeveloperInstallationManifest developerInstallationManifest) {
        Vector buildVariables = new Vector();
        IDimBuildVariable variables[] = developerInstallationManifest.getBuildVariables();
        for (int i = 0; i < variables.length; i++) {
            DIMVariable dimVariable = new DIMVariable();
            dimVariable.ad(variables[i].getName());
            // Build variables take their test value, stored twice like the runtime values.
            dimVariable.ah(variables[i].getTestValue());
            dimVariable.af(variables[i].getTestValue());
            dimVariable.ab(variables[i].getDescription());
            buildVariables.addElement(dimVariable);
        }
        return buildVariables;
    }

    /**
     * Method that will return a vector of <code>DIMMetaTag</code>
     * represented in a given <code>IDeveloperInstallationManifest.</code>
     * @param dimInfos  IDimMetaInfo[]
     *                  the meta infos to be converted to DIMMetaTags
     * @return          java.util.Vector
     */
    private static Vector getMetaTags(IDimMetaInfo dimInfos[]) {
        Vector metaTags = new Vector();
        for (int i = 0; i < dimInfos.length; i++) {
            DIMMetaTag metaTag = new DIMMetaTag();
            metaTag.ad(dimInfos[i].getName());
            metaTag.af(dimInfos[i].getValue());
            metaTag.ab(dimInfos[i].getDescription());
            metaTags.addElement(metaTag);
        }
        return metaTags;
    }
    
}
