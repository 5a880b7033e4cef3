package coldfusion.runtime;

/** The VARIABLES scope of a page. */
public class VariableScope extends LocalScope {
}
