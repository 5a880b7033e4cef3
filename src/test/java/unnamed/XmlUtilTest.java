package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class XmlUtilTest {

    @Test
    void findsChildrenAndDescendants() {
        RegistryElement root = new RegistryElement("root");
        RegistryElement objects = root.addTextElement("installationObjects", null);
        RegistryElement first = objects.addTextElement("object", null);
        RegistryElement second = objects.addTextElement("object", null);
        RegistryElement deep = first.addTextElement("products", null);
        deep.setAttribute("ref_id", "1");
        second.setAttribute("ref_id", "2");

        assertSame(objects, XmlUtil.getChild(root, "installationObjects"));
        assertNull(XmlUtil.getChild(root, "object"));
        assertEquals(2, XmlUtil.getChildren(objects, "object").size());
        assertSame(deep, XmlUtil.findChild(root, "products"));
        assertEquals(2, XmlUtil.findNodesWithAttribute(root, "ref_id").size());
        assertEquals(0, XmlUtil.getChildren((RegistryElement) null, "object").size());
    }

    @Test
    void escapedTextReadsBack() {
        String text = "a < b & \"c\" > 'd'";
        String escaped = XmlUtil.escapeXml(text, true);
        assertEquals("a &lt; b &amp; &quot;c&quot; &gt; &apos;d&apos;", escaped);
        assertEquals(text, XmlUtil.unescapeXml(escaped));
    }
}
