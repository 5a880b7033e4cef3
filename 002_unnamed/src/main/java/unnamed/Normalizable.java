package unnamed;

/** A component that takes on its container's settings (its font) once it has been added, unless set itself. */
public interface Normalizable {
    void normalize();
}
