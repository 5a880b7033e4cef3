package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Lazily created single instance holding the variables printed by the shell's set command, read
 * once.
 */
public class FlexeraShellEnvironment{
	private static FlexeraShellEnvironment instance = null;
	private static Hashtable variables = new Hashtable();
	
	private FlexeraShellEnvironment() throws IOException{
		parseVariables(readSetOutput());
	}
	
	public static FlexeraShellEnvironment getInstance() throws IOException{
		if(instance == null)
			instance = new FlexeraShellEnvironment();
		return instance;
	}
	
	/**
	 * Get the value of an environment variable. If the variable does not exist, this returns an empty String.
	 * @param var The name of the variable to get.
	 * @return The value of the variable.
	 */
	public String getVariable(String var){
		try{
			// A missing name makes get return null, and the resulting NullPointerException becomes
			// "".
			return variables.get(var).toString();
		}catch(Exception e){
			return "";
		}
	}
	
	private void parseVariables(String data){
		StringTokenizer st = new StringTokenizer(data, "\n");
		while(st.hasMoreTokens()){
			String line = st.nextToken();
			// Splits on the first '=': "A=b" stores b, "A=" stores "", and "A=b=c" stores b=c. A
			// repeated name replaces the earlier value.
			StringTokenizer st2 = new StringTokenizer(line, "=");
			String var = st2.nextToken();
			String val = "";
			if(st2.hasMoreTokens())
				val = line.substring(line.indexOf('=') + 1);
			variables.put(var, val);
		}
	}
	
	private String readSetOutput() throws IOException{
		String shell = "/bin/sh";
		if(! new File(shell).exists()){
			shell = "/usr/bin/sh";
		}
		if(! new File(shell).exists()){
			shell = "sh";
		}
		// Output is gathered as lines, each ended with a newline.
		FlexeraProcessReader setProcess = new FlexeraProcessReader(shell + " -c set");
        String line = "";
        StringBuffer variablesString = new StringBuffer();
        line = setProcess.readLine();
        while(line != null){
            variablesString.append(line + "\n");
            line = setProcess.readLine();
        }
        return variablesString.toString();
	}
}
