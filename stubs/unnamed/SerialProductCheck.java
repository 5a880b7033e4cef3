/*
 * Stand-in: the check that a decoded serial number belongs to the product it names. The tables it
 * checks against are not part of these sources and no serial number ships with this build, so
 * every serial is refused.
 */
package unnamed;

public class SerialProductCheck {

    private SerialProductCheck() {
    }

    public static SerialProductCheck forProduct(int productCode) {
        return new SerialProductCheck();
    }

    public boolean accepts(String serial) {
        return false;
    }
}
