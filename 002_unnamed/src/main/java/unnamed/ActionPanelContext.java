package unnamed;

/**
 * What a wizard panel of an action is shown in, given to the panel when it is made. The built-in
 * panels are made without one (null) and find their frame themselves.
 */
public class ActionPanelContext {
}
