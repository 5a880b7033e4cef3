package unnamed;

import com.zerog.ia.script.ScriptEnvironment;

/** The designer's script environment for project automation. */
public class ScriptEnvironmentImpl implements ScriptEnvironment {
}
