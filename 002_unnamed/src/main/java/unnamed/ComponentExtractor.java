/*
 * Moves every <component> element that has an id out of its place in the tree and puts a small
 * reference element where it was. It then gathers the removed elements under a new <components>
 * child of the root. extractComponentsFrom walks the tree recursively, replaceComponent swaps one
 * node while keeping sibling order, and createComponentReference records each removed node in
 * removedComponents by its ComponentKey.
 */
package unnamed;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// Given a branch of a DOM tree, remove <component> tags and replace them
// with references, collecting the removed components under a single
// <components> node.

public class ComponentExtractor implements RegistryXmlConstants
{
  /**
   * Filled during the walk and emptied into <components> by appendComponents; a later node whose
   * key equals an earlier one replaces it here.
   */
  private Dictionary /*ComponentKey => XmlNode*/removedComponents = new Hashtable();

  public XmlNode extractComponents(XmlNode root)
  {
    extractComponentsFrom(root, null);
    appendComponents(root);
    return root;
  }

  private void extractComponentsFrom(XmlNode curNode,XmlNode parentNode)
  {
    // A replaced component's own children are not searched, and a component at the root has no
    // parent, which the check below rejects.
    if (curNode.hasTagName("component") && (curNode.getAttribute("id") != null)) {
      Verify.notNull("component has no parent",parentNode);
      replaceComponent(parentNode, curNode, createComponentReference(curNode));
    }
    else {
      if (curNode.isLeaf()) {
	// We have no children, so there's nowhere to look for components.
	return;
      }

      // The copy is iterated because replacing a child changes the parent's child list while the
      // loop runs.
      Vector tmpVector = (Vector)curNode.getChildVector().clone();
      for (Enumeration en = tmpVector.elements(); en.hasMoreElements(); ) {
	XmlNode node = (XmlNode)en.nextElement();
	extractComponentsFrom(node, curNode);
      }
    }
  }

  private void replaceComponent(XmlNode parentNode, XmlNode componentNode, 
			XmlNode replacementNode)
  {
    Vector siblings = (Vector)parentNode.getChildVector().clone();
    // The index comes from the snapshot taken before removal; e.g. children A,C,B with C replaced
    // by R: removing C gives A,B, adding R gives A,B,R, and re-adding B gives A,R,B.
    int index = siblings.indexOf(componentNode);
    Verify.isTrue("component was not removed", parentNode.removeChild(componentNode));
    parentNode.addChild(replacementNode);
    // Move the following siblings back behind the reference to keep child order.
    for (int i = index + 1; i < siblings.size(); i++) {
      XmlNode sibling = (XmlNode)siblings.elementAt(i);
      parentNode.removeChild(sibling);
      parentNode.addChild(sibling);
    }
  }

  private XmlNode createComponentReference(XmlNode node)
  {
    if (!node.hasTagName("component")) {
      throw new IllegalArgumentException("Not a component element: " + node);
    }

    ComponentKey key = ComponentKeyUtil.parseComponentKey(node);
    removedComponents.put(key, node);

    XmlNode componentRefNode = new XmlNode("component");
    // The reference keeps the id as ref_id plus version and location, which is enough to rebuild
    // the same key when the file is read back.
    componentRefNode.setAttribute("ref_id", key.getUUID().toString());
    componentRefNode.setAttribute("version", key.getVersion());
    componentRefNode.setAttribute("location", key.getLocation());
    return componentRefNode;
  }

  private void appendComponents(XmlNode root)
  {
    // Hashtable enumeration order is unspecified, so the order inside <components> need not follow
    // the original document order.
    XmlNode componentsNode = new XmlNode(root, "components");
    for (Enumeration en = removedComponents.elements(); en.hasMoreElements(); ) {
      componentsNode.addChild((XmlNode)en.nextElement());
    }
  }
}
