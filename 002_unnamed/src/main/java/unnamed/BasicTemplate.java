package unnamed;

/**
 * The built-in basic project template. It has no archive: a project made from it is a new
 * default project (DialogCreateNewProject creates it through createDefaultProject).
 */
public class BasicTemplate extends Template {

    public BasicTemplate() {
        super((java.io.File) null);
    }

    public String getKey() {
        return getTemplateName();
    }

    public String getTemplateName() {
        return "Basic_Project_Template";
    }

    public boolean isValid() {
        return true;
    }
}
