package coldfusion.runtime;

/** The local scope of a function call, also used as a container of named scopes. */
public class LocalScope extends Scope {
}
