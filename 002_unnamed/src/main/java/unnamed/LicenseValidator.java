package unnamed;

import com.zerog.ia.designer.util.ZGDesignTimePathManager;
import com.zerog.ia.installer.util.Preferences;
import com.zerog.ia.installer.util.RegistrationInfo;
import com.zerog.ia.installer.util.SerialNumberManager;
import com.zerog.ia.licensing.EditionHelper;
import com.zerog.util.ZGUtil;

import java.util.Random;

/**
 *  Validates designer serial numbers and manages the license preferences,
 *  license files, license keys and floating licenses.
 */
public final class LicenseValidator implements LicenseValidation {

	/**
	 *  The License Types..
	 *  Must be at least as large as the largest license type...
	 */
	private static boolean[] validated = new boolean[19];  //indexed by product code
	private static String serial;
	private static FlexeraLicenseClient client = null;
	private static String serverHost;
	private static String serverPort;

	private static int activeProductCode = -1;
	private static int sessionId;

	static {
		try {
			ZGDesignTimePathManager.getInstance().initializeDefaults();
		} catch (Exception e) {
			e.printStackTrace();
		}

		sessionId = -1;
	}

	private static int[] allowedProductCodes() {
		if (LicenseFeatures.isFlagSet(20)) {
			return new int[]{
					1,
					2,
                    3,
                    4
            };

		} else {
			return new int[]{0};
		}
	}




	/**
	 *  Validate a serial number, with or without dashes.
	 *  Returns 0 if valid, 1 if not valid, 3 if no license is held.
	 */
	public static int validateSerial(String sNumber) {

			// Null, blank or short input is rejected as 1 (invalid). Only the trimmed length is
			// checked here; the code after this point receives the string untrimmed.
			if (sNumber == null || sNumber.trim().length() <  20){
				return 1;
			}

			if (sNumber.trim().length() !=  20 && sNumber.trim().length() !=  22){
				return 1; //protect against short troll serials
			}



		// A dash selects the 22-character dashed form; otherwise the 20-character plain form is
		// used.
		if (sNumber.indexOf('-') > -1) {
			return validate22(sNumber);
		} else {
			return validate20(sNumber);
		}

	}//end validateSerial


	public static int validate20(String sNumber) {
		if (sNumber != null && sNumber.length() == 20) {
			// This is kept even when the check fails, and saveRegistration later builds the
			// product code from it.
			serial = sNumber;




            if (!checkSerial(serial, allowedProductCodes())) {
				return 1;
			}



            //check to make sure we have at least one valid license
			if (!hasAnyLicense()) {
				// 3 means the serial passed the check, but no validated product counts as a
				// license, for example when flag 20 is not set.
				return 3;
			}

		}else {
			return 1;
		}
		return 0;
	}

	public static int validate22(String sNumber) {
		if (sNumber!= null && sNumber.length() == 22) {
			serial = sNumber;


            if (!checkSerial(serial, allowedProductCodes())) {
				return 1;
			}


			if (!hasAnyLicense()) {
				return 3;
			}
		}else {
			return 1;
		}
		return 0;

	}

	/**
	 *  Check if there are dashes in the appropriate places
	 *  (meaning, at char position 7 or 11)
	 *  NOTE:  will die if sNumber is null...
	 *  @param sNumber the serial
	 *  @return boolean indicating if the format fits the definition
	 */
	public static boolean hasDashPattern(String sNumber) {
		// Zero-based positions, so the dashes split a 22-character serial as 7-3-10 characters.
		if (sNumber.charAt(7)!='-') {
			return false;
		}
		if (sNumber.charAt(11)!='-') {
			return false;
		}

		return true;
	}


	public static boolean isDashedLength22(String sNumber) {
		if (sNumber != null) {
			if (sNumber.length() == 22) {
				if (hasDashPattern(sNumber)) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isLength20(String sNumber) {
		if (sNumber != null && sNumber.length() == 20) {
			return true;
		}
		return false;

	}

	public static boolean isWellFormed(String sNumber) {
		if (sNumber.indexOf('-') > -1) {
			return isDashedLength22(sNumber);
		}
		return isLength20(sNumber);
	}

	/**
	 *  Fails on malformed and blocked serials. Otherwise the serial must
	 *  encode exactly one product code, which must be in prodCodeList and
	 *  pass that product's check; the product is then applied.
	 */
        public static boolean checkSerial(String serialNumber, int[] prodCodeList) {
		String[] trolls = new String[] {
		    "ZR4X7Z98F6",
		    "ZX4JNEGQ89",
		};

		if (!isWellFormed(serialNumber)) {
			return false;
		}

		// This reorders the characters into a single 20-character form; the dashed form drops its
		// dashes at 7 and 11. Plain: char 6, then 7-8, then 0-5, then 9, then 10-19.
		String serialB =  normalizeDashed(serialNumber);
		for (int i = 0; i < trolls.length; i++) {
			if (trolls[i].equalsIgnoreCase(serialB)) {
				return false;
			}
		}


		SerialNumberManager snm = new SerialNumberManager();
		  snm.setSeed(453781732);
		// The first three characters of the normalized serial are not passed to the decoder.
		boolean[] valid_codes = snm.validateSerialNumber(
			serialB.substring(3),
			19,
			true,
			"",
			17);
		int hopeful_code = -1;
		boolean success = true;
								// A serial matching more than one product code is rejected.
		for (int x = 0; x<valid_codes.length; x++) {
			if (valid_codes[x]) {
			  if (hopeful_code == -1) {
				  hopeful_code = x;
			  }
			  else {
				success = false;
				break;
			  }
			}
		}
		if (!success) {
		  return false;
		}

		// A code that decodes correctly but is not in prodCodeList fails, and so does the case
		// where no code was found (-1).
		for (int dx = 0; dx < prodCodeList.length; dx++) {
		    if (hopeful_code == prodCodeList[dx]) {
			boolean finalResult = SerialProductCheck.forProduct(hopeful_code).accepts(serialB);
			if (finalResult) {
				applyProduct(hopeful_code);
				// Recorded per product for hasAnyLicense; entries are set but never cleared here.
				validated[hopeful_code] = true;
				return true;
			}
			else {
		    	return false;
			}
		    }
		}
		return false;
  }//end checkSerial


	public static String normalizeDashed(String serialNumber) {
		if (serialNumber.indexOf('-') == -1) {
			return normalizePlain( serialNumber);
		}else if (serialNumber.length() <  22) {
			return  serialNumber;
		}

		return serialNumber.charAt(6) +  serialNumber.substring(8,10) +  serialNumber.substring(0,6) +  serialNumber.charAt(10) +  serialNumber.substring( 12,22);
	}


	public static String normalizePlain(String  serialNumber) {
		if (serialNumber.length() < 20) {
			return  serialNumber;
		}
		return serialNumber.charAt(6) +  serialNumber.substring(7,9) +  serialNumber.substring(0,6) +  serialNumber.charAt(9) +  serialNumber.substring(10,20);
	}

	private static void applyProduct(int code) {
	    // The enterprise edition is written before the feature flags are set.
	    if (code == 1 || code == 2 || code == 3 || code == 4){
		EditionHelper.writeEnterpriseEdition();
		LicenseFeatures.refresh();
	    }
			// Each feature is turned on only for its own codes and turned off otherwise. This
			// means an unknown code such as -1 turns all of them off.
			applyFeature(code,LicenseFeatures.HPD_FEATURE,new int[]{1});
			applyFeature(code,LicenseFeatures.HVD_FEATURE,new int[]{2});
			applyFeature(code,LicenseFeatures.ENTERPRISE_FEATURE,new int[]{2,3,4});
			applyFeature(code,LicenseFeatures.HED_FEATURE,new int[]{3});
			applyFeature(code,LicenseFeatures.HEJ_FEATURE,new int[]{4});
	 }

	private static void applyFeature(int code,long featureCode,int[] codes) {
		for (int i = 0; i < codes.length; i++) {
			if (code == codes[i]) {
				//only enable if matching
				LicenseFeatures.enable(featureCode);
				return;
			}
		}
		//otherwise ensure turned off
		LicenseFeatures.disable(featureCode);
	}

	private static boolean hasAnyLicense() {
		if (LicenseFeatures.isFlagSet(20)) {
			return validated[1]
						   || validated[2]
						   || validated[3]
						   || validated[4];

		} else {
			return false;
		}
	}

	/**
	 *  Save the registration "Ent" with a product code
	 *  built from the last checked serial.
	 */
	public static int saveRegistration() {
		saveRegistrationInfo();
		return 0;
	}

	private static void saveRegistrationInfo() {
		String prodCode = "";
		try{
			if(serial != null && !serial.equals("")){
				prodCode = buildProductCode(serial);
			}
		}catch(ProductCodeException e){
			// Nothing is saved when the product code cannot be built.
			e.printStackTrace();
			return;
		}

		RegistrationInfo reg = new RegistrationInfo();
		reg.setProductCode(prodCode , "Ent");
		reg.save();
	}

	/**
	 * Retrieve the ID associated with the current session. It is used
	 * to build the product code. It is initially set (randomly), and
	 * then cached for the rest of the JVM's life.
	 *
	 * @return The session identifier.
	 */
	public static int getSessionId()
	{
		// Loops only while the value is still unset, so the ID is picked once per JVM.
		while( sessionId == -1 )
		{
			sessionId = Math.abs( new Random( System.currentTimeMillis() ).nextInt() ) ;
		}
		return sessionId;
	}


	/**
	 * Build a prodcode, specific to this designer session, by inserting
	 * the first three digits of the session ID after the serial's first character.
	 */


	public static String buildProductCode( String sNum ) throws ProductCodeException
	{
		int sessId = getSessionId() ;
		String baseCode =  "" ;
		String result =  "" ;
		String sid = "" ;
		try
		{
			// A session ID with fewer than three characters makes substring throw, which is
			// reported as ProductCodeException. For example, sessId 123456 and "abcd" give
			// "A123BCD".
			sid = Integer.toString(sessId).substring(0,3);
			result = sNum.substring(0,1) + sid + sNum.substring(1) ;
		}
		catch (Exception exc)
		{
			throw new ProductCodeException(exc.getMessage()) ;
		}

		return result.toUpperCase() ;
	}


	/**
	 * Retrieve the saved "Ent" product code.
	 * @return String The product code.
	 */
	public static String readProductCode()
	{
		return new RegistrationInfo().getProductCode("Ent");
	}


	/**
	 * Clear the product code.
	 */

	public static void clearProductCode()
	{
		RegistrationInfo reg =  new RegistrationInfo();
		reg.setProductCode("", "Ent");
		reg.save();
	}


	/**
	 * Save the server settings to the preferences
	 */
	private static void saveServerSettings() {
		Preferences prefs = Preferences.getPreferences();
		prefs.setStringProperty("designer.license.server.host", serverHost);
		prefs.setStringProperty("designer.license.server.port", serverPort);

		prefs.writeProperties();
	}


	/**
	 *  Save the last requested server to the preferences.
	 */
	public static int saveServer() {
		saveServerSettings();
		return 0;
	}

	/**
	 * Save the license file path, writing to preferences
	 */
	public static int saveLicensePath(String licensePath) {
		writeLicensePath(licensePath);
		return 0;
	}

	/**
	 *  Store the serial, the license file path and the serial's checksum.
	 */
	public static int storeSerial(String serialToUse, String prodCodeToUse) {
		writeSerialPreferences(serialToUse, prodCodeToUse);
		return 0;
	}

	private static void writeSerialPreferences(String serialToUse, String prodCodeToUse) {
		Preferences prefs = Preferences.getPreferences();

		prefs.setStringProperty("designer.license.serial", serialToUse);
		// The product code argument is stored under the license file path key; writeLicensePath
		// uses the same key.
		prefs.setStringProperty("designer.license.file.path", prodCodeToUse);
		// The checksum is stored under this key; verifyChecksum compares against the value read
		// from it.
		prefs.setStringProperty("designer.build.tab.tree.node.height",  "" +computeChecksum( serialToUse));

		prefs.writeProperties();
	}

	public static boolean verifyChecksum(String sNumber, String verificationValue) {
		if (verificationValue != null && sNumber != null){
			if(sNumber.trim().equals("") || verificationValue.trim().equals("")){
				return false;
			}
			// A non-numeric stored value makes parseLong throw NumberFormatException.
			if(computeChecksum(sNumber)==Long.parseLong(verificationValue)){
				return true;
			}
		}
		return false;
	}

	private static long computeChecksum(String serialToUse) {
		String sData= serialToUse.replaceAll("-","");
		sData=sData.toLowerCase();


		// The digest is taken from the original string, while sData has its dashes removed and is
		// lower-cased.
		String sChecksumHash = new SerialDigest(serialToUse).computeHexDigest();

		int sum0 = charSum(sData);
		int sum1 = charSum(sChecksumHash);
		// The multiplication is done in int and only then widened to long.
		long product = sum0 * sum1;
		long xorL = 0xA3BC4F2L;
		long xorL2 = 0x1111EEEEL;
		long xorL3 = 0x4444333L;
		product = (product ^ xorL ^ xorL2 ^ xorL3);

		return product;

	}


	private static int charSum(String aInput){
		int result = 0;
		String chars = "0123456789abcdefghijklmnopqrstuvwxyz";
		char[] inputC = aInput.toCharArray();
		int num = 0;
		for (int i = 0;i < inputC.length;i++){
			char blah = inputC[i];
			// A character that is not in the table counts as -1.
			num = chars.indexOf(blah);
			result = result + num;
		}
		return result;
	}



	private static void writeLicensePath(String licensePath) {
		Preferences prefs = Preferences.getPreferences();
		prefs.setStringProperty("designer.license.file.path", licensePath);
		prefs.writeProperties();
	}


	/**
	 * Clear the server preferences, writing the Preferences file
	 */
	public static void clearServer() {
		Preferences prefs = Preferences.getPreferences();
		prefs.setStringProperty("designer.license.server.host", "");
		prefs.setStringProperty("designer.license.server.port", "");
		prefs.writeProperties();
	}

	/**
	 * Clear the file path for the license, writing the Preferences file.
	 */
	public static void clearLicensePath() {
		Preferences prefs = Preferences.getPreferences();
		prefs.setStringProperty("designer.license.file.path", "");
		prefs.writeProperties();
	}

	public static void clearSerial()
	{
		Preferences prefs = Preferences.getPreferences();
		prefs.setStringProperty("designer.license.serial", "");
		prefs.writeProperties();
	}

	/**
	 * Utility method to request a floating license using saved preference values.
	 * Any trailing ':' or ';' is removed from the saved host string.
	 */
	public static FlexeraLicenseClient.LicenseResult requestFromSavedServer() {
		Preferences prefs = Preferences.getPreferences();
		String host = prefs.getStringProperty("designer.license.server.host", null);
		String port = prefs.getStringProperty("designer.license.server.port", "");

		// Trailing ':' characters are stripped first and then ';' characters, so "h:;" becomes
		// "h:".
		while (host.endsWith(":")) {
			host = host.substring(0, host.length() - 1);
		}

		while (host.endsWith(";")) {
			host = host.substring(0, host.length() - 1);
		}

		return requestFloatingLicense(host, port);
	}


	/////////////////////////////////////////////////
	//////// Key Based License Methods //////////////
	/////////////////////////////////////////////////

	/**
	 *  Applies a license file
 	 */
	public static int applyLicenseFile(String path)
	{
		String type = LicenseFileReader.readLicenseType(path);

		if ((type == null) || type.trim().equals(""))
		{
			// A missing or blank type returns -1 without changing any features.
			return -1;
		}
		else
		{
			int typeCode = licenseTypeCode(type);

			if (typeCode != -1)
			{
				applyProduct(typeCode);
			}
			// An unknown type returns -1 and leaves the features unchanged.
			return typeCode;
		}
	}


	/**
	 *  Return the product code for the license file type.
	 *  Does not validate the type. Returns -1 for an unknown type.
 	 */

	private static int licenseTypeCode(String type)
	{
		if (type.toUpperCase().equals("HPD"))
		{
			return 1;
		}
		else if (type.toUpperCase().equals("HED"))
		{
			return 3;
		}
		else if (type.toUpperCase().equals("HEJ"))
		{
			return 4;
		}
		else if (type.toUpperCase().equals("HVD"))
		{
			return 2;
		}
		else
		{
			return -1;
		}
	} //licenseType

	public static int activateLicense(String key)
	{
		int productCode = -1;

		productCode = KeyLicenseActivator.getInstance().activate(productCandidates(), FlexeraProductInfo.getVersionString(), key);
		// This is applied even when activation returns -1, which turns every feature off.
		applyProduct(productCode);
		return productCode;
	}


	/////////////////////////////////////////////////
	/////// Floating License Methods ////////////////
	/////////////////////////////////////////////////

	public static FlexeraLicenseClient.LicenseResult requestFloatingLicense(String aHost, String aPort) {
		if (aPort == null) {
			aPort = "";
		}

		FlexeraLog.warningOut("Requesting license from " + aHost + ("".equals(aPort.trim()) ? "" : ":" + aPort) + " ...");

		FlexeraLicenseClient.LicenseResult result = getClient().checkout(aHost, aPort, productCandidates(), FlexeraProductInfo.getVersionString(), new FlexeraHeartbeatPolicy(), new FlexeraTimeoutDialogHandler());
		// Recorded whatever the outcome, so saveServer() stores the last server that was tried.
		serverHost = aHost;
		serverPort = aPort;

		if (result.getStatus() == 0) {
			activeProductCode = result.getFeatureCode();
			applyProduct(result.getFeatureCode());
			FlexeraLog.warningOut("Received license from server productCode=" + result.getFeatureCode());
		} else {
			// Any failed request clears the active product code.
			activeProductCode = -1;
		}

		return result;
	}

	/**
	 * Request for the created client to unallocate any reserved floating licenses that are held at this time.
	 * Does nothing if no client has been created.
	 */
	public static void releaseLicenses() {
		if (client != null) {
			FlexeraLog.debugOut("Trying to release floating licenses");
			client.checkin();
		}
	}


	/** The floating licence held for a build goes back when the build ends. */
	public static void releaseLicense() {
		releaseLicenses();
	}

	public static void disposeClient(){
		// This creates a client if none exists yet, just to dispose of it.
		getClient().checkin();
	}

	/////////////////////////////////////////////////
	////////////// Utility Methods //////////////////
	/////////////////////////////////////////////////


	/**
	 * Utility method to get the last allocated product code.
	 */
	public static int getActiveProductCode() {
		return activeProductCode;
	}



		private static int[] productCandidates() {
			if (ZGUtil.isDesignerConsoleMode()) {
				// The candidate lists are returned as they stand, including the repeated codes.
				if (!(System.getProperty("applianceMode") == null) && System.getProperty("applianceMode").equals("true"))
					return new int[] {
						1,
						primaryEnterpriseCode(),
						4
					};
				else
					return new int[] {
					1,1,
					secondaryEnterpriseCode(),
					primaryEnterpriseCode(),
					4,4
			};
			} else {
				return new int[] {
					primaryEnterpriseCode(),
					secondaryEnterpriseCode(),
					4,4,
					1,1
			};
			}
		}
		private static int primaryEnterpriseCode(){
			return 3;
		}
		private static int secondaryEnterpriseCode(){
			return 3;
		}



	public static FlexeraLicenseClient getClient() {
		if (client == null) {
			client = new FlexeraLicenseClientImpl();
		}

		return client;
	}

}//End LicenseValidator
