package unnamed;

/** The component of the project an installed resource belongs to. */
public interface ResourceComponent {

    String getComponentName();
}
