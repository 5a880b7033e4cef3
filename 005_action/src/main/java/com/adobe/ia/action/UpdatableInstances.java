/*
 * Installer custom action that works out which server instances still need this hotfix and
 * publishes them as installer variables. It builds a map from instance name to root directory: one
 * default entry for J2EE installs, otherwise the instances read from the server instances XML. For
 * each instance it reads the updates XML to find the highest installed update level and that
 * entry's build number, and removes instances already at or past the installer's level and build.
 * The remaining names become a comma-separated $UPDABLE_INSTANCES$, or $UPDATED_ALREADY$ is set
 * when none remain, and an empty or All selection is replaced by that list.
 */
package com.adobe.ia.action;

import com.adobe.utils.InstanceList;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class UpdatableInstances extends CustomCodeAction {

	/**
	 * Instance name to instance root path; rebuilt on each install call and pruned in place as
	 * instances are found up to date.
	 */
	Map<String, String> instMap = null;

	public String getInstallStatusMessage() {
		return null;
	}

	public String getUninstallStatusMessage() {
		return null;
	}

	public void install(InstallerProxy panelProxy) throws InstallException {

		String installerType = panelProxy.substitute("$INSTALLER_TYPE_1$");
		String j2eeConst = panelProxy.substitute("$J2EE_CONST$");
		String defaultInstName = panelProxy.substitute("$CF_DEF_INST_NAME$");
		String cfInstRoot = panelProxy.substitute("$CF_INSTANCE_ROOT$");
		// A match means a J2EE install, handled as a single instance at $CF_INSTANCE_ROOT$ under
		// the default instance name.
		if (j2eeConst.equals(installerType)) {
			instMap = new HashMap<String, String>();
			instMap.put(defaultInstName, cfInstRoot);
		} else {
			String servInstXML = panelProxy.substitute("$SERVER_INST_XML$");

			instMap = InstanceList.getInst(servInstXML);
		}

		//>>Get the relative path of the hotfix updates XML
		String relUpdatesPath = panelProxy.substitute("$HF_UPDATES_XML$");
		//>>Get the hotfix update level of this installer
		String installerUpdateLevel = panelProxy.substitute("$HOTFIX_UPDATELEVEL$");
		//>>Get the hotfix build number
		String installerBuildNumber = panelProxy.substitute("$BUILD_NUMBER$");

		//fetch instances into array object
		Set<String> instSet1 = instMap.keySet();
		// Keys are copied into an array first so entries can be removed from instMap inside the
		// loop without breaking iteration over the key set.
		String[] instanceList1 = instSet1.toArray(new String[0]);

		for (int i = 0; i < instanceList1.length; i++) {
			String instPath = instMap.get(instanceList1[i]);
			String updatesPath = instPath + "/" + relUpdatesPath;

			DocumentBuilderFactory dbFactory = null;
			DocumentBuilder dBuilder = null;
			// Both start at 0, so an instance whose updates XML is absent or fails to parse counts
			// as having no updates applied.
			String highestUpdateLevel = "0";
			String buildNoOfHighestUpdate = "0";
			if ((new File(updatesPath)).exists()) {
				try {
					dbFactory = DocumentBuilderFactory.newInstance();
					// Do not resolve external entities
					dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					dbFactory.setExpandEntityReferences(false);
					dBuilder = dbFactory.newDocumentBuilder();
					Document doc = dBuilder.parse(updatesPath);

					doc.getDocumentElement().normalize();

					NodeList nList = doc.getElementsByTagName("item");

					for (int temp = 0; temp < nList.getLength(); temp++) {
						Node nNode = nList.item(temp);
						if (nNode.getNodeType() == Node.ELEMENT_NODE) {
							Element eElement = (Element) nNode;
							String updateLevel = getTagValue("cfhf_updatelevel", eElement);
							// Levels are compared as integers, so 10 beats 9; the build number is
							// always taken from the same item that holds the highest level.
							if ((Integer.parseInt(updateLevel)) > (Integer.parseInt(highestUpdateLevel))) {
								highestUpdateLevel = updateLevel;
								buildNoOfHighestUpdate = getTagValue("cfhf_buildnumber", eElement);
							}
						}
					}
				} catch (ParserConfigurationException e1) {
					// Failures are only printed; the instance keeps levels of 0 and stays in the
					// updatable map.
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			// Written once per instance, so after the loop it holds the value for the last
			// instance visited in key-set order.
			panelProxy.setVariable("$INSTALLED_UPDATE_LEVEL$", highestUpdateLevel);
			// An instance is dropped only when both values reach the installer's; for example,
			// installer level 5 build 300 against installed level 5 build 290 keeps it.
			if ((Integer.parseInt(installerUpdateLevel) <= (Integer.parseInt(highestUpdateLevel)))
					&& (Integer.parseInt(installerBuildNumber) <= (Integer.parseInt(buildNoOfHighestUpdate)))) {
				instMap.remove(instanceList1[i]);
			}

		}

		if (instMap.isEmpty()) {
			panelProxy.setVariable("$UPDATED_ALREADY$", true);
		} else {
			Set<String> instSet = instMap.keySet();
			String[] instanceList = instSet.toArray(new String[0]);

			String instanceListSingle = "";
			// Joins names with commas and no trailing comma, so keys a and b give a,b, in the
			// map's key-set order.
			for (int i = 0; i < instanceList.length; i++) {
				if (i == (instanceList.length - 1)) {
					instanceListSingle += instanceList[i];
				} else {
					instanceListSingle += instanceList[i] + ",";
				}
			}
			panelProxy.setVariable("$UPDABLE_INSTANCES$", instanceListSingle);
		}
		String userSelInstList = panelProxy.substitute("$INSTANCE_LIST$");
		// An empty or All selection means every instance, so it is replaced by the updatable list;
		// on the all-updated path, $UPDABLE_INSTANCES$ is not written by this call.
		if (userSelInstList != null && (userSelInstList.equals("") || userSelInstList.equalsIgnoreCase("All"))) {

			panelProxy.setVariable("$INSTANCE_LIST$", panelProxy.substitute("$UPDABLE_INSTANCES$"));
		}
	}

	/**
	 * Returns the trimmed text of the first child of the first sTag element under eElement, so a
	 * tag containing " 3 " yields "3".
	 */
	private static String getTagValue(String sTag, Element eElement) {
		NodeList nlList = eElement.getElementsByTagName(sTag).item(0).getChildNodes();
		Node nValue = nlList.item(0);
		return nValue.getNodeValue().trim();
	}

	public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException {
	}
}
