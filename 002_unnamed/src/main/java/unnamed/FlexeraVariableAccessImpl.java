package unnamed;

import com.zerog.ia.installer.util.VariableFacade;

/**
 * The installer's variables as the custom-code proxies reach them.
 */
public class FlexeraVariableAccessImpl {

	private final VariableFacade variables = VariableFacade.getInstance();

	public String substitute(String text) {
		return variables.substitute(text);
	}

	public void setVariable(String name, Object value) {
		variables.setVariable(name, value);
	}

	public Object getVariable(String name) {
		return variables.getVariable(name);
	}
}
