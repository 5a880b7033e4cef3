package unnamed;

/** IA_GLOBAL_REG_LOCATION: the file of the global product registry. */
public class LocationVariable extends PathVariable {
    public LocationVariable() {
        super();
    }

    public LocationVariable(Object initialValue) {
        super(initialValue);
    }
}
