package unnamed;

/** A processing instruction: <?target name="value" ...?>. */
public class XmlProcessingInstruction {
    private final String target;
    private final XmlAttributes attributes = new XmlAttributes();

    public XmlProcessingInstruction(String target) {
        this.target = target;
    }

    public String getTarget() {
        return target;
    }

    public XmlAttributes getAttributes() {
        return attributes;
    }
}
