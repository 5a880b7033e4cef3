package coldfusion.runtime;

/** An included or forwarded template that does not exist. */
public class TemplateNotFoundException extends ApplicationException {
    public String template;

    public TemplateNotFoundException(String template) {
        super("Could not find the included template " + template + ".");
        this.template = template;
    }
}
