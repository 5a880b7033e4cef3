package coldfusion.runtime;

/**
 * A function the engine makes for a component itself (the implicit getter and setter of a
 * property); its arguments are never required.
 */
public abstract class ImplicitUDFMethod extends UDFMethod {
}
