package unnamed;

import com.zerog.ia.api.pub.RollbackHandler;

import java.util.Vector;

/**
 * The custom-code actions of this run that are to be rolled back.
 */
public class FlexeraRollbackHandlerRegistry {

	private static final FlexeraRollbackHandlerRegistry instance = new FlexeraRollbackHandlerRegistry();

	private final Vector<RollbackHandler> handlers = new Vector<RollbackHandler>();

	public static FlexeraRollbackHandlerRegistry getInstance() {
		return instance;
	}

	public void addHandler(RollbackHandler handler) {
		if (!handlers.contains(handler)) {
			handlers.addElement(handler);
		}
	}
}
