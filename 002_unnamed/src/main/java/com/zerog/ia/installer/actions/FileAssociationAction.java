/*
 * Windows installer action that registers either a file-extension association (suffix mode) or a
 * URL protocol prefix (prefix mode) under HKEY_CLASSES_ROOT. Every verb launches one application,
 * which is either the destination of another FileAction or an existing path. installSelf validates
 * the settings, checks that the application exists and that the classes key is writable, and then
 * creates, updates or reclaims the key depending on whether it already exists. It then reads the
 * registry back to decide between SUCCESS and a WARNING. The icon and application target setters
 * keep this action registered as a listener on the FileActions it points to, so their removal
 * clears the references.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.GeneralAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.VerbTableData;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.InstallerUtil;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.beans.Beans;
import java.io.File;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.DefaultRegistryHandler;
import unnamed.Permissions;
import unnamed.TargetEvent;
import unnamed.TargetListener;
import unnamed.FlexeraLog;

public class FileAssociationAction extends GeneralAction
  implements TargetListener
{
  /**
   * Shared by canBeDisplayed and hasInstallPermissions, so both answer the same permission check.
   */
  private static final long permissionContext = Permissions.FILE_ASSOCIATION;
  public static final String UNKNOWN = IAResourceBundle.getValue("Designer.Customizer.noApplicationSelected");
  public static final String NO_NAME = IAResourceBundle.getValue("Designer.Customizer.noFileSpecified");
  public static final String NO_EXTENSION = IAResourceBundle.getValue("Designer.Customizer.noExtensionSpecified");

  public static final String NO_PREFIX = IAResourceBundle.getValue("Designer.Customizer.noPrefixSpecified");
  /**
   * The trailing space separates the tag from the file name in getVisualNameSelf.
   */
  public static final String TAG = IAResourceBundle.getValue("Designer.Action.FileAssociationAction.tag") + " ";
  public static final String INSTALL_TAG = IAResourceBundle.getValue("Designer.Action.FileAssociationAction.installTag") + " ";

  public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.FileAssociationAction.visualName");

  public static final String TITLE = IAResourceBundle.getValue("Designer.Action.FileAssociationAction.visualName");
  /**
   * When true, the application is targetAction's installed destination; when false, it is
   * existingFilePath.
   */
  public boolean useInstalledFile = true;
  public FileAction targetAction;
  public String existingFilePath = "";
  public String extension = "";
  public String mimeType = "";
  /**
   * Each row becomes one shell verb in writeVerbs; the constructor seeds a single default "open"
   * row.
   */
  public Vector<VerbTableData> verbsV = new Vector<VerbTableData>();
  public String progID = "";
  /**
   * Written as the TimeStamp value; isUrlPrefixRegistered requires the stored value to equal this
   * field.
   */
  public String timeStamp = "";
  /**
   * Written as CreatedBy. Prefix-mode verification and reclaiming compare that stored value with
   * the installer's product ID, so in that mode this must hold the product ID.
   */
  public String createdBy = "";

  public String friendlyTypeName = "";
  /**
   * In suffix mode, its destination path plus name becomes the DefaultIcon value; when it is null,
   * the icon value is empty.
   */
  public FileAction iconTargetAction;
  /**
   * True selects extension registration; false selects URL prefix registration.
   */
  public boolean useSuffix = true;
  public String prefix = "";
  public static final String SHELL_KEY = "shell";
  public static final String COMMAND_KEY = "command";
  public static final String CONNECTOR = " : ";
  public static final String URL_PROTOCOL_VALUE = "URL Protocol";

  public static final String URL_CONNECTOR = "URL:";

  private final String SPACE = " ";
  private final String COMMA = ",";

  private final String EXE_EXTENSION = ".exe";
  private final String COMMAND_SEQUENCE = "1";
  private final String VERB_OPEN = "open";
  private final String DISPLAY_OPEN = "Open";
  private final String ARGUMENT_PLACEHOLDER = "%1";

  static {
    ClassInfoManager.registerClassInfo(FileAssociationAction.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/AssocFileExtension.png");
  }

  /**
   * Each name matches a public field above; these are the properties persisted for this action.
   */
  public static String[] getSerializableProperties()
  {
    return new String[] { "targetAction", "useInstalledFile", "existingFilePath", "extension", "mimeType", "verbsV", "progID", "timeStamp", "createdBy", "friendlyTypeName", "iconTargetAction", "useSuffix", "prefix" };
  }

  public FileAssociationAction()
  {
    // The seeded row uses the same values as the private constants below. writeVerbs turns its
    // "%1" argument into a quoted "%1" after the quoted application path.
    VerbTableData defaultData = new VerbTableData();
    defaultData.setPropertyCommandSequence("1");
    defaultData.setPropertyVerb("open");
    defaultData.setPropertyDisplayName("Open");
    defaultData.setPropertyArgument("%1");
    this.verbsV.add(defaultData);
  }

  /**
   * Outside Windows, in pure mode, or with incomplete settings, this returns false without adding
   * anything to errorsHashtable.
   */
  public boolean checkRulesSelf(Hashtable errorsHashtable)
  {
    if ((!ZGUtil.WIN32) || (ZGUtil.getRunningPure())) {
      return false;
    }

    if (isInInvalidState()) {
      return false;
    }

    return super.checkRulesSelf(errorsHashtable);
  }

  public String getVisualNameSelf() {
    String actionTag = "";
    if (Beans.isDesignTime())
      actionTag = TAG;
    else {
      actionTag = INSTALL_TAG;
    }

    String retName = null;
    if (getUseInstalledFile()) {
      if (getTargetAction() != null) {
        retName = actionTag + getTargetAction().getDestinationName();
        // Example: a destination name of "App\" gives "<tag>App".
        if ((retName.endsWith("\\")) || (retName.endsWith("\\")))
        {
          retName = retName.substring(0, retName.length() - 1); }
      }
      else {
        retName = actionTag + UNKNOWN;
      }
    }
    else if ((getExistingFilePath() != null) && (!"".equals(getExistingFilePath())))
    {
      retName = actionTag + getExistingFilePath();
    } else {
      retName = actionTag + NO_NAME;
    }

    return retName;
  }

  public IAStatus installSelf()
  {
    IAStatus status = new IAStatus(this, "", IAStatus.INFO);

    // On non-Windows systems or with incomplete settings, nothing is written and an empty INFO
    // status is returned.
    if ((!ZGUtil.WIN32) || (isInInvalidState())) {
      return status;
    }

    try
    {
      String suffix = InstallerUtil.normalizeExtension(this.extension);
      String error = IAResourceBundle.getValue("Designer.Action.FileAssociationAction.error");

      // In prefix mode, the raw prefix stands in for the suffix in every warning message built
      // below.
      if (!isUseSuffix()) {
        suffix = getPrefix();
        error = IAResourceBundle.getValue("Designer.Action.FileAssociationAction.urlPrefix.error");
      }

      // Both pre-checks run before any registry write, so a missing application or missing access
      // leaves the registry untouched and yields a WARNING instead of an exception.
      if (!isApplicationPresent()) {
        String errorMessage = suffix + " : " + error + " : " + IAResourceBundle.getValue("Designer.Action.FileAssociationAction.appNotFoundError");

        return new IAStatus(this, errorMessage, IAStatus.WARNING);
      }

      if (!InstallerUtil.hasSystemClassesKey()) {
        String errorMessage = suffix + " : " + error + " : " + IAResourceBundle.getValue("Designer.Action.FileAssociationAction.accessDeniedError");

        return new IAStatus(this, errorMessage, IAStatus.WARNING);
      }

      String extensionKey = "HKEY_CLASSES_ROOT\\" + suffix;
      if (!isUseSuffix()) {
        // Prefix mode trims the prefix for the key name. The checks afterwards use the trimmed
        // prefix too.
        extensionKey = "HKEY_CLASSES_ROOT\\" + getPrefix().trim();
      }

      // A missing key means fresh registration in either mode. An existing extension key is
      // overwritten. An existing prefix key is reused only if tryReclaimPrefix finds this product
      // as its owner; otherwise an in-use WARNING is returned.
      if (!InstallerUtil.registryKeyExists(extensionKey)) {
        if (isUseSuffix())
          registerSuffix(extensionKey);
        else
          registerUrlPrefix(extensionKey);
      }
      else if (isUseSuffix())
        updateSuffixAssociation(extensionKey);
      else if (!tryReclaimPrefix(extensionKey)) {
        String errorMessage = this.prefix + " : " + error + " : " + IAResourceBundle.getValue("Designer.Action.FileAssociationAction.inUseError");

        return new IAStatus(this, errorMessage, IAStatus.WARNING);
      }
    }
    catch (Throwable e)
    {
      // Any Throwable thrown during the registry work becomes a WARNING carrying the generic
      // extension or prefix error.
      String message = getErrorMessage();

      return new IAStatus(this, message, IAStatus.WARNING);
    }

    // Success is decided by reading the registry back: it is enough for either the suffix check or
    // the prefix check to match.
    if ((!isSuffixRegistered()) && (!isUrlPrefixRegistered())) {
      String message = getErrorMessage();
      return new IAStatus(this, message, IAStatus.WARNING);
    }

    if (!ZGUtil.getRunningPure()) {
      InstallerUtil.setVerbose(true);
    }

    return new IAStatus(this, "", IAStatus.SUCCESS);
  }

  /**
   * Settings are invalid when the chosen application source is empty, or when the key name for the
   * chosen mode (extension or prefix) is blank. For example, useSuffix true with extension "  " is
   * invalid. existingFilePath and prefix are trimmed here, so they must not be null.
   */
  public boolean isInInvalidState()
  {
    boolean invalidApp = (this.useInstalledFile) && (this.targetAction == null);

    boolean invalidExisting = (!this.useInstalledFile) && (this.existingFilePath.trim().equals(""));

    boolean invalidTarget = (this.targetAction == null) && (this.existingFilePath.trim().equals(""));

    boolean invalidPrefix = (!isUseSuffix()) && (this.prefix.trim().equals(""));

    boolean invalidExtension = (isUseSuffix()) && (this.extension.trim().equals(""));

    boolean isInvalid = (invalidApp) || (invalidExisting) || (invalidExtension) || (invalidPrefix);

    return isInvalid;
  }

  private void registerSuffix(String extensionKey)
  {
    DefaultRegistryHandler rc = DefaultRegistryHandler.getInstance();

    String progId = getProgID();

    // The extension key's default value names the progId, and its Content Type is the trimmed MIME
    // type.
    rc.createRegistryKey(extensionKey);
    rc.setRegistryKeyValue(extensionKey, "", progId);
    rc.setRegistryKeyValue(extensionKey, "Content Type", getMimeType().trim());

    String progIdKey = "HKEY_CLASSES_ROOT\\" + progId;

    // An existing progId tree is deleted before being recreated, so verbs from an earlier
    // registration do not survive next to the new ones.
    if ((progId.trim().length() != 0) && (InstallerUtil.registryKeyExists(progIdKey)))
    {
      InstallerUtil.deleteProgIdKeys(progId);
    }

    rc.createRegistryKey(progIdKey);
    writeTypeInfo(progIdKey);
    writeVerbs(progId);

    logRegistryKeys(extensionKey, progIdKey);
  }

  private void registerUrlPrefix(String extensionKey)
  {
    DefaultRegistryHandler rc = DefaultRegistryHandler.getInstance();
    rc.createRegistryKey(extensionKey);
    // The default value "URL:<prefix>" and an empty "URL Protocol" value mark the key as a URL
    // protocol. CreatedBy and TimeStamp are what tryReclaimPrefix and isUrlPrefixRegistered read
    // back later.
    rc.setRegistryKeyValue(extensionKey, "", "URL:" + getPrefix().trim());
    rc.setRegistryKeyValue(extensionKey, "URL Protocol", "");
    rc.setRegistryKeyValue(extensionKey, "CreatedBy", getCreatedBy());
    rc.setRegistryKeyValue(extensionKey, "TimeStamp", getTimeStamp());

    // The full key path is passed here; in prefix mode writeVerbs does not add HKEY_CLASSES_ROOT
    // again and writes no DefaultIcon.
    writeVerbs(extensionKey);
  }

  private void updateSuffixAssociation(String extensionKey)
  {
    String progId = getProgID() == null ? "" : getProgID().trim();

    String progIdKey = "HKEY_CLASSES_ROOT\\" + progId;

    DefaultRegistryHandler rc = DefaultRegistryHandler.getInstance();

    // The per-user OpenWithProgids list for this extension under HKEY_CURRENT_USER is deleted when
    // present, then the extension's default value is pointed at the trimmed progId.
    String OpenWithProgidsKey = "HKEY_CURRENT_USER\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\FileExts\\" + InstallerUtil.normalizeExtension(getExtension()) + "\\OpenWithProgids";

    if (InstallerUtil.registryKeyExists(OpenWithProgidsKey))
    {
      rc.deleteRegistryKey(OpenWithProgidsKey);
    }
    rc.setRegistryKeyValue(extensionKey, "", progId);

    if ((progId.trim().length() != 0) && (InstallerUtil.registryKeyExists(progIdKey)))
    {
      InstallerUtil.deleteProgIdKeys(progId);
    }

    // Verbs are written before type info here; registerSuffix uses the opposite order after
    // creating the progId key itself.
    writeVerbs(progId);
    writeTypeInfo(progIdKey);
    rc.setRegistryKeyValue(extensionKey, "Content Type", getMimeType());

    logRegistryKeys(extensionKey, progIdKey);
  }

  // an existing prefix key is only overwritten when this product created it
  private boolean tryReclaimPrefix(String extensionKey) {
    // The owner is the CreatedBy value on the existing key. A missing value, or one that differs
    // from the installer's product ID string, leaves the key alone and returns false.
    GetRegEntry getReg = new GetRegEntry();
    String exitingKeysOwner = getReg.getRegValue(extensionKey, "CreatedBy");
    String productId = installer.getInstallerInfoData().getProductID().toString();
    if ((exitingKeysOwner != null) && (exitingKeysOwner.equals(productId)))
    {
      registerUrlPrefix(extensionKey);
      return true;
    }

    return false;
  }

  public static boolean canBeDisplayed()
  {
    return Permissions.isGranted(permissionContext);
  }

  public boolean hasInstallPermissions()
  {
    return Permissions.isGranted(permissionContext);
  }

  private void writeVerbs(String progId)
  {
    // Any Throwable is logged at debug level and swallowed, so the caller is not told when some
    // verbs were not written.
    DefaultRegistryHandler rc = DefaultRegistryHandler.getInstance();
    StringBuffer value = new StringBuffer();
    try {
      String iconKey = "HKEY_CLASSES_ROOT\\" + progId + "\\DefaultIcon";

      String shellKey = "HKEY_CLASSES_ROOT\\" + progId + "\\shell\\";

      String applicationPath = getApplicationPath();
      String icon = "";

      if (!isUseSuffix()) {
        shellKey = progId + "\\shell\\";
      } else {
        // In suffix mode, the icon path is the icon target's destination path plus its name.
        // verbsV is sorted in place by its natural order before writing.
        if ((getIconTargetAction() != null) && (getIconTargetAction().getDestinationPath() != null))
        {
          icon = getIconTargetAction().getDestinationPath() + getIconTargetAction().getDestinationName();
        }

        icon = icon.trim();
        rc.createRegistryKey(iconKey);
        rc.setRegistryKeyValue(iconKey, "", icon);
        Collections.sort(getVerbsV());
      }

      for (VerbTableData verbData : getVerbsV()) {
        String verb = verbData.getPropertyVerb().trim();
        String displayName = verbData.getPropertyDisplayName();
        String arguments = quoteArguments(verbData.getPropertyArgument().trim());
        String verbKey = shellKey + verb.trim();
        String commandKey = verbKey + "\\command";

        rc.createRegistryKey(commandKey);
        // Example: with application C:\App\x.exe and argument %1, the command value is
        // "C:\App\x.exe" "%1" with both parts quoted.
        rc.setRegistryKeyValue(commandKey, "", "\"" + applicationPath + "\" " + arguments);
        rc.setRegistryKeyValue(verbKey, "", displayName);

        // Verb names are collected for the shell key's default value.
        value = value.append(verb + ",");
      }

      String localVal = new String(value.toString());
      String finalValue = "";

      // Drops only the final comma, so verbs open and edit give "open,edit"; an empty verb list
      // gives "".
      if (localVal.lastIndexOf(",") != -1)
      {
        finalValue = localVal.substring(0, localVal.lastIndexOf(","));
      }
      else {
        finalValue = localVal;
      }

      rc.setRegistryKeyValue(shellKey, "", finalValue);
    } catch (Throwable t) {
      FlexeraLog.logDebug(DESCRIPTION + ":  Error occured while creating progID " + progId);
    }
  }

  private void writeTypeInfo(String progIdKey)
  {
    DefaultRegistryHandler rc = DefaultRegistryHandler.getInstance();

    // Without a friendly name, the extension is uppercased and given " File": "txt" becomes "TXT
    // File", and ".txt" becomes ".TXT File".
    String defaultName = getExtension().toUpperCase() + " File";
    String friendlyName = getFriendlyTypeName().trim().length() == 0 ? defaultName : getFriendlyTypeName();

    rc.setRegistryKeyValue(progIdKey, "", friendlyName);
    rc.setRegistryKeyValue(progIdKey, "FriendlyTypeName", friendlyName);
    rc.setRegistryKeyValue(progIdKey, "CreatedBy", getCreatedBy());
    rc.setRegistryKeyValue(progIdKey, "TimeStamp", getTimeStamp());
  }

  /**
   * The action may run only after installation, never before it.
   */
  public static boolean canBePreAction()
  {
    return false;
  }

  public static boolean canBePostAction()
  {
    return true;
  }

  @Override
  public void targetChanged(TargetEvent event) {
    // Only event type 1 is handled; it clears whichever of the two targets sent the event, through
    // the setter, so the listener is removed too.
    if (event.getEventType() == 1) {
      if (event.getSource() == this.targetAction)
        setTargetAction(null);
      else if (event.getSource() == this.iconTargetAction)
        setIconTargetAction(null);
    }
  }

  /**
   * The path is the installed target's path plus name, or else the substituted existing path.
   * ".exe" is added only when the whole path contains no dot, so "C:\my.dir\app" is left without
   * ".exe".
   */
  private String getApplicationPath()
  {
    String applicationPath = "";

    if ((this.useInstalledFile) && (this.targetAction != null))
    {
      applicationPath = this.targetAction.getDestinationPath() + this.targetAction.getDestinationName();
    }
    else
    {
      applicationPath = getExistingFilePath();
    }

    return withExeExtension(applicationPath).trim();
  }

  /**
   * Tokens are split on runs of whitespace, each token starting with '%' is wrapped in quotes, and
   * the tokens are rejoined with single spaces. For example, "/p   %1" becomes /p "%1", and an
   * empty string stays empty.
   */
  private String quoteArguments(String arguments)
  {
    StringBuffer sb = new StringBuffer();
    String[] args = arguments.split("\\s+");

    for (int i = 0; i < args.length; i++) {
      String arg = args[i].trim();
      if (arg.startsWith("%")) {
        arg = "\"" + arg + "\"";
      }
      sb.append(arg);
      sb.append(" ");
    }

    return sb.toString().trim();
  }

  private String withExeExtension(String applicationPath)
  {
    String appPath = applicationPath;

    // A null path is returned as null.
    if (applicationPath != null) {
      if (applicationPath.lastIndexOf(".") != -1) {
        return applicationPath;
      }

      appPath = applicationPath + ".exe";
    }

    return appPath;
  }

  public boolean getUseInstalledFile()
  {
    return this.useInstalledFile;
  }

  public void setUseInstalledFile(boolean useInstalledFile)
  {
    this.useInstalledFile = useInstalledFile;
  }

  public FileAction getTargetAction()
  {
    return this.targetAction;
  }

  /**
   * The listener moves from the old target to the new one, so only the current target's events
   * reach targetChanged.
   */
  public void setTargetAction(FileAction fileAction)
  {
    if (this.targetAction != null) {
      this.targetAction.removeTargetListener(this);
    }

    this.targetAction = fileAction;

    if (this.targetAction != null) {
      this.targetAction.addTargetListener(this);
    }
  }

  public String getExistingFilePath()
  {
    // Variables are resolved on every read; the stored field keeps the raw text.
    return variableManager.substitute(this.existingFilePath);
  }

  public void setExistingFilePath(String existingFilePath)
  {
    this.existingFilePath = existingFilePath;
  }

  public String getExtension()
  {
    return this.extension;
  }

  public void setExtension(String extension)
  {
    this.extension = extension;
  }

  public FileAction getIconTargetAction()
  {
    return this.iconTargetAction;
  }

  public void setIconTargetAction(FileAction iconTargetAction)
  {
    // Same listener hand-over as setTargetAction, applied to the icon target.
    if (this.iconTargetAction != null) {
      this.iconTargetAction.removeTargetListener(this);
    }

    this.iconTargetAction = iconTargetAction;

    if (this.iconTargetAction != null)
      this.iconTargetAction.addTargetListener(this);
  }

  public String getMimeType()
  {
    return this.mimeType;
  }

  public void setMimeType(String mimeType)
  {
    this.mimeType = mimeType;
  }

  public Vector<VerbTableData> getVerbsV()
  {
    return this.verbsV;
  }

  public void setVerbsV(Vector<VerbTableData> verbsV)
  {
    this.verbsV = verbsV;
  }

  public String getProgID()
  {
    return this.progID;
  }

  public void setProgID(String progID)
  {
    this.progID = progID;
  }

  public String getTimeStamp()
  {
    return this.timeStamp;
  }

  public void setTimeStamp(String timeStamp)
  {
    this.timeStamp = timeStamp;
  }

  public String getCreatedBy()
  {
    return this.createdBy;
  }

  public void setCreatedBy(String createdBy)
  {
    this.createdBy = createdBy;
  }

  public String getFriendlyTypeName()
  {
    // Variables are resolved on every read; the stored field keeps the raw text.
    return variableManager.substitute(this.friendlyTypeName);
  }

  public void setFriendlyTypeName(String friendlyTypeName)
  {
    this.friendlyTypeName = friendlyTypeName;
  }

  public boolean isUseSuffix()
  {
    return this.useSuffix;
  }

  public void setUseSuffix(boolean useSuffix)
  {
    this.useSuffix = useSuffix;
  }

  public String getPrefix()
  {
    return this.prefix;
  }

  public void setPrefix(String prefix)
  {
    this.prefix = prefix;
  }

  /**
   * Logging only: each key's presence is reported at debug level, and any exception is ignored.
   */
  private void logRegistryKeys(String extensionKey, String progIdKey)
  {
    try {
      if (InstallerUtil.registryKeyExists(extensionKey))
        FlexeraLog.logDebug(DESCRIPTION + ":  Created Windows registry key : " + extensionKey);
      else {
        FlexeraLog.logDebug(DESCRIPTION + ":  Could not create Windows registry key : " + extensionKey);
      }

      if (InstallerUtil.registryKeyExists(progIdKey))
        FlexeraLog.logDebug(DESCRIPTION + ":  Created Windows registry key : " + progIdKey);
      else
        FlexeraLog.logDebug(DESCRIPTION + ":  Could not create Windows registry key : " + progIdKey);
    }
    catch (Exception E)
    {
    }
  }

  public void declone(InstallPiece ip)
  {
    // The targets go through the setters so that this instance, not the source, is registered as
    // their listener.
    super.declone(ip);
    setTargetAction(((FileAssociationAction)ip).getTargetAction());
    setIconTargetAction(((FileAssociationAction)ip).getIconTargetAction());
  }

  @Override
  public void releaseTarget()
  {
    detachTargetListeners();
  }

  @Override
  public void detachTargetListeners()
  {
    // Listeners are removed but both references are kept.
    if (this.targetAction != null) {
      this.targetAction.removeTargetListener(this);
    }

    if (this.iconTargetAction != null)
      this.iconTargetAction.removeTargetListener(this);
  }

  /**
   * Passes only when the extension key exists, a progId key exists (raw or trimmed), and the
   * extension's default value equals the progId (raw or trimmed). Any exception counts as not
   * registered.
   */
  private boolean isSuffixRegistered()
  {
    boolean success = false;
    try {
      DefaultRegistryHandler rc = DefaultRegistryHandler.getInstance();
      String extensionKey = "HKEY_CLASSES_ROOT\\" + InstallerUtil.normalizeExtension(this.extension);

      boolean keyExists = InstallerUtil.registryKeyExists(extensionKey);

      String progKey = "HKEY_CLASSES_ROOT\\" + getProgID();
      boolean progKeyExists = InstallerUtil.registryKeyExists(progKey) || InstallerUtil.registryKeyExists("HKEY_CLASSES_ROOT\\" + getProgID().trim());

      boolean valueMatch = false;

      if (keyExists) {
        String value = new GetRegEntry().getRegValue(extensionKey, "");
        valueMatch = getProgID().equals(value) || getProgID().trim().equals(value);
      }

      if ((keyExists) && (progKeyExists) && (valueMatch))
        success = true;
    }
    catch (Exception e) {
      success = false;
    }

    return success;
  }

  /**
   * All three stored values must match: the default value, the CreatedBy product ID and the
   * TimeStamp field. A missing default value ends in the catch and yields false.
   */
  private boolean isUrlPrefixRegistered()
  {
    boolean success = false;
    try {
      DefaultRegistryHandler rc = DefaultRegistryHandler.getInstance();
      String extensionKey = "HKEY_CLASSES_ROOT\\" + getPrefix().trim();

      boolean keyExists = InstallerUtil.registryKeyExists(extensionKey);

      if (keyExists) {
        GetRegEntry getReg = new GetRegEntry();
        String registeredPrefix = getReg.getRegValue(extensionKey, "");
        String registeredCreatedBy = getReg.getRegValue(extensionKey, "CreatedBy");
        String registeredTimeStamp = getReg.getRegValue(extensionKey, "TimeStamp");

        // The match uses the trimmed prefix, the same one registration used.
        String testURL = "URL:" + this.prefix.trim();

        String productId = installer.getInstallerInfoData().getProductID().toString();
        boolean createdBy = (registeredCreatedBy != null) && (registeredCreatedBy.equals(productId));

        boolean timeStamp = (registeredTimeStamp != null) && (registeredTimeStamp.equals(getTimeStamp()));

        if ((registeredPrefix.equals(testURL)) && (createdBy) && (timeStamp))
          success = true;
      }
    }
    catch (Exception e) {
      success = false;
    }
    return success;
  }

  /**
   * The message has the form "<normalized extension or prefix> : <error text>".
   */
  private String getErrorMessage() {
    String error = "";
    StringBuffer message = new StringBuffer();
    if (isUseSuffix()) {
      error = IAResourceBundle.getValue("Designer.Action.FileAssociationAction.error");
      message.append(InstallerUtil.normalizeExtension(this.extension));
    }
    else {
      error = IAResourceBundle.getValue("Designer.Action.FileAssociationAction.urlPrefix.error");
      message.append(getPrefix());
    }
    message.append(" : " + error);

    return message.toString();
  }

  /**
   * In installed-file mode the application is assumed present. Otherwise the substituted existing
   * path must exist on disk, and an exception during the check counts as present.
   */
  private boolean isApplicationPresent() {
    boolean fileExist = true;
    String applicationPath = "";
    try {
      if (this.useInstalledFile) {
        return fileExist;
      }
      applicationPath = getExistingFilePath();

      File originalFile = new File(applicationPath);
      if ((originalFile != null) && (!originalFile.exists())) {
        return false;
      }
    }
    catch (Exception exception)
    {
    }
    return fileExist;
  }
}
