/*
 * Uninstaller custom action that stops a hotfix from being removed while a higher update level is
 * recorded, and narrows the selected instance list. It scans the updates XML for the highest
 * update level and for the level of the hotfix named in $HOTFIX_NAME$, and sets
 * $UNINSTALL_ALLOWED$ to false when the named one is lower. For non-J2EE installs it then keeps
 * only the server-XML instances that appear in $INSTANCE_LIST$, writing the result to both the
 * instance list and the start/stop server list.
 */
package com.adobe.ia.action;

import com.adobe.utils.InstanceList;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.IOException;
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

public class ValidUninstalls extends CustomCodeAction {

	public String getInstallStatusMessage() {
		return null;
	}

	public String getUninstallStatusMessage() {
		return null;
	}

	public void install(InstallerProxy installerProxy) throws InstallException {
	}

	public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException {
		String uninstalerHotfixId = uninstallerProxy.substitute("$HOTFIX_NAME$");
		//>>Get the updates XML path
		String updatesPath = uninstallerProxy.substitute("$UPDATES_XML$");
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder dBuilder;
		try {
			// Do not resolve external entities
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setExpandEntityReferences(false);
			dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(updatesPath);

			doc.getDocumentElement().normalize();

			NodeList nList = doc.getElementsByTagName("item");

			// Both default to 0; if no item's id matches $HOTFIX_NAME$, the uninstaller level
			// stays 0 and any item with a positive level disallows the uninstall.
			String highestUpdateLevel = "0";
			String uninstallerUpdateLevel = "0";
			for (int temp = 0; temp < nList.getLength(); temp++) {
				Node nNode = nList.item(temp);
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) nNode;
					String updateLevel = getTagValue("cfhf_updatelevel", eElement);
					if ((Integer.parseInt(updateLevel)) > (Integer.parseInt(highestUpdateLevel))) {
						highestUpdateLevel = updateLevel;
					}
					String hfId = getTagValue("cfhf_id", eElement);
					if (uninstalerHotfixId.equals(hfId)) {
						uninstallerUpdateLevel = getTagValue("cfhf_updatelevel", eElement);
					}
				}
			}
			// Only a strictly lower level blocks: uninstalling level 3 while level 5 exists sets
			// false, while uninstalling the level-5 hotfix leaves the variable untouched.
			if ((Integer.parseInt(uninstallerUpdateLevel)) < (Integer.parseInt(highestUpdateLevel))) {
				uninstallerProxy.setVariable("$UNINSTALL_ALLOWED$", false);
			}

			//Overwriting previous variables

			Map instMap = null;
			String j2eeConst = uninstallerProxy.substitute("$J2EE_CONST$");
			String installerType = uninstallerProxy.substitute("$INSTALLER_TYPE_1$");
			String[] instanceList1 = null;
			String newList = "";

			// For J2EE installs both instance list variables are left as they were.
			if (!j2eeConst.equals(installerType)) {
				String servInstXML = uninstallerProxy.substitute("$SERVER_INST_XML$");

				instMap = InstanceList.getInst(servInstXML);

				//fetch instances into array object
				Set<String> instSet1 = instMap.keySet();
				instanceList1 = instSet1.toArray(new String[0]);

				String instList = uninstallerProxy.substitute("$INSTANCE_LIST$");

				// Iterates the known instances rather than the user's list, so selected names
				// absent from the server XML are dropped and the output follows the map's key-set
				// order.
				for (int i = 0; i < instanceList1.length; i++) {
					// An exact match against each comma-separated entry of the selected list.
					if (listContains(instList, instanceList1[i])) {
						if (newList.equals("")) {
							newList = instanceList1[i];
						} else {
							newList += "," + instanceList1[i];
						}
					}

				}

				uninstallerProxy.setVariable("$INSTANCE_LIST$", newList);
				uninstallerProxy.setVariable("$STARTSTOP_SERVER_LIST$", newList);
			}
		} catch (ParserConfigurationException e1) {
			// Any failure here, including a missing or malformed updates XML, is only printed, and
			// the steps after the failing one are skipped.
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
	/**
	 * Splits on commas and trims each entry, so "a, b" contains b, while inst does not match an
	 * entry inst1.
	 */
	private static boolean listContains(String list, String name) {
		for (String entry : list.split(",")) {
			if (entry.trim().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same lookup as the helper in UpdatableInstances: trimmed text of the first child of the
	 * first matching tag.
	 */
	private static String getTagValue(String sTag, Element eElement) {
		NodeList nlList = eElement.getElementsByTagName(sTag).item(0).getChildNodes();
		Node nValue = nlList.item(0);
		return nValue.getNodeValue().trim();
	}
}
