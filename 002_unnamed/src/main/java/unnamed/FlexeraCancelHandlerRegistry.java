package unnamed;

import com.zerog.ia.api.pub.CancelButtonHandler;

import java.util.Vector;

/**
 * The custom-code actions of this run that are to be told when the user cancels.
 */
public class FlexeraCancelHandlerRegistry {

	private static final FlexeraCancelHandlerRegistry instance = new FlexeraCancelHandlerRegistry();

	private final Vector<CancelButtonHandler> handlers = new Vector<CancelButtonHandler>();

	public static FlexeraCancelHandlerRegistry getInstance() {
		return instance;
	}

	public void addHandler(CancelButtonHandler handler) {
		if (!handlers.contains(handler)) {
			handlers.addElement(handler);
		}
	}
}
