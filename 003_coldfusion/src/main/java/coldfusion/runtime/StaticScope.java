package coldfusion.runtime;

/** The static scope of a component. */
public class StaticScope extends Scope {
}
