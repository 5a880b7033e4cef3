package coldfusion.runtime;

/** An instance of a component, as held by the template language; its name is the dotted component name. */
public class TemplateProxy extends Scope {
    private final String name;

    public TemplateProxy(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
