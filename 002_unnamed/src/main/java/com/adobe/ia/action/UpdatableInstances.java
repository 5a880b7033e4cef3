/*
 * This installer action works out which server instances still need this update. It maps instance
 * names to root paths: either one default instance for the J2EE installer type, or the list read
 * from the server instance XML. For each instance it reads the updates XML to find the highest
 * installed update level, and drops instances already at or past this installer's level and build.
 * The remaining names go into $UPDABLE_INSTANCES$, or $UPDATED_ALREADY$ is set if none remain.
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

public class UpdatableInstances extends CustomCodeAction{
/**
 * Maps instance name to instance root path. It is rebuilt on each install call and pruned in place
 * as up-to-date instances are found.
 */
Map<String, String> instMap = null;
	
	@Override
	public String getInstallStatusMessage() {
	    return null;
	}
	
	@Override
	public String getUninstallStatusMessage() {
	    return null;
	}
	
	@Override
	public void install(InstallerProxy panelProxy) throws InstallException {
		

		String installerType =  panelProxy.substitute("$INSTALLER_TYPE_1$");		
		String j2eeConst=panelProxy.substitute("$J2EE_CONST$");
		
		
		String defaultInstName = installerProxy.substitute("$CF_DEF_INST_NAME$");
		String cfInstRoot =  installerProxy.substitute("$CF_INSTANCE_ROOT$");
		
		
		
		if(j2eeConst.equals(installerType)==true)
		{
		instMap = new HashMap<String,String>();
		instMap.put(defaultInstName, cfInstRoot);
		}
		else
		{			
			String servInstXML =  panelProxy.substitute("$SERVER_INST_XML$");
			
			instMap = InstanceList.getInst(servInstXML);
		}
		

		//Get relative updates.xml path on hotfix installer panel variable
		String relUpdatesPath=panelProxy.substitute("$HF_UPDATES_XML$");
		
		String installerUpdateLevel=panelProxy.substitute("$HOTFIX_UPDATELEVEL$");
		String installerBuildNumber = installerProxy.substitute("$BUILD_NUMBER$");
		Set<String> instSet1 = instMap.keySet();
		// The keys are copied to an array because entries are removed from instMap inside the
		// loop. Walking the key set directly while removing would fail.
		String[] instanceList1 = instSet1.toArray(new String[0]);
		
		for(int i=0;i<instanceList1.length;i++) 
		{
		String instPath = instMap.get(instanceList1[i]);						
		String updatesPath = instPath+"/"+relUpdatesPath;
		DocumentBuilderFactory dbFactory = null;
		DocumentBuilder dBuilder = null;
		// Both values stay "0" when the updates file is missing or cannot be parsed. Such an
		// instance is then kept unless the installer's own level and build are 0 or lower.
		String highestUpdateLevel = "0";
		String buildNoOfHighestUpdate = "0";

		if(new File(updatesPath).exists())
		{
		
		try
		{
			dbFactory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbFactory.setExpandEntityReferences(false);
			dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(updatesPath);

			doc.getDocumentElement().normalize();
			NodeList nList = doc.getElementsByTagName("item");
			
			for (int temp = 0; temp < nList.getLength(); temp++) 
			{
				Node nNode = nList.item(temp);	
				if (nNode.getNodeType() == Node.ELEMENT_NODE) 
				{
					Element eElement = (Element) nNode;
					String updateLevel=getTagValue("cfhf_updatelevel", eElement);
					
					// Levels are compared as numbers, so 10 beats 9. Only a strictly higher level
					// replaces the held build number, so among equal levels the first item wins.
					if(Integer.parseInt(updateLevel) > Integer.parseInt(highestUpdateLevel))
					{
						highestUpdateLevel = updateLevel;
						buildNoOfHighestUpdate = getTagValue("cfhf_buildnumber", eElement);
					}
				}
			}
			}
			catch (ParserConfigurationException e) 
			{
			e.printStackTrace();
			}
			catch (IOException e) 
			{
			e.printStackTrace();
			}
			catch (SAXException e) 
			{
			e.printStackTrace();
			}
			catch (Exception e) 
			{
			e.printStackTrace();
			}
			}
										
			installerProxy.setVariable("$INSTALLED_UPDATE_LEVEL$", highestUpdateLevel);

			// Removal needs both the installer's level and its build to be no higher than the
			// instance's best entry. For example, installer level 3 build 120 against installed
			// level 3 build 150 removes the instance, but build 200 keeps it.
			if (Integer.parseInt(installerUpdateLevel) <= Integer.parseInt(highestUpdateLevel))
            {
                if (Integer.parseInt(installerBuildNumber) <= Integer.parseInt(buildNoOfHighestUpdate))
                    {
                        instMap.remove(instanceList1[i]);
                    }
            }
		}
		if(instMap.isEmpty())
		{
			panelProxy.setVariable("$UPDATED_ALREADY$", true);
		}
		else
		{
			Set<String> instSet = instMap.keySet();
			String[] instanceList = instSet.toArray(new String[0]);
			String instanceListSingle = "";
			// This joins the names with commas and no trailing comma, so keys a and b give "a,b".
			// The order follows HashMap iteration.
			for(int i=0;i<instanceList.length;i++)
			{
				if(i == instanceList.length-1)
				{
					instanceListSingle += instanceList[i];
				}
				else{
					instanceListSingle += instanceList[i] + ",";
				}
			}
			panelProxy.setVariable("$UPDABLE_INSTANCES$", instanceListSingle);
		}

		String userSelInstList = installerProxy.substitute("$INSTANCE_LIST$");
		// An empty or "All" instance selection is replaced by the computed updatable list.
		if((userSelInstList != null && userSelInstList.equals(""))||userSelInstList.equalsIgnoreCase("All"))
		{
				installerProxy.setVariable("$INSTANCE_LIST$", panelProxy.substitute("$UPDABLE_INSTANCES$"));
		}

	}
	/**
	 * Returns the trimmed text of the first child node of the first sTag element under eElement.
	 */
	private static String getTagValue(String sTag, Element eElement) 
	{
		NodeList nlList= eElement.getElementsByTagName(sTag).item(0).getChildNodes();
		Node nValue = (Node) nlList.item(0);

		return nValue.getNodeValue().trim();
	}
	@Override
	public void uninstall(UninstallerProxy proxy) throws InstallException
	{
	}
}
