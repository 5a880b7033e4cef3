/*
 * Runs ColdFusion templates from the command line, either once for a .cfm or .cfs file named in
 * the arguments or as an interactive read-evaluate-print loop when no arguments are given. main
 * resolves the install root, web root, log directory and class output directory into fields, then
 * passes each template to compileAndRun. On its first successful pass compileAndRun starts the
 * logging, license, security, scheduler, runtime and many other server services, and records this
 * in the static loadedServices flag. Each run builds a CLI request, response and fusion context,
 * binds the script arguments into a CLIBridge scope, connects any application file found from the
 * web root, and includes the page. In the loop, typed lines are buffered until braces and
 * parentheses balance, written into a temporary cfscript file and run, and error messages are
 * rewritten to point at the user's own input.
 */
package coldfusion.tools;

import coldfusion.filter.FusionContext;
import coldfusion.jsp.JavaCompiler;
import coldfusion.license.LicenseServiceImpl;
import coldfusion.log.CFLogs;
import coldfusion.log.LogService;
import coldfusion.nosql.NoSQLServiceImpl;
import coldfusion.runtime.AbortException;
import coldfusion.runtime.AppClassLoaderHelper;
import coldfusion.runtime.AppEventInvoker;
import coldfusion.runtime.AppHelper;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ApplicationScopeTracker;
import coldfusion.runtime.CLIBridge;
import coldfusion.runtime.CLIRequest;
import coldfusion.runtime.CLIResponse;
import coldfusion.runtime.CustomException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.runtime.Scope;
import coldfusion.runtime.TemplateClassLoader;
import coldfusion.scheduling.Scheduler;
import coldfusion.server.CFService;
import coldfusion.server.JaxRsService;
import coldfusion.server.LicenseService;
import coldfusion.server.MetricsService;
import coldfusion.server.MonitoringService;
import coldfusion.server.SchedulerService;
import coldfusion.server.SecurityService;
import coldfusion.server.ServiceFactory;
import coldfusion.server.WatchService;
import coldfusion.server.j2ee.CFMetricsService;
import coldfusion.server.j2ee.SecurityHelper;
import coldfusion.server.tomcat.RuntimeHelper;
import coldfusion.serverless.ServerlessUtil;
import coldfusion.sql.Executive;
import coldfusion.tagext.lang.InternalIncludeTag;
import coldfusion.util.IOUtils;
import coldfusion.util.RB;
import coldfusion.util.UUIDUtils;
import coldfusion.util.Utils;

import jakarta.servlet.ServletContext;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Console;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.spi.IIORegistry;

import org.fusesource.jansi.Ansi;
import org.fusesource.jansi.AnsiConsole;

import static org.fusesource.jansi.Ansi.Color.RED;

/**
 * Holds the resolved paths and started services of one command-line session. main creates a single
 * instance and reuses it for every template it runs, so service fields stay set between REPL
 * entries.
 */
public class CLI {

	/**
	 * Install root, static and public; set through setCfRoot in main and read by getCfRoot for
	 * every lib, bin and wwwroot path built here.
	 */
	public static String cfRoot;
	private String webRootPath;
	private String webInfPath;
	private String cfidePath;
	private String logDirPath;
	private String outputDir;
	/**
	 * Empty argument array passed to the application start and end events in compileAndRun.
	 */
	private static final Object[] noArgs = new Object[0];
	private ServletContext _context;
	/**
	 * Servlet context built on the first compileAndRun call and kept, because the startup block
	 * only creates it while it is null.
	 */
	CompilerContext application = null;
	/**
	 * Set to true only when main receives no arguments, which selects the interactive loop.
	 */
	private static boolean replMode = false;
	private static String lineSeparator = System.lineSeparator();
	/**
	 * Page context of the first run. compileAndRun installs this same object into the fusion
	 * context on every later run.
	 */
	NeoPageContext replPageContext = null;
	private final static String algorithm = "SHA-256";
	/**
	 * Absolute JVM working directory; relative template paths are resolved against it when
	 * choosing the web root.
	 */
	private static String workingDir;
	
	MonitoringService monitoringService;
	private SecurityService sc;
	private RuntimeServiceImpl rt;
	JaxRsService jaxrs;
	private Executive exec;
	NoSQLServiceImpl noSQLService;
	private WatchService watchservice;
	private SchedulerService scheduler;
	private LicenseService licenseService;
	private LogService ls;
	private FusionContext fusionContext;
	/**
	 * Becomes true only once a compileAndRun call gets past the application setup to the mail
	 * setup. Until then, every call repeats the service startup block.
	 */
	private static boolean loadedServices = false;
	
	public static void main(String[] args) {
		CLI cli = new CLI();
		// The code source location of this class is the starting point for finding the install
		// root.
		URL cfJarPath = CLI.class.getProtectionDomain().getCodeSource().getLocation();
		String cf_Root = "";
		try {
			File jarFilePath = new File(cfJarPath.getFile());
			// When the containing directory ends with "updates" the walk goes one level further
			// up. An IOException is ignored and leaves the root as the empty string.
			if (jarFilePath != null && jarFilePath.getParent()!=null && jarFilePath.getParent().endsWith("updates")) {
				cf_Root = new File(cfJarPath.getPath() + "../../../../").getCanonicalPath();
			} else {
				cf_Root = new File(cfJarPath.getPath() + "../../../").getCanonicalPath();
			}
		} catch (IOException e) {

		}
		// Installs Jansi's wrapped console streams so the red Ansi error text printed below is
		// handled by Jansi.
		AnsiConsole.systemInstall();
		Path currentRelativePath = Paths.get("");
		workingDir = currentRelativePath.toAbsolutePath().toString();
		cli.setworkingDir(workingDir);
		String templatePath = null;
		cli.setCfRoot(cf_Root);
		// The static CFService root and path (the path has a trailing separator) are set before
		// any service is started in compileAndRun.
		CFService._rootdir = cf_Root;
		CFService._path = cf_Root + File.separatorChar;
		
		try {
			// If the launcher class can be loaded, the install counts as standalone and the web
			// root is root/wwwroot; otherwise the web root is the parent of the root.
			Class.forName("com.adobe.coldfusion.launcher.Launcher");
			CFService._isStandalone = true;
		} catch (ClassNotFoundException | NoClassDefFoundError e) {
			CFService._isStandalone = false;
		}
		String cfWebRootPath = CFService._isStandalone ? (cf_Root + File.separatorChar + "wwwroot")
				: (cf_Root + File.separatorChar + ".." );
		cli.setWebInfPath(cfWebRootPath + File.separatorChar + "WEB-INF");
		cli.setCfidePath(cfWebRootPath + File.separatorChar + "CFIDE");
		// Write access is checked only when esapiconfig.log exists. If that log or neo-runtime.xml
		// is not writable, the process prints the message and exits with status 0.
		File logFiles= new File(cf_Root + File.separatorChar + "logs" + File.separatorChar + "esapiconfig.log");
		File neoFiles= new File(cf_Root + File.separatorChar + "lib" + File.separatorChar + "neo-runtime.xml");
		
		if (logFiles!=null && logFiles.exists()){
			if (!logFiles.canWrite()|| !neoFiles.canWrite()){
				System.err.println(Ansi.ansi().fg(RED).a("The user "+System.getProperty("user.name")+" doesn't have permissions on the ColdFusion directory. Run as a privileged user.").reset());
				System.exit(0);
			}
		}
		
		List<String> cfmArgs = new ArrayList<String>();
		boolean cfmPathGiven = false;
		String usage = "Usage:\r\n"
				+ "cf <absolute or relative path of cfm> <positional arguments and/or named arguments, if any> -outputdir=<path_to_output_directory> -logdir=<path_to_log_directory>\r\n\r\n"
				+ "Example 1: cf <path_to_cfm>\r\n" + "Example 2: cf <path_to_cfm> foo\r\n"
				+ "Example 3: cf <path_to_cfm> name=bar\r\n" + "Example 4: cf <path_to_cfm> foo name=bar\r\n"
				+ "Example 5: cf <path_to_cfm> -outputdir=<path_to_output_directory>\r\n"
				+ "Example 6: cf <path_to_cfm> -logdir=<path_to_log_directory>\r\n"
				+ "Example 7: cf <path_to_cfm> -outputdir=<path_to_output_directory> -logdir=<path_to_log_directory>\r\n"
				+ "Example 8: cf <path_to_cfm> foo name=bar -outputdir=<path_to_output_directory> -logdir=<path_to_log_directory>\r\n\r\n";

		String replUsage ="REPL Mode Usage: \r\n"
				+ "To invoke REPL mode in the console, enter cf.bat/cf.sh script file without any arguments.\r\n"
				+ "In the console, type the expressions/functions in single or multiple lines or provide the path of the cfm to be executed.\r\n"
				+ "To go to a new line, type ' ^' at the end of the statement.\r\n"
				+ "To exit from multi-line evaluations, type 'multilineexit'. \r\n"
				+ "When a loop is opened, it automatically waits for the next line of input.\r\n\r\n"
				+ "Example 1: foo = 22    // Evaluates and prints the value of foo. \r\n"
				+ "Example 2: foo == 22  // Evaluates and prints the value of this expression. \r\n"
				+ "Example 3: function add(arg1, arg2) {    //Since loop starts in this line, it waits for the input in the next line. \r\n...     //Waiting for the next input statement.\r\n"
				+ " Example 4: function add(arg1, arg2) ^  //Adding ' ^' at the end of the statement, waits for the next statement in the next line. \r\n...      //Waiting for the next input statement. \r\n"
				+ "Example 5: add(40,50)     //Evaluates and prints the return value of the function.\r\n";
		
		// With no arguments the REPL is chosen; the argument loop below then has nothing to read.
		if (args.length == 0) {
			replMode = true;
			System.out.println("ColdFusion started in interactive mode. Type \'q\' to quit.");
		}
		// A single "help" or "-help" argument prints both usage texts and exits with status 0.
		if (args.length == 1 && (args[0].equals("help") || args[0].equals("-help"))) {
			System.out.println(usage + replUsage);
			System.exit(0);
		}
		// The temp directory gets a trailing separator if it lacks one, and srcGenPath is a fixed
		// subpath ending in ColdFusion/src beneath it. Converted .cfs files and REPL input files
		// are written there.
		String tempDir = System.getProperty("java.io.tmpdir");
		String srcGenPath = "";
		if (!tempDir.endsWith("\\") && !tempDir.endsWith("/")) {
			tempDir = tempDir + File.separator;
		}
		srcGenPath = tempDir + "Adobe" + File.separator + "ColdFusion" + File.separator + "src";
		// When several .cfm arguments are given, the last one becomes the template. Arguments are
		// matched by suffix ignoring case, so "A.CFM" counts too.
		for (String arg : args) {
			if (arg.toLowerCase().endsWith(".cfm")) {
				templatePath = arg;
				cfmPathGiven = true;
			} else {
				// A .cfs argument is a script file, copied into a temporary .cfm; if it fails to
				// read, the error is printed and cfmPathGiven becomes false. It is not an argument
				// of the script itself.
				if (arg.toLowerCase().endsWith(".cfs")) {
					String cfctemplatePathForCFS = srcGenPath + File.separator + UUIDUtils.createUUID(false) + ".cfm";
					cfmPathGiven = createCFMfromCFS(arg, cfctemplatePathForCFS);
					templatePath = cfctemplatePathForCFS;
					continue;
				}
				// The option prefix is removed with replace, leaving the path that follows "=",
				// for example "-logdir=/var/cflogs" gives "/var/cflogs".
				if (arg.startsWith("-outputdir=")) {
					cli.setOutputDir(arg.replace("-outputdir=", ""));
				} else if (arg.startsWith("-logdir=")) {
					cli.setLogDirPath(arg.replace("-logdir=", ""));
				} else {
					// Any other token, positional or name=value, goes to the script in its
					// original order through CLIBridge.addArg in compileAndRun.
					cfmArgs.add(arg);
				}
			}
		}

		// Both directories must be set before compileAndRun, which creates a File from the log
		// path and stores the output path as a context attribute; a null log path would throw
		// there.
		cli.setupLogDir();
		cli.setupOutputDir();
		// REPL mode
		if (replMode) {
			// line buffers the statement across continuation lines, usersLine keeps the unwrapped
			// text for the fallback in compileAndRun, lineCount counts buffered lines, and
			// executed says whether the previous statement finished.
			String line = "";
			String usersLine = "";
			int lineCount = 0;
			boolean executed = true;
			boolean updatemsgcolumn = false;
			File tempCFMFile = null;
			BufferedReader stdin = new BufferedReader(new java.io.InputStreamReader(System.in));
			// The loop ends when the buffer is exactly "q" in either case; the 'q' branch below
			// leaves the buffer unchanged so this test sees it.
			while (!(line.equalsIgnoreCase("q"))) {
				// The prompt is printed only after a statement has completed; while input is
				// pending the "... " marker stands in its place.
				if (executed)
					System.out.print("cf-cli>");
				try {
					// Without a terminal (System.console() is null) lines are read from standard
					// input, and its end closes the session like 'q'.
					Console console = System.console();
					String curntLine = console != null ? console.readLine() : stdin.readLine();
					if (curntLine == null && console == null) {
						break;
					}
					if (curntLine == null || curntLine.length() <= 0) {
						continue;
					}
					curntLine = curntLine.trim();
					updatemsgcolumn = false;
				    // Input starting with "<cf" is refused and the line counter is reset, since
				    // every entry is wrapped in a cfscript block.
				    if (curntLine.indexOf("<cf")==0) {
				    	String tagNotSup = "Tag based syntax is not allowed in REPL mode.";
				    	System.err.println(Ansi.ansi().fg(RED).a(tagNotSup).reset());
						lineCount = 0;
						executed = true;
						continue;
				    }
				    if (curntLine.equalsIgnoreCase("help") || curntLine.equalsIgnoreCase("-help")) {
						System.out.println(replUsage);
						lineCount = 0;
						executed = true;
						continue;
				    }
					// A trailing "^" marks a continuation: the caret is removed and the text is
					// added to the buffer with the platform line separator, for example "function
					// add(a, b) ^" buffers "function add(a, b) ".
					boolean moreInput = curntLine.endsWith("^");
					if (moreInput) {
						if (line.length() > 0) {
							line += lineSeparator + curntLine.substring(0, curntLine.length() - 1);
						} else
							line = curntLine.substring(0, curntLine.length() - 1);
						lineCount++;
					} else {
						// Only the second and later lines are joined with a separator, so a
						// one-line statement is stored unchanged.
						String lineSeperator = "";
						if (lineCount > 0)
							lineSeperator = lineSeparator;
						line += lineSeperator + curntLine;
						lineCount++;
					}
					// Brace and parenthesis counts are taken over the whole buffer, not just the
					// newest line, so a block opened three lines earlier still holds the statement
					// open.
					long flrbraceOpenCount = line.chars().filter(ch -> ch == '{').count();
					long flrbraceCloseCount = line.chars().filter(ch -> ch == '}').count();
					long prbraceOpenCount = line.chars().filter(ch -> ch == '(').count();
					long prbraceCloseCount = line.chars().filter(ch -> ch == ')').count();
					String curntLineLowTr = curntLine.toLowerCase().trim();
					char firstChar = curntLine.charAt(0);
					
					// "multilineexit" drops everything buffered and returns to the normal prompt
					// without running anything.
					if (curntLineLowTr.equals("multilineexit")) {
						executed = true;
						line = "";
						lineCount = 0;
						continue;
					} else if (lineCount > 1 && curntLineLowTr.endsWith(".cfm") && curntLineLowTr.indexOf("//") == -1) {
						executed = true;
						line = "";
						lineCount = 0;
						System.out.print(RB.getString(CLI.class, "CLI.CfmInMultiLine") + System.lineSeparator());
						continue;
					} else if ((((flrbraceOpenCount > 0 || flrbraceCloseCount > 0)
							&& flrbraceOpenCount > flrbraceCloseCount)
							|| ((prbraceOpenCount > 0 || prbraceCloseCount > 0)
									&& prbraceOpenCount > prbraceCloseCount)
							|| moreInput) && !(lineCount == 1 && firstChar == '(' && !moreInput)) {
						// statement is not complete yet, wait for the next line
						executed = false;
						System.out.print("... ");
						continue;
					}
					executed = true;

					// A buffer of exactly "q" prints the farewell and skips running; the while
					// test then ends the loop.
					switch (line.toLowerCase().charAt(0)) {
					case 'q':
						if (line.length() == 1) {
							System.out.println("Good Bye!!");
							continue;
						}
					}
					// Input is split on single spaces, so the first token decides between a
					// template path and an expression, and a path containing a space is split
					// apart.
					String[] inputs = line.split(" ");
					String tempCFMRelPath = "";
					String inputs0Lower = inputs[0].toLowerCase();
					if (!inputs0Lower.startsWith("//")
							&& (inputs0Lower.endsWith(".cfm") || inputs0Lower.endsWith(".cfs"))) {
						// A typed .cfs path is converted into a fresh UUID-named .cfm under
						// srcGenPath; a .cfm path is run as given.
						if (inputs[0].toLowerCase().endsWith(".cfs")) {
							String cfctemplatePathForCFS = srcGenPath + File.separator + UUIDUtils.createUUID(false)
									+ ".cfm";
							cfmPathGiven = createCFMfromCFS(inputs[0], cfctemplatePathForCFS);
							tempCFMRelPath = cfctemplatePathForCFS;
							templatePath = cfctemplatePathForCFS;
						} else {
							cfmPathGiven = true;
							tempCFMRelPath = inputs[0];
							templatePath = inputs[0];
						}
						File templateFile = null;
						File relativeTemplateFile = null;
						try {
							// The web root follows the same rule as for a template named on the
							// command line; see the matching block after the loop.
							templateFile = new File(templatePath);
							if (templateFile.isAbsolute()) {
								cli.setWebRootPath(templateFile.getParent());
							} else {
								relativeTemplateFile = new File(workingDir + File.separatorChar + templatePath);
								if (relativeTemplateFile.getCanonicalPath().toLowerCase()
										.startsWith(workingDir.toLowerCase())) {
									cli.setWebRootPath(workingDir + File.separatorChar);
								} else {
									cli.setWebRootPath(relativeTemplateFile.getParent());
								}
							}
						} catch (IOException e) {
							System.err.println(Ansi.ansi().fg(RED).a(e.getMessage()).reset());
						}

						// Arguments are rebuilt for each entry. -outputdir creates its directory
						// at once, while a new -logdir is only picked up by compileAndRun while
						// the startup block still runs.
						cfmArgs = new ArrayList<String>();
						for (int i = 1; i < inputs.length; i++) {
							String arg = inputs[i];
							if (arg.startsWith("-outputdir=")) {
								cli.setOutputDir(arg.replace("-outputdir=", ""));
								cli.setupOutputDir();
							} else if (arg.startsWith("-logdir=")) {
								cli.setLogDirPath(arg.replace("-logdir=", ""));
							} else {
								cfmArgs.add(inputs[i]);
							}
						}
					} else {
						// Expressions are written to a UUID-named .cfm under srcGenPath, which the
						// finally block below deletes after the run.
						cfmPathGiven = false;
						tempCFMRelPath = srcGenPath + File.separator + UUIDUtils.createUUID(false) + ".cfm";
						tempCFMFile = new File(tempCFMRelPath);
						// These patterns detect an assignment from "new" or "createobject". Such
						// lines are never rewritten to print their result.
						String patternToSeachFor = "=.*new.* ";
						String patternToSeachFor2 = "=.*createobject.*";
						Pattern pnewoperator = Pattern.compile(patternToSeachFor, Pattern.CASE_INSENSITIVE);
						Matcher matchnewoperator = pnewoperator.matcher(line);
						Pattern pcreateobject = Pattern.compile(patternToSeachFor2, Pattern.CASE_INSENSITIVE);
						Matcher matchcreateobject = pcreateobject.matcher(line);
						// Printing of the result happens only for a single-line entry, when the
						// system property coldfusion.repl.print is true and neither pattern
						// matches; otherwise the text runs as typed.
						if (lineCount == 1 && Boolean.getBoolean("coldfusion.repl.print")
								&& (!matchnewoperator.find() && !matchcreateobject.find())) {
							usersLine = line;
							int tripleEqualsVarIndex = line.indexOf("===");
							int equalsVarIndex = line.indexOf("==");
							int neqVarIndex = line.indexOf("!=");
							int assignVarIndex = line.indexOf("=");
							int appendVarIndex = line.indexOf("&=");
							int addVarIndex = line.indexOf("+=");
							int subtraVarIndex = line.indexOf("-=");
							int multiVarIndex = line.indexOf("*=");
							int devVarIndex = line.indexOf("/=");
							int remVarIndex = line.indexOf("%=");
							// The loop picks the smallest positive index among the compound
							// operators. For "x += 2" only "+=" is found, at 2, so minArthPosIndex
							// becomes 2 and the text before it, "x ", names the variable to print.
							int arthIndexes[] = { appendVarIndex, addVarIndex, subtraVarIndex, multiVarIndex,
									devVarIndex, remVarIndex };
							int minArthPosIndex = arthIndexes[0];
							for (int i = 0; i < arthIndexes.length; i++) {
								if (arthIndexes[i] > 0) {
									if (minArthPosIndex == -1) {
										minArthPosIndex = arthIndexes[i];
									} else if (arthIndexes[i] < minArthPosIndex) {
										minArthPosIndex = arthIndexes[i];
									}
								}
							}
							// Comparison branch. For "foo == 22" the first "=" is at 4, and the
							// right-hand text "= 22" starts with an operator, so the whole line,
							// lower-cased and without trailing semicolons, is wrapped to print the
							// comparison's result.
							if (equalsVarIndex > 0 || neqVarIndex > 0) {
								int boolCondIndex=0;
								if(equalsVarIndex>0 && neqVarIndex>0) {
									boolCondIndex = Math.min(equalsVarIndex, neqVarIndex);
								} else if(equalsVarIndex>0) {
									boolCondIndex = equalsVarIndex;
								} else if(neqVarIndex>0) {
									boolCondIndex = neqVarIndex;
								}
								String trimLine = line.trim();
								// Trailing semicolons are removed so the statement can be placed
								// inside the IsSimpleValue(...) call.
								while (trimLine.endsWith(";")) {
									trimLine = trimLine.substring(0, trimLine.length() - 1);
								}
								String trimLineLC = trimLine.toLowerCase();
								int pindex = line.indexOf("(");
								if (assignVarIndex > 0) {
										String outputLine = line.substring(0, assignVarIndex);
										String rhsLine = line.substring(assignVarIndex + 1).toLowerCase().trim();
										String outputLineLC = outputLine.toLowerCase();
										// When the left side looks like a variable and the right
										// side is neither an operator nor createobject, the
										// assignment runs as typed and code to print the variable
										// is added after it.
										if(isVarConvention(outputLineLC) && 
												!(isOperatorSymbol(rhsLine.charAt(0)) || rhsLine.startsWith("createobject"))) {
											String outputLineTr = outputLine.trim();
											// Printing is added only when there is no "(" or the
											// "=" comes before the first "(", so "x = f(1)" prints
											// x while "f(a=1)" does not.
											if(pindex==-1 || (pindex> -1 && assignVarIndex <= pindex)) {
												line += lineSeparator + "if(IsSimpleValue(" + outputLineTr + "))"+ lineSeparator +"    {writeoutput(" + outputLineTr + ");}"+ lineSeparator
													+ "  else{writedump(" + outputLineTr + ");}";
												updatemsgcolumn = false;
											}
										} else {
											// The user's text is replaced by the wrapper, which
											// moves its columns, so updatemsgcolumn asks the error
											// handler to adjust the column as well.
											line = "if(IsSimpleValue(" + trimLineLC + "))"+ lineSeparator +"    {writeoutput(" + trimLineLC + ");}"+ lineSeparator
													+ "  else{writedump(" + trimLineLC + ");}";
											updatemsgcolumn = true;
										}
								}
							} else if (minArthPosIndex > 0) {
								String outputLine = line.substring(0, minArthPosIndex);
								String outputLineLC = outputLine.toLowerCase();
								if (isVarConvention(outputLineLC)) {
									String outputLineTr = outputLine.trim();
									line += lineSeparator + "if(IsSimpleValue(" + outputLineTr + "))"+ lineSeparator +"    {writeoutput(" + outputLineTr + ");}else"+ lineSeparator
											+ "      {writedump(" + outputLineTr + ");}";
									updatemsgcolumn = true;
								}
							} else if (assignVarIndex > 0) {
								String outputLine = line.substring(0, assignVarIndex);
								String rhsLine = line.substring(assignVarIndex + 1).toLowerCase().trim();
								String outputLineLC = outputLine.toLowerCase();
								int pindex = line.indexOf("(");
								if (isVarConvention(outputLineLC) && (!rhsLine.startsWith("createobject"))) {
									String outputLineTr = outputLine.trim();
									if(pindex==-1) {
										line += lineSeparator + "if(IsSimpleValue(" + outputLineTr + "))"+ lineSeparator +"    {writeoutput(" + outputLineTr + ");}" + lineSeparator + "  else{writedump(" + outputLineTr + ");}";
										updatemsgcolumn = false;
									} else if(pindex> -1 && assignVarIndex <= pindex) {
										line += lineSeparator + "if(IsSimpleValue(" + outputLineTr + "))"+ lineSeparator +"    {writeoutput(" + outputLineTr + ");}" + lineSeparator + "  else{writedump(" + outputLineTr + ");}";
										updatemsgcolumn = false;
									}
								}
							} else if (line.indexOf('{') == -1 && line.indexOf('}') == -1) {
								String trimLine = line.trim();
								String trimLineLC = trimLine.toLowerCase();
								while (trimLine.endsWith(";")) {
									trimLine = trimLine.substring(0, trimLine.length() - 1);
								}
								if (trimLine.indexOf("(") > -1 && isVarConvention(trimLineLC)) {
									line = "cfclifunca = " + trimLine+lineSeparator+ "try{if(not isnull(cfclifunca)){"+lineSeparator
											+ "if(IsSimpleValue(cfclifunca))"+lineSeparator+"    {writeoutput(cfclifunca);}else"+lineSeparator+"      {writedump(cfclifunca);}}}catch(Any e){}";
									updatemsgcolumn = true;
								} else if (isVarConvention(trimLineLC) || isNumberConvention(trimLineLC)) {
									line = "if(IsSimpleValue(" + trimLine + "))"+lineSeparator+"    {writeoutput(" + trimLine + ");}else"+lineSeparator+"      {writedump(" + trimLine + ");}";
									updatemsgcolumn = true;
								}
							}
						}
						IOUtils.saveFile(tempCFMFile, "<cfscript>"+lineSeparator+ line+lineSeparator+"</cfscript>");
					}
					// usersLine is passed only for typed expressions, so compileAndRun can rewrite
					// the file with the unwrapped text if the generated template cannot be set.
					cli.compileAndRun(tempCFMRelPath, cfmArgs, System.in, System.out, cfmPathGiven ? null : usersLine);
					// A finished run clears the buffer so the next prompt starts a new statement.
					line = "";
					lineCount = 0;
					System.out.println();

				} catch (Throwable e) {
					// Only errors from typed expressions are rewritten: multi-line input moves the
					// number after "on line" down by one, and single-line input forces it to 1,
					// adjusting the column when the text was wrapped.
					String message = e.toString();
					if (!cfmPathGiven) {
						if (lineCount > 1) {
							message = updateLineNumber(message, false);
						} else if (lineCount == 1) {
							message = updateLineNumber(message, true);
							if (updatemsgcolumn)
								message = updateColumnNumber(message);
						}
					}
					System.err.println(Ansi.ansi().fg(RED).a(message).reset());
					line = "";
					lineCount = 0;
				}
				finally {
					// Deletion happens whether or not the run threw, so the next entry gets a new
					// UUID-named file.
					if (tempCFMFile != null && tempCFMFile.exists()) {
						IOUtils.delete(tempCFMFile);
					}
				}
			}
			System.exit(0);
		}
		// Outside the REPL a template is required, either a .cfm or a successfully converted .cfs;
		// otherwise usage is printed and the exit status is 1.
		if (!cfmPathGiven) {
			System.out.println(usage);
			System.exit(1);
		}

		// An absolute path makes its parent the web root. A relative path uses the working
		// directory when its canonical form starts with it, ignoring case, and otherwise its
		// resolved parent. With working directory /home/u, "sub/a.cfm" gives "/home/u/" and
		// "../x/a.cfm" gives "/home/u/../x".
		File templateFile = null;
		File relativeTemplateFile = null;
		try {
			templateFile = new File(templatePath);
			if (templateFile.isAbsolute()) {
				cli.setWebRootPath(templateFile.getParent());
			} else {
				relativeTemplateFile = new File(workingDir + File.separatorChar + templatePath);
				if (relativeTemplateFile.getCanonicalPath().toLowerCase().startsWith(workingDir.toLowerCase())) {
					cli.setWebRootPath(workingDir + File.separatorChar);
				} else {
					cli.setWebRootPath(relativeTemplateFile.getParent());
				}
			}
		} catch (IOException e) {
			System.err.println(Ansi.ansi().fg(RED).a(e.getLocalizedMessage()).reset());
		}
		// A NullPointerException prints its full stack trace, other failures print only their
		// localized message, and both exit with status 1.
		try {
			cli.compileAndRun(templatePath, cfmArgs, System.in, System.out, null);
			System.out.println();
		} catch (NullPointerException e) { 
			e.printStackTrace();
			System.exit(1); 
		
		} catch (Throwable e) {
			System.err.println(Ansi.ansi().fg(RED).a(e.getLocalizedMessage()).reset());
			System.exit(1);
		}

		// Success removes the Jansi console streams and exits with status 0.
		AnsiConsole.systemUninstall();
		System.exit(0);
	}

	static String updateLineNumber(String message, boolean updateLineNoToOne) {
		int lineIndex = message.indexOf("on line");
		int colIndex = message.indexOf("column");
		try {
			// Both markers must appear past the start of the text; the single & evaluates both
			// comparisons.
			if (lineIndex > 5 & colIndex > 8) {
				int ichar = 0;
				// The offset of 8 skips "on line" and the following space to reach the first
				// digit.
				char curChar = message.charAt(lineIndex + 8 + ichar);
				while (curChar >= '0' && curChar <= '9') {
					ichar++;
					curChar = message.charAt(lineIndex + 8 + ichar);
				}
				String lineNumber = message.substring(lineIndex + 8, lineIndex + 8 + ichar).trim();
				// With no digits the substring is empty and parseInt throws; the catch then
				// returns the text unchanged.
				int newLineNumber = Integer.parseInt(lineNumber) - 1;
				if (updateLineNoToOne)
					newLineNumber = 1;
				if (newLineNumber < 1)
					return message;
				// The rebuilt text keeps everything up to "on line", adds a space and the new
				// number, then the rest after the old digits.
				String newLine = message.substring(0, lineIndex + 7) + " " + newLineNumber
						+ message.substring(lineIndex + 8 + ichar);
				return newLine;
			}
		} catch (Exception e) {
			return message;
		}
		return message;
	}

	/**
	 * Subtracts 17 from the number after "column", for example "column 25" becomes "column 8".
	 * Results below 1 and texts missing either marker are returned unchanged.
	 */
	static String updateColumnNumber(String message) {
		int lineIndex = message.indexOf("on line");
		int colIndex = message.indexOf("column");
		try {
			if (lineIndex > 5 & colIndex > 8) {
				int ichar = 0;
				// The offset of 7 skips "column" and the following space to reach the first digit.
				char curChar = message.charAt(colIndex + 7 + ichar);
				while (curChar >= '0' && curChar <= '9') {
					ichar++;
					curChar = message.charAt(colIndex + 7 + ichar);
				}
				String columnNumber = message.substring(colIndex + 7, colIndex + 7 + ichar).trim();
				int newColumnNumber = Integer.parseInt(columnNumber) - 17;
				if (newColumnNumber < 1)
					return message;
				String newLine = message.substring(0, colIndex + 6) + " " + newColumnNumber
						+ message.substring(colIndex + 7 + ichar);
				return newLine;
			}
		} catch (Exception e) {
			return message;
		}
		return message;
	}

	/**
	 * Copies a .cfs script into templatePath as UTF-8 inside cfscript tags and returns true on
	 * success. On any failure it prints the message in red and returns false, which callers store
	 * as cfmPathGiven.
	 */
	private static boolean createCFMfromCFS(String arg, String templatePath) {
		BufferedWriter bufferedWriter = null;
		boolean cfmPathGiven = false;
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(arg));
			String crLine = null;
			StringBuffer allText = new StringBuffer();
			if (arg.toLowerCase().endsWith(".cfs")) {
				allText.append("<cfscript>");
			}
			while ((crLine = br.readLine()) != null) {
				// Lines starting with "#!/" are dropped, so a script file with an interpreter line
				// still compiles.
				if (!crLine.startsWith("#!/")) {
					allText.append(crLine + lineSeparator);
				}
			}
			if (arg.toLowerCase().endsWith(".cfs")) {
				allText.append("</cfscript>");
			}
			// srcGenPath may not exist yet, so the parent directories are created before writing.
			new File(templatePath).getParentFile().mkdirs();
			bufferedWriter = new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(templatePath), "UTF-8"));
			bufferedWriter.write(allText.toString());
			bufferedWriter.flush();
			cfmPathGiven = true;
		} catch (Exception e) {
			System.err.println(Ansi.ansi().fg(RED).a(e.getLocalizedMessage()).reset());
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (bufferedWriter != null) {
					bufferedWriter.close();
				}
			} catch (IOException e) {
			}
		}
		return cfmPathGiven;
	}

	/**
	 * Joins the classpath built from _context and the compiler's own classpath with the platform
	 * path separator. _context is assigned only in setupApplicationScope, so it depends on a prior
	 * run that reached that method.
	 */
	public String getBootStrapClassPath() {
		JavaCompiler compiler = new JavaCompiler();
		StringBuffer buf = new StringBuffer(JavaCompiler.createClasspath(_context));
		buf.append(File.pathSeparatorChar);
		buf.append(compiler.getClasspath());
		return buf.toString();
	}

	/**
	 * True when the lower-cased text starts like a variable name (lower-case letter, "$", "¢",
	 * "£", "¤" or "_") and contains no writeoutput, writedump, "{", "&", "++", "--" or "//", and
	 * does not start with "throw ". The text must not be empty, since charAt(0) would throw.
	 */
	private static boolean isVarConvention(String outputLineLC) {
		char firstChar=outputLineLC.charAt(0);
		if (outputLineLC.indexOf("writeoutput") == -1 && outputLineLC.indexOf("writedump") == -1 && outputLineLC.indexOf("{") == -1 && outputLineLC.indexOf("&") == -1 && 
				outputLineLC.indexOf("++") == -1 && outputLineLC.indexOf("--") == -1  && !outputLineLC.startsWith("throw ")
				&& outputLineLC.indexOf("//") == -1 &&
				((firstChar >= 'a' && firstChar <= 'z') || (firstChar >= 'a' && firstChar <= 'z') || firstChar == '$' || firstChar == '¢' || firstChar == '£' || firstChar == '¤' || firstChar == '_')) {
			return true;
		}
		return false;
	}
	
	/**
	 * True when the text starts with a digit, so a bare number such as "42" is printed by the
	 * REPL.
	 */
	private static boolean isNumberConvention(String outputLineLC) {
		char firstChar=outputLineLC.charAt(0);
		if (firstChar >= '0' && firstChar <= '9' ) {
			return true;
		}
		return false;
	}
	
	/**
	 * Flags a right-hand side starting with "=", "+", "-" or "*"; "foo == 22" is then treated as a
	 * comparison rather than an assignment.
	 */
	private static boolean isOperatorSymbol(char charName) {
		if(charName=='=' || charName=='+' || charName=='-' || charName=='*') {
			return true;
		}
		return false;
	}

	/**
	 * Compiles and runs one template with the given arguments. The first successful call also
	 * starts the server services. Errors are passed to the application's OnError handler when one
	 * exists, otherwise rethrown; an abort only ends the page.
	 */
	private void compileAndRun(String pagePath, List<String> cfmArgs, InputStream in, OutputStream out, String userLine)
			throws Throwable {
		// loadingServicesAtStartup is true only while the startup block below runs, and is cleared
		// again after the mail setup.
		CFService.loadingServicesAtStartup = false;
		if (!loadedServices) {
			CFService.loadingServicesAtStartup = true;
			// The servlet context is created once. The thread context class loader is switched to
			// its loader, and web.xml is parsed into it.
			if (application == null) {
				application = new CompilerContext();
				Thread.currentThread().setContextClassLoader(application.getClass().getClassLoader());
				application.setWebRoot(getWebRootPath());
				application.setWebInf(getWebInfPath());
				application.setAttribute("coldfusion.compiler.outputDir", getOutputDir());
				// The log directory is passed as the servlet temp directory, so setupLogDir must
				// have run first.
				application.setAttribute("jakarta.servlet.context.tempdir", new File(getLogDirPath()));
				application.setInitParameter("cftags", "/WEB-INF/cftags");
				Utils.parseWebXml(application);
			}
			String libPath = getCfRoot() + File.separatorChar + "lib";
			// The log service is created once and replaced only if the log directory has changed,
			// which happens when a REPL entry gave a new -logdir before the startup block
			// completed.
			if (ls == null) {
				ls = new LogService(new File(getCfRoot() + File.separatorChar + "lib" + File.separatorChar + "neo-logging.xml"), getLogDirPath(), true);
				ls.start();
				ServiceFactory.setLoggingService(ls);
			} else if(!ls.getLogDirectory().equals(getLogDirPath())) {
				ls.stop();
				ls = new LogService(new File(getCfRoot() + File.separatorChar + "lib" + File.separatorChar + "neo-logging.xml"), getLogDirPath(), true);
				ls.start();
				ServiceFactory.setLoggingService(ls);
			}
			// The license service runs in command-line compile mode and is registered with
			// ServiceFactory.
			if (licenseService == null) {
				licenseService = new LicenseServiceImpl(
						new File(getCfRoot() + File.separatorChar + "lib" + File.separatorChar + "license.properties"));
				licenseService.runAsCommandLineCompile(true);
				licenseService.start();
                ServiceFactory.setLicenseService(licenseService);
			}
			
			// A missing seed.properties is generated before the security service starts.
			File seed = new File(getCfRoot() + File.separatorChar + "lib" + File.separatorChar + "seed.properties");
			if (seed != null && !seed.exists()) {
				setSeedProp(getCfRoot());
			}
			
			// Security, scheduler and runtime services are built only while their fields are null,
			// so a repeated startup block does not recreate them. A security start failure is
			// logged and the session carries on.
			if (sc == null) {
				File config = new File(getCfRoot() + File.separatorChar + "lib" + File.separatorChar + "neo-security.xml");
				File password = new File(getCfRoot() + File.separatorChar + "lib" + File.separatorChar + "password.properties");
				File roles = new File(getCfRoot() + File.separatorChar + "lib" + File.separatorChar + "customroles.properties");
				SecurityHelper helper = new SecurityHelper(getCfRoot() + File.separatorChar + "bin" + File.separatorChar + "jvm.config", 
						getCfRoot() + File.separatorChar + "lib" + File.separatorChar + "coldfusion.policy", getCfRoot() + File.separatorChar + "lib" + File.separatorChar + "neo_jaas.policy", true);
				sc = new coldfusion.security.SecurityManager(config, password, roles, getCfRoot(), helper, null);
				try {
                    sc.start();
                    ServiceFactory.setSecurityService(sc);
				} catch (Exception e) {
					CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "Security", e.toString()), e);
				}
			}
			
			if (scheduler == null) {
				scheduler = new Scheduler();
				scheduler.start();
				ServiceFactory.setSchedulerService(scheduler);
			}
			// Each optional service from here on is set up in its own try block: a failure is
			// logged to the server log with the service name, and startup continues.
			try{
				CFService.setupWatchService();
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "WatchService",  ex.toString()), ex);
			}
			try{
				CFService.setupSql();
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "SQL",  ex.toString()), ex);
			}
			try{
				CFService.setupNoSql(null);
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "NoSQL", ex.toString()), ex);
			}
			// The runtime service is pointed at the install's wwwroot and CFIDE, whatever web root
			// was chosen for the template.
			if (rt == null) {
				String comMapperDir = getCfRoot() + File.separatorChar + "lib" + File.separatorChar + "neo-comobjmap.xml";
				rt = new RuntimeHelper(new File(getCfRoot() + File.separatorChar + "lib" + File.separatorChar + "neo-runtime.xml"), getCfRoot(), getworkingDir(), true);
				rt.setComMapperDir(comMapperDir);
				rt.setWebRoot(getCfRoot() + File.separatorChar + "wwwroot");
				rt.setWEBINF(getWebInfPath());
				rt.setCFIDE(getCfidePath());
				rt.setupServiceTagAttributesSubScope(getWebInfPath());
				rt.start();
				rt.setMappingsCFIDEPath(getCfRoot() + File.separatorChar + "wwwroot" + File.separatorChar + "CFIDE");
				ServiceFactory.setRuntimeService(rt);
			}
			try{
				CFService.setupClientStorage();
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "Client Storage",  ex.toString()), ex);
			}
			// A new metrics service is created and registered every time the startup block runs.
			MetricsService metricService = new CFMetricsService();
            ServiceFactory.setMetricsService(metricService);
			try{
				CFService.setupArchiveDeploy();
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "Archive/Deploy",  ex.toString()), ex);
			}
			try{
				CFService.setupCloudConfigService();
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "cloudConfig",  ex.toString()), ex);
			}
			try{
				CFService.setupVendorCredentialService();
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "vendorCredential",  ex.toString()), ex);
			}
			try{
				CFService.setupJaxrs(null);
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "JAXRS",  ex.toString()), ex);
			}

			// The registry is set up only when not running in a Lambda environment.
			try {
				if(!ServerlessUtil.isLambdaEnv())
					CFService.setupRegistry();
			} catch (Throwable ex) {
 				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "Registry", ex.toString()), ex);
 			}
			
			try {
				CFService.setupImageProviders(); 	
			} catch (Throwable ex) {
 				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "JAI", ex.toString()), ex);
			}
			
			// This call has no try block, so an error here ends compileAndRun with loadedServices
			// still false.
			CFService.startFelixContainer(libPath);
			
			try {
                CFService.setupFelixclassloader();
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "felixclassloader", ex.toString()), ex);
			}

			try {
				CFService.setupAdminAPI(null);
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "adminapi", ex.toString()), ex);
			}

			try{
			    CFService.setupAdministrator(null);
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "administrator", ex.toString()), ex);
			}

			try {
			    CFService.setupSessionStorageService(null);
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "redissessionstorage", ex.toString()), ex);
			}
			try {
				CFService.setupDebugging(null);	
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "debugger", ex.toString()), ex);
			}
			try {
				CFService.setupZip(null);
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "zip", ex.toString()), ex);
			}
			try {
				CFService.setupImageService(null);
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "image", ex.toString()), ex);
			}
			try {
				CFService.setupCachingService(null);
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "caching", ex.toString()), ex);
			}
			try {
				CFService.setupMongoDB(null);
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "cfmongodb", ex.toString()), ex);
			}
			try {
				CFService.setupExcelService(null);
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "spreadsheet", ex.toString()), ex);
			}
			try {
				CFService.setupXmlrpc(null, true);
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "axis", ex.toString()), ex);
			}
			try {
				CFService.setupGraphing(null); 
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "chart", ex.toString()), ex);
			}
			try {
				CFService.setupFeedService(null); 
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "feed", ex.toString()), ex);
			}
			try {
				CFService.setupLanguageService(null); 
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "java", ex.toString()), ex);
			}
			try {
				CFService.setupPrint(null); 
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "print", ex.toString()), ex);
			}
			try {
				CFService.setupSolr(null);
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "search", ex.toString()), ex);
			}
			try {
				CFService.setupDocument(null); 
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "document", ex.toString()), ex);
			}
			try {
				CFService.setupPresentationService(null); 
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "presentation", ex.toString()), ex);
			}
			try {
				CFService.setupEventProcessor(null); 
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "eventgateways", ex.toString()), ex);
			}
			try {
				CFService.setupDotNetService(null);
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "dotnet", ex.toString()), ex);
			}
			try {
				CFService.setupMonitoringService(null); 
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "pmtagent", ex.toString()), ex);
			}
			
			try {
				CFService.setupPDFGService(null); 
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "htmltopdf", ex.toString()), ex);
			}
			
			try {
				CFService.setupAwsLambdaService(null); 
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "awslambda", ex.toString()), ex);
			}
			try {
				CFService.setupSAMLService(null); 
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "saml", ex.toString()), ex);
			}
			try {
				CFService.setupS3Service(null); 
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "awss3", ex.toString()), ex);
			}
			try {
				CFService.setupS3OldService(null);
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "awss3legacy", ex.toString()), ex);
			}
			try {
				CFService.setupAzureBlobService(null); 
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "azureblob", ex.toString()), ex);
			}
			try {
				CFService.setupPDF(null);
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "pdf", ex.toString()), ex);
			}
			try {
				CFService.setupWebSocketService(null);
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "websocket", ex.toString()), ex);
			}
			try {
				CFService.setupORM(null);
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "orm", ex.toString()), ex);
			}
			try {
				CFService.setupORMSearch(null);
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "ormsearch", ex.toString()), ex);
			}
			try {
				CFService.setupAjax(null);
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "ajax", ex.toString()), ex);
			}
			try {
				CFService.setupDerbyService(null);
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "derby", ex.toString()), ex);
			}
			try {
				CFService.setupOracleDriverService(null);
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "oracle", ex.toString()), ex);
			}
			try {
				CFService.setupMySQLDriverService(null);
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "mysql", ex.toString()), ex);
			}
			try {
				CFService.setupDB2DriverService(null);
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "db2", ex.toString()), ex);
			}
			try {
				CFService.setupPostgreSQLDriverService(null);
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "postgresql", ex.toString()), ex);
			}
			try {
				CFService.setupSQLServerDriverService(null);
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "sqlserver", ex.toString()), ex);
			}
			try {
				CFService.setupSequeLinkODBC(null);
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "odbc", ex.toString()), ex);
			}
			try {
				CFService.setupCron(null);
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "scheduler", ex.toString()), ex);
			}
			try {
				CFService.setupFTPService(null);
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "ftp", ex.toString()), ex);
			}
			try {
				CFService.setupSQSService(null);
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "awssqs", ex.toString()), ex);
			}
			try {
				CFService.setupSNSService(null);
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "awssns", ex.toString()), ex);
			}
			try {
				CFService.setupServiceBusService(null);
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "azureservicebus", ex.toString()), ex);
			}
			try {
				CFService.setupDynamoDBService(null);
			} catch (Throwable ex) {
 				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "awsdynamodb", ex.toString()), ex);
			}
			try {
				CFService.setupReportService(null);
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "report", ex.toString()), ex);
			}
			try {
				CFService.setupExchangeService(null);
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "exchange", ex.toString()), ex);
			}
			try {
				CFService.setupSharePointService(null);
			} catch (Throwable ex) {
				CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "sharepoint", ex.toString()), ex);
			}
			// Image I/O plugins on the application classpath are registered, and lib_dir and
			// log_dir are published as system properties.
			IIORegistry.getDefaultInstance().registerApplicationClasspathSpis();
			System.setProperty("lib_dir", getCfRoot() + File.separatorChar + "lib" + File.separatorChar);
			System.setProperty("log_dir", getLogDirPath());
		}

		// Request and response wrap the given streams; main passes System.in and System.out.
		CLIRequest request = new CLIRequest(in);
		CLIResponse response = new CLIResponse(out);
		
		if (fusionContext == null) {
			fusionContext = new CLIFusionContext();
		}
		// A path that exists as given is made absolute; otherwise it is looked up under the web
		// root. For web root "/home/u/" and "a.cfm", "/home/u/a.cfm" must exist or
		// FileNotFoundException is thrown.
		File fpagePath = new File(pagePath);
		String canonPath;
		if (fpagePath.exists()) {
			canonPath = fpagePath.getAbsolutePath();
		} else {
			canonPath = getWebRootPath() + pagePath;
			if (!new File(canonPath).exists()) {
				throw new FileNotFoundException("File not found:" + pagePath);
			}
		}

		// The page path is also stored as the include servlet path on the request, then the
		// servlet objects are bound and the context becomes current for this thread.
		fusionContext.setPagePath(canonPath);
		request.setAttribute("jakarta.servlet.include.servlet_path", canonPath);
		fusionContext.setServletObjects(application, request, response);
		FusionContext.setCurrent(fusionContext);
		// Output is restricted to cfoutput blocks and then one is opened, so plain script output
		// is emitted.
		fusionContext.SymTab_initForRequest(false);
		fusionContext.pageContext.getCFOutput().enablecfoutputonly(true);
		fusionContext.pageContext.getCFOutput().cfoutput(true);
		// The page context from the first run is installed into every later run, keeping the same
		// object for the whole session.
		replPageContext = replPageContext == null ? fusionContext.pageContext : replPageContext;
		fusionContext.pageContext = replPageContext;
		// Each argument is added to a fresh CLIBridge, which is bound as the CLI scope and as
		// "CLI" in the hidden scope.
		CLIBridge cliScope = new CLIBridge();
		if (cfmArgs.size() > 0) {
			for (String cfmArg : cfmArgs) {
				cliScope.addArg(cfmArg);
			}
		}
		fusionContext.SymTab_setCLIScope(cliScope);
		fusionContext.pageContext.getFusionContext().hiddenScope.put("CLI", cliScope);
		AppEventInvoker appProxy = null;
		ApplicationScope appScope = null;
		// Mappings are switched on for the run; the previous setting is restored in the finally
		// block.
		boolean oldUseMappings = fusionContext.setUseMappings(true);
		try {
			// Templates under java.io.tmpdir, which covers REPL input and converted .cfs files,
			// get no application; the others may fire onApplicationStart.
			if (!pagePath.startsWith(System.getProperty("java.io.tmpdir"))) {
				appScope = setupApplicationScope(fusionContext);
				if (appScope != null) {
					appProxy = appScope.getEventInvoker();
					if (appProxy != null)
						appProxy.onApplicationStart(noArgs, fusionContext);
				}
			}
			// Mail and secure-profile setup run only after the application step, and reaching this
			// point marks the services as loaded.
			if (!loadedServices) {
				try {
					CFService.setupMail(null);
				} catch (Throwable ex) {
					CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "Mail",  ex.toString()), ex);
				}
				
				try {
					CFService.setupSecureProfileService();
				} catch (Throwable ex) {
					CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "SecureProfile", ex.toString()), ex);
				}
				
				loadedServices = true;
				CFService.loadingServicesAtStartup = false;
			}
			InternalIncludeTag cfinclude = new InternalIncludeTag();
			cfinclude.setPageContext(fusionContext.pageContext);
			cfinclude.setParent(fusionContext.parentTag);
			// If the template path cannot be set and userLine is present, the file is rewritten
			// with the user's unwrapped text and the path is set again. A failure on that second
			// attempt propagates.
			try {
				cfinclude.setTemplatePath(fusionContext.getPagePath());
			} catch (Exception e) {
				if (userLine != null) {
					IOUtils.saveFile(new File(pagePath), "<cfscript>" + lineSeparator + userLine + lineSeparator + "</cfscript>");
					cfinclude.setTemplatePath(fusionContext.getPagePath());
				}
			}
			cfinclude.doStartTag();
		} catch (Throwable e) {
			fusionContext.pageContext.getOut().println();
			fusionContext.pageContext.flushOutput();
			if (!(e instanceof AbortException)) {
				if (appProxy != null && appProxy.isMethodPresent("OnError")) {
					appProxy.onError(new Object[] { e, "" }, fusionContext);
				} else {
					CustomException ec = null;
					if (e instanceof CustomException) {
						ec = (CustomException) e;
						// A CustomException with code CFACCESSDENIED is thrown again with a
						// localized message, keeping its type, detail, code and extended info.
						if (ec.code != null && ec.code.equals("CFACCESSDENIED")) {
							ec = new CustomException(ec.getType(),
									RB.getString(CLI.class, "CLI.cfaccessdenied"),
									ec.getDetail(), ec.code, ec.getExtendedInfo());
							throw ec;
						}
					}
					throw e;
				}
			}
		} finally {
			if (appProxy != null) {
				appProxy.onApplicationEnd(noArgs);
			}
			fusionContext.setUseMappings(oldUseMappings);
			if (appScope != null) {
				ApplicationScopeTracker.cleanUp(appScope);
			}
			// The scheduler is stopped after every run; since its field stays non-null, later runs
			// do not start it again.
			scheduler.stop();
		}
		// A final newline is written and output flushed so the console prompt starts on a new
		// line.
		fusionContext.pageContext.getOut().println();
		fusionContext.pageContext.flushOutput();
	}
	
	/**
	 * Writes seed.properties with a 16-character seed and the AES/CBC/PKCS5Padding algorithm name.
	 * A null hash means nothing is written, and a write failure returns quietly.
	 */
	private void setSeedProp(String coldfusionHome) {
		File seedPropertiesFile = new File(coldfusionHome + "/lib/seed.properties");
		if (seedPropertiesFile != null && !seedPropertiesFile.exists()) {
			String digest = hash();
			if (digest != null) {
				// hash returns 64 hex characters for a SHA-256 digest; the first 16 of them come
				// from the first 8 digest bytes.
				digest = digest.substring(0, 16);

				seedPropertiesFile.setExecutable(false, false);
				seedPropertiesFile.setReadable(true, true);
				seedPropertiesFile.setWritable(true, true);
				FileWriter writer = null;

				try {
					writer = new FileWriter(seedPropertiesFile);
					writer.write("seed=" + digest + "\n");
					writer.write("algorithm=AES/CBC/PKCS5Padding");
				} catch (Exception e) {
					return;
				} finally {
					if (writer != null) {
						try {
							writer.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
	}
	
	/**
	 * Hashes 20 random bytes with SHA-256 and returns the digest as upper-case hex, or null if the
	 * algorithm or encoding is not available.
	 */
	public String hash() {
		// The random bytes become a String in the platform default charset before being encoded as
		// UTF-8 for the digest.
		String string = new String(generateRandom());
		String encoding = "UTF-8";
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
		digest.reset();
		byte[] input;
		try {
			input = string.getBytes(encoding);
			digest.update(input);
			input = digest.digest();
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		return stringify(input);
	}
	
	/**
	 * Returns 20 bytes drawn from a new SecureRandom.
	 */
	public static byte[] generateRandom() {
		int numBytes = 20;
		Random r = new SecureRandom();
        byte[] salt= new byte[numBytes];
        r.nextBytes(salt);
        return salt;
	}

	/**
	 * Converts bytes to upper-case hex, two digits per byte. For 0x3C the high nibble 3 gives '3'
	 * and the low nibble 12 gives 'A' + 2 = 'C', so the result is "3C"; a negative byte such as -1
	 * gives "FF" because of the masks.
	 */
	public static String stringify(byte[] buf) {
		StringBuffer sb = new StringBuffer(buf.length * 2);
		int i, h, l;
		for (i = 0; i < buf.length; i++) {
			h = (buf[i] & 0xf0) >> 4;
			l = (buf[i] & 0x0f);
			// convert each nibble to an upper-case hex digit
			sb.append((char) ((h > 9) ? ('A' + h - 10) : '0' + h));
			sb.append((char) ((l > 9) ? ('A' + l - 10) : '0' + l));
		}
		return sb.toString();
	}
	
	/**
	 * Finds the application file for the current page and connects its scope. Returns the
	 * ApplicationScope for a component-style application, or null when there is no compiled page
	 * class, no application file, an application .cfm (which is just included), or a
	 * non-application scope.
	 */
	private ApplicationScope setupApplicationScope(FusionContext fusionContext) throws Throwable {
		// The servlet context is remembered here, and this is the only place
		// getBootStrapClassPath's context comes from.
		_context = fusionContext.getServletContext();
		Class basePageClass = TemplateClassLoader.findClass(fusionContext.getServletContext(), fusionContext.getPagePath());
		if(basePageClass==null) {
			return null;
		}
		TemplateClassLoader basePageClassLoader = (TemplateClassLoader) basePageClass.getClassLoader();
		// The search uses the page's TemplateClassLoader and the web root chosen in main.
		File appPathFile = TemplateClassLoader.findApplicationFile(basePageClassLoader, getWebRootPath());
		String applicationPath = null;
		if(appPathFile!=null) {
			applicationPath = appPathFile.getPath();
		}
		if (applicationPath == null)
			return null;
		if (applicationPath.toLowerCase().endsWith(".cfm")) {
			InternalIncludeTag cfinclude = new InternalIncludeTag();
			cfinclude.setPageContext(fusionContext.pageContext);
			cfinclude.setParent(fusionContext.parentTag);
			cfinclude.setTemplatePath(applicationPath);
			cfinclude.doStartTag();
			return null;
		}
		// For a component application the application path becomes the web root and application
		// events are enabled before the AppEventInvoker is built.
		fusionContext.setApplicationPath(getWebRootPath());
		fusionContext.setApplicationEventEnableStatus(true);
		AppEventInvoker appProxy = new AppEventInvoker(applicationPath, true);
		AppHelper appHelper = new AppHelper(fusionContext.pageContext, appProxy.getThisScope(), fusionContext);
		fusionContext.setAppHelper(appHelper);
		// connectApplication yields the scope; the invoker is attached so compileAndRun can fire
		// start, error and end events from it.
		Scope scope = appHelper.connectApplication();
		if (scope instanceof ApplicationScope) {
			ApplicationScope appScope = (ApplicationScope) scope;
			appScope.setEventInvoker(appProxy);
			appHelper.applyAppSettings(appScope);
			Map appSetting = appScope.getApplicationSettingsMap();
			// A "javasettings" entry in the application settings gives the application its own
			// class loader helper.
			Map javaSetting = (Map) appSetting.get("javasettings");
			if (javaSetting != null) {
				AppClassLoaderHelper appClassLoaderHelper = new AppClassLoaderHelper();
				appClassLoaderHelper.init(javaSetting, applicationPath);
				appScope.setAppClassLoaderHelper(appClassLoaderHelper);
			}
			// The pass-array-by-reference setting is copied onto the context before the scope is
			// returned.
			fusionContext.setPassArrayByReference(appScope.getApplicationSettings().getPassArrayByReference());
			return appScope;
		}
		return null;
	}

	/**
	 * When no -outputdir was given, the compiled-class directory defaults to a fixed subpath
	 * ending in ColdFusion/cfclasses under java.io.tmpdir. Either way the directory is created if
	 * missing.
	 */
	private void setupOutputDir() {
		String outputDir = getOutputDir();
		if (outputDir == null) {
			// Set output dir to temp directory
			outputDir = System.getProperty("java.io.tmpdir");
			if (!outputDir.endsWith("\\") && !outputDir.endsWith("/")) {
				outputDir = outputDir + File.separator;
			}
			outputDir = outputDir + "Adobe" + File.separator + "ColdFusion" + File.separator + "cfclasses";
			setOutputDir(outputDir);
		}
		File classesDir = new File(outputDir);
		if (!classesDir.exists()) {
			classesDir.mkdirs();
		}
	}

	/**
	 * When no -logdir was given, logs default to a fixed subpath ending in ColdFusion/logs under
	 * java.io.tmpdir. The directory is created if missing, before LogService is pointed at it.
	 */
	private void setupLogDir() {
		String logDir = getLogDirPath();
		if (logDir == null) {
			logDir = System.getProperty("java.io.tmpdir");
			if (!logDir.endsWith("\\") && !logDir.endsWith("/")) {
				logDir = logDir + File.separator;
			}
			logDir = logDir + "Adobe" + File.separator + "ColdFusion" + File.separator + "logs";
			setLogDirPath(logDir);
		}
		File logDirFile = new File(logDir);
		if (!logDirFile.exists()) {
			logDirFile.mkdirs();
		}
	}

	/**
	 * Reads the static root, so all instances share it.
	 */
	private String getCfRoot() {
		return cfRoot;
	}

	private void setCfRoot(String cf_root) {
		CLI.cfRoot = cf_root;
	}
	
	private String getworkingDir() {
		return workingDir;
	}
	
	private void setworkingDir(String workingDir) {
		CLI.workingDir = workingDir;
	}

	private String getWebRootPath() {
		return webRootPath;
	}

	private void setWebRootPath(String webRootPath) {
		this.webRootPath = webRootPath;
	}

	private String getWebInfPath() {
		return webInfPath;
	}

	private void setWebInfPath(String webInfPath) {
		this.webInfPath = webInfPath;
	}
	
	private String getCfidePath() {
		return cfidePath;
	}

	private void setCfidePath(String cfidePath) {
		this.cfidePath = cfidePath;
	}

	private String getLogDirPath() {
		return logDirPath;
	}

	private void setLogDirPath(String logDirPath) {
		this.logDirPath = logDirPath;
	}

	private String getOutputDir() {
		return outputDir;
	}

	private void setOutputDir(String outputDir) {
		this.outputDir = outputDir;
	}
	
	 /**
	  * Fusion context used for command-line runs; compileAndRun creates it once and reuses it.
	  */
	 public static class CLIFusionContext extends FusionContext {
	 
	 /**
	  * The cookie scope is taken from the page context's "COOKIE" attribute.
	  */
	 protected Scope _getCookieScope() { return (Scope)pageContext.findAttribute("COOKIE"); }
	 
	 }  

}
