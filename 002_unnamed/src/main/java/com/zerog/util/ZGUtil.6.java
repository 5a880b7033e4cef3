/*
 * Static helpers for an installer runtime: two string escaping schemes (backslash escapes for
 * external property values, and escape char plus u plus four hex digits in encode/decode), command
 * line splitting with platform-specific quoting, and process launching. A command line string goes
 * through getArgArray into tokens. formatCommandsForPlatform then rewrites those tokens in place
 * according to the MACOS, WIN32 and MRJ_20 flags. execCommandLine splits the result into a program
 * and its arguments for commandExec, which runs a ProcessRunner on its own thread and reports
 * through CommandResult. The static platform flags are shared state that also pick the path
 * separator in stripDotDots. The other methods map platform, shell and architecture codes to
 * names, format byte counts, compare byte arrays, build a Locale from an id, and hold the designer
 * console flag and the file dialog start directory.
 */
package com.zerog.util;
import com.zerog.ia.installer.util.Preferences;
import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;
import unnamed.CommandLineTokenizer;
import unnamed.MacPathConverter;
import unnamed.PlatformFile;
import unnamed.ProcessRunner;

public class ZGUtil {
  /**
   * Mutable global flag, read and written only through isDesignerConsoleMode and
   * setDesignerConsoleMode in this class.
   */
  public static boolean DESIGNER_CONSOLE_MODE = false;
  public static final boolean MACOS;
  /**
   * The platform flags choose the branches in execCommandLine, execMacCommandLine,
   * formatCommandsForPlatform and stripDotDots; when none of UNIX, MACOSX or WIN32 is set,
   * execCommandLine runs nothing.
   */
  public static final boolean MACOSX;
  public static final boolean WIN32;
  public static final boolean UNIX;
  public static boolean MRJ_20;
  /**
   * Lookup table for toHex, indexed by a nibble from 0 to 15.
   */
  public static char[] hexDigit;
  private static String fileDialogStartingDir;

  /**
   * Every element is followed by the delimiter, including the last one, so {"a","b"} with ","
   * gives "a,b,". Both a null array and an empty array give null, and a null element would throw.
   */
  public static String getDelimitedString(String[] strings, String delimiter) {
    int capacity = 0;
    if (strings == null) {
      return null;
    } else if (strings.length == 0) {
      return null;
    } else {
      // The starting size is a guess based on the first string; ensureCapacity in the loop grows
      // the buffer when later strings are longer.
      StringBuffer buffer = new StringBuffer((strings[0].length() + delimiter.length()) * strings.length);

      for(int index = 0; index < strings.length; ++index) {
        capacity += strings[index].length() + delimiter.length();
        buffer.ensureCapacity(capacity);
        buffer.append(strings[index]);
        buffer.append(delimiter);
      }

      return buffer.toString();
    }
  }

  /**
   * Every element must be a String, or copyInto throws ArrayStoreException; an empty vector gives
   * null through the array overload.
   */
  public static String getDelimitedString(Vector vector, String delimiter) {
    String[] strings = new String[vector.size()];
    vector.copyInto(strings);
    return getDelimitedString(strings, delimiter);
  }

  /**
   * Only the system property names are lower-cased before comparing, so the caller must pass the
   * name in lower case. The first match in enumeration order wins, and null is returned when
   * nothing matches.
   */
  public static String systemGetPropertyNoCase(String name) {
    Enumeration names = System.getProperties().propertyNames();
    while(names.hasMoreElements()) {
      String propertyName = (String)names.nextElement();
      if (propertyName.toLowerCase().equals(name)) {
        return System.getProperty(propertyName);
      }
    }

    return null;
  }

  public static String decodeExternalProperty(String value) {
    StringBuffer buffer = null;
    int copyStart = 0;
    int length = value.length();
    int index = 0;

    boolean done;
    // Each pass jumps to the next backslash; index += 2 then skips the escape pair so that an
    // escaped backslash is not read again as the start of a new escape.
    for(done = false; !done && (index = value.indexOf("\\", index)) != -1; index += 2) {
      // A backslash as the last character cannot start an escape, so scanning stops and the tail
      // copy below keeps it as written.
      if (index >= length - 1) {
        done = true;
      } else {
        if (buffer == null) {
          buffer = new StringBuffer(length);
        }

        buffer.append(value.substring(copyStart, index));
        // Any other escaped character falls to the empty default branch, so the backslash and the
        // character after it are both dropped.
        copyStart = index + 2;
        switch(value.charAt(index + 1)) {
          case '\\' -> buffer.append('\\');
          case '"' -> buffer.append("\"");
          case 'n' -> buffer.append('\n');
          case 'u' -> {
            int position = index + 2;
            int code = 0;
            int digits = 0;

            while(digits < 4 && position < length) {
              char hexChar = value.charAt(position);
              int offset;
              if ((offset = getOffset(hexChar)) != -1) {
                // The offset turns an ASCII hex digit into its value; for example 'C' is 67, 67 -
                // 55 = 12, and code shifts left one nibble for each digit.
                code = (code << 4) + hexChar - offset;
                ++position;
                ++digits;
                continue;
              }

              // not a hex digit: keep the escape as written
              buffer.append("\\u");

              for(; digits > 0; --digits) {
                buffer.append(value.charAt(position - digits));
              }

              // -1 marks that the digits were already copied back as text, so no character is
              // appended below.
              code = -1;
              break;
            }

            if (code != -1) {
              buffer.append((char)code);
            }

            copyStart = index + 6;
          }
          default -> {
          }
        }
      }
    }

    // Copies whatever follows the last escape; this runs only when at least one escape was seen.
    if (copyStart <= length && buffer != null) {
      buffer.append(value.substring(copyStart, length));
    }

    return buffer == null ? value : buffer.toString();
  }

  /**
   * Returns the amount to subtract from an ASCII hex digit to get its value, or -1 when the
   * character is not hex: '7' (55) - 48 = 7, 'B' (66) - 55 = 11, 'b' (98) - 87 = 11.
   */
  private static int getOffset(int character) {
    if (character >= 48 && character <= 57) {
      return 48;
    } else if (character >= 65 && character <= 70) {
      return 55;
    } else {
      return character >= 97 && character <= 102 ? 87 : -1;
    }
  }

  /**
   * Escapes newline, carriage return, tab, form feed, double quote and escapeChar by writing
   * escapeChar before a letter or the quote; with escapeChar '\\' a tab becomes \t and a backslash
   * becomes \\. The buffer is only built at the first special character, so text without one comes
   * back unchanged.
   */
  public static String encodeExternalProperty(String value, char escapeChar) {
    StringBuffer buffer = null;
    int length = value.length();
    int copyStart = 0;

    int index;
    char character;
    for(index = 0; index < length; ++index) {
      character = value.charAt(index);
      if (character == '\n' || character == '\r' || character == '\t' || character == '\f' || character == '"' || character == escapeChar) {
        if (buffer == null) {
          // The buffer starts from the plain text before the first special character; later
          // matches append only the run since the previous one.
          buffer = new StringBuffer(value.substring(copyStart, index));
        } else {
          buffer.append(value.substring(copyStart, index));
        }

        buffer.append(escapeChar);
        switch(character) {
          case '\f' -> buffer.append('f');
          case '\n' -> buffer.append('n');
          case '\r' -> buffer.append('r');
          case '\t' -> buffer.append('t');
          case '"' -> buffer.append('"');
          default -> {
          }
        }

        // For the escape character itself the switch appends nothing, so a backslash is added here
        // after escapeChar.
        if (character == escapeChar) {
          buffer.append("\\");
        }

        copyStart = index + 1;
      }
    }

    if (buffer == null) {
      return value;
    } else {
      // Appends the plain run after the last escaped character when there is one.
      if (copyStart != index) {
        buffer.append(value.substring(copyStart, index));
      }

      return new String(buffer);
    }
  }

  /**
   * Replaces each selected character with escapeChar, 'u' and four hex digits of its 16-bit value,
   * high nibble first. Characters at 128 or above are always escaped; the special characters
   * (including both quote kinds) are escaped only when escapeSpecialChars is set, and escapeChar
   * itself only when escapeEscapeChar is set.
   */
  public static String encode(String value, boolean escapeEscapeChar, boolean escapeSpecialChars, char escapeChar) {
    StringBuffer buffer = null;
    int length = value.length();
    int copyStart = 0;

    int index;
    char character;
    for(index = 0; index < length; ++index) {
      character = value.charAt(index);
      if (character >= 128 || escapeSpecialChars && (character == '\n' || character == '\r' || character == '\t' || character == '\f' || character == '"' || character == '\'') || escapeEscapeChar && character == escapeChar) {
        if (buffer == null) {
          buffer = new StringBuffer(value.substring(copyStart, index));
        } else {
          buffer.append(value.substring(copyStart, index));
        }

        buffer.append(escapeChar);
        buffer.append('u');
        buffer.append(toHex(character >> 12 & 15));
        buffer.append(toHex(character >> 8 & 15));
        buffer.append(toHex(character >> 4 & 15));
        buffer.append(toHex(character >> 0 & 15));
        copyStart = index + 1;
      }
    }

    if (buffer == null) {
      return value;
    } else {
      if (copyStart != index) {
        buffer.append(value.substring(copyStart, index));
      }

      return new String(buffer);
    }
  }

  public static String decode(String value, char escapeChar) {
    StringBuffer buffer = null;
    int length = value.length();
    int copyStart = 0;

    int index;
    int code;
    int offset;
    outer:
    for(index = 0; index < length; ++index) {
      if (value.charAt(index) == escapeChar && index + 5 < length && value.charAt(index + 1) == 'u') {
        if (buffer == null) {
          buffer = new StringBuffer(value.substring(copyStart, index));
        } else {
          buffer.append(value.substring(copyStart, index));
        }

        code = 0;

        for(offset = 2; offset < 6; ++offset) {
          char hexChar = value.charAt(index + offset);
          switch(hexChar) {
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
              // The digits build code one nibble at a time: for 0041, code goes 0, 0, 4, then
              // 4*16+1 = 65.
              code = (code << 4) + hexChar - 48;
              break;
            case 'A':
            case 'B':
            case 'C':
            case 'D':
            case 'E':
            case 'F':
              code = (code << 4) + 10 + hexChar - 65;
              break;
            case 'a':
            case 'b':
            case 'c':
            case 'd':
            case 'e':
            case 'f':
              code = (code << 4) + 10 + hexChar - 97;
              break;
            default:
              // With a non-hex digit, the text before the escape is already in the buffer; moving
              // copyStart back to index lets the escape be copied later as written.
              copyStart = index;
              continue outer;
          }
        }

        buffer.append((char)code);
        // Skips the five remaining characters of the escape; the loop increment moves past the
        // last one.
        index += 5;
        copyStart = index + 1;
      }
    }

    if (buffer == null) {
      return value;
    } else {
      if (copyStart != index) {
        buffer.append(value.substring(copyStart, index));
      }

      return new String(buffer);
    }
  }

  /**
   * Masking with 15 keeps the index inside the 16-entry table for any int.
   */
  public static char toHex(int nibble) {
    return hexDigit[nibble & 15];
  }

  /**
   * Keeps, in order, only the arguments for which File.exists is true, which includes directories
   * as well as files.
   */
  public static String[] removeNonFileArgs(String[] args) {
    Vector fileArgs = new Vector();

    for(int index = 0; index < args.length; ++index) {
      File file = new File(args[index]);
      if (file.exists()) {
        fileArgs.addElement(args[index]);
      }
    }

    String[] result = new String[fileArgs.size()];
    fileArgs.copyInto(result);
    return result;
  }

  /**
   * formatCommandLine splits the string and applies the platform quoting before it is run; the
   * debug argument is passed on as false.
   */
  public static boolean execCommandLine(String commandLine, boolean unusedFlag, boolean waitForCompletion, String workingDirectory, boolean useLaunchHelper) {
    String[] commands = formatCommandLine(commandLine);
    return execCommandLine(commands, waitForCompletion, workingDirectory, false, useLaunchHelper);
  }

  public static boolean execCommandLine(String commandLine, boolean waitForCompletion, String workingDirectory, boolean useLaunchHelper) {
    String[] commands = formatCommandLine(commandLine);
    return execCommandLine(commands, waitForCompletion, workingDirectory, false, useLaunchHelper);
  }

  public static boolean execCommandLine(String commandLine, boolean waitForCompletion, String workingDirectory, boolean debug, boolean useLaunchHelper) {
    String[] commands = formatCommandLine(commandLine);
    return execCommandLine(commands, waitForCompletion, workingDirectory, debug, useLaunchHelper);
  }

  /**
   * commands[0] is the program and the rest are its arguments, so the array must have at least one
   * entry or building the argument array throws. The result is the started flag from commandExec,
   * which stays false unless the call waited and the runner reached STATE_COMPLETE.
   */
  public static boolean execCommandLine(String[] commands, boolean waitForCompletion, String workingDirectory, boolean debug, boolean useLaunchHelper) {
    boolean succeeded = false;
    if (!UNIX && !MACOSX) {
      if (WIN32) {
        String toolsDir;
        // At design time the tools directory is the nativetools/windows folder under the resource
        // directory, and removeDoubleSlashes merges the joined separators; otherwise the resource
        // directory itself is used.
        if (Beans.isDesignTime()) {
          toolsDir = removeDoubleSlashes(PlatformFile.pathOf(getResourceDirectory()) + File.separator + "nativetools" + File.separator + "windows");
        } else {
          toolsDir = PlatformFile.pathOf(getResourceDirectory());
        }

        if (useLaunchHelper) {
          // run the command through the launch helper executable
          String program = toolsDir + File.separator + "ZGWin32LaunchHelper.exe";
          // With the launch helper, the helper executable becomes the program and the whole
          // original command, including its own program name, becomes the helper's argument list.
          String[] helperCommands = new String[commands.length + 1];
          helperCommands[0] = program;

          for(int index = 0; index < commands.length; ++index) {
            helperCommands[index + 1] = commands[index];
          }

          program = helperCommands[0];
          String[] arguments = new String[helperCommands.length - 1];

          for(int index = 1; index < helperCommands.length; ++index) {
            arguments[index - 1] = helperCommands[index];
          }

          succeeded = commandExec(program, arguments, waitForCompletion).started;
        } else {
          String program = commands[0];
          String[] arguments = new String[commands.length - 1];

          for(int index = 1; index < commands.length; ++index) {
            arguments[index - 1] = commands[index];
          }

          succeeded = commandExec(program, arguments, waitForCompletion).started;
        }
      }
    } else {
      String[] arguments = new String[commands.length - 1];

      for(int index = 1; index < commands.length; ++index) {
        arguments[index - 1] = commands[index];
      }

      succeeded = commandExec(commands[0], arguments, waitForCompletion).started;
    }

    return succeeded;
  }

  /**
   * The runner always captures output and runs on a new thread. Only when waitForCompletion is set
   * does the call join the thread and fill in the result, so a call that does not wait returns the
   * defaults: started false, exit code -1 and null output buffers.
   */
  public static CommandResult commandExec(String command, String[] arguments, boolean waitForCompletion) {
    CommandResult result = new CommandResult();
    ProcessRunner runner = new ProcessRunner(command);
    runner.setCaptureOutput(true);
    runner.setWaitOnRun(waitForCompletion);
    runner.setRunInTerminal2(false);
    runner.setArguments(arguments);
    Thread thread = new Thread(runner);
    thread.start();
    if (waitForCompletion) {
      try {
        thread.join();
        // started is true only when the runner ended in STATE_COMPLETE; the exit code is copied
        // only when the runner has one, so -1 remains otherwise.
        result.started = runner.getState() == ProcessRunner.STATE_COMPLETE;
        if (runner.getExitCode() != null) {
          result.exitCode = runner.getExitCode();
        }

        result.output = runner.getStdoutBuffer();
        result.errorOutput = runner.getStderrBuffer();
      } catch (InterruptedException e) {
        // An interrupted join is reported on stderr, and the result keeps its defaults.
        System.err.println(e.getClass().getName() + ": " + e.getMessage());
      }
    }

    return result;
  }

  /**
   * Puts a backslash before every space, so "a b" becomes "a\ b"; other characters are copied as
   * they are.
   */
  public static String escapeSpaces(String value) {
    StringBuffer buffer = new StringBuffer();

    for(int index = 0; index < value.length(); ++index) {
      if (value.charAt(index) == ' ') {
        buffer.append("\\ ");
      } else {
        buffer.append(value.charAt(index));
      }
    }

    return buffer.toString();
  }

  /**
   * Launches through Runtime.exec with a null environment, which inherits the current one, and
   * never waits for the process.
   */
  public static boolean execMacCommandLine(String[] commands, boolean waitForCompletion, String workingDirectory, boolean verbose) {
    // On MACOS, arguments that are not existing files are dropped, except when the program is
    // "java" and MRJ_20 is false.
    if (MACOS && (!commands[0].equals("java") || MRJ_20)) {
      commands = removeNonFileArgs(commands);
    }

    // An empty command after filtering counts as success, and nothing is launched.
    if (commands.length <= 0) {
      if (verbose) {
        System.err.println("No arguments to exec, skipping...");
      }

      return true;
    } else {
      try {
        if (verbose) {
          System.err.println("Arguments to exec");

          for(int index = 0; index < commands.length; ++index) {
            System.err.println("Arg " + index + ": " + '|' + commands[index] + '|');
          }
        }

        if (verbose) {
          System.err.println("EXEC 1----------------------------- BEGIN");
        }

        Runtime.getRuntime().exec(commands, (String[])null);
      } catch (IOException e) {
        // The argument list is printed here only when verbose mode has not already printed it.
        if (!verbose) {
          System.err.println("Arguments to exec");

          for(int index = 0; index < commands.length; ++index) {
            System.err.println("Arg " + index + ": " + '|' + commands[index] + '|');
          }
        }

        System.err.println("EXEC ------------------------------ ERROR");
        System.err.println("Error executing command:\n    " + e);
        System.err.println("EXEC ------------------------------ END");
        return false;
      }

      System.err.println("not waiting for process to complete.");
      if (verbose) {
        System.err.println("EXEC ------------------------------ END");
      }

      return true;
    }
  }

  /**
   * Only tokens whose type is -10, -11 or -12 are kept, in order; any other token type is dropped.
   * If the tokenizer throws, the stack trace is printed and the tokens read so far are still
   * returned.
   */
  public static String[] getArgArray(String commandLine) {
    Vector args = new Vector();
    CommandLineTokenizer tokenizer = new CommandLineTokenizer(new StringReader(commandLine));

    try {
      String token;
      while((token = tokenizer.nextToken()) != null) {
        if (tokenizer.getTokenType() == -10) {
          args.addElement(token);
        } else if (tokenizer.getTokenType() == -11) {
          args.addElement(token);
        } else if (tokenizer.getTokenType() == -12) {
          args.addElement(token);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    String[] result = new String[args.size()];
    args.copyInto(result);
    return result;
  }

  /**
   * The array is changed in place by formatCommandsForPlatform before it is returned.
   */
  public static String[] formatCommandLine(String commandLine) {
    String[] args = getArgArray(commandLine);
    formatCommandsForPlatform(args);
    return args;
  }

  /**
   * Rewrites the array in place; a null or empty array is left untouched. On MACOS each entry is
   * converted only when MRJ_20 is set. On WIN32 the quoting depends on whether the program ends in
   * .exe or .bat, and any other program is left unquoted.
   */
  public static void formatCommandsForPlatform(String[] commands) {
    if (commands != null && commands.length != 0) {
      if (MACOS) {
        for(int index = 0; index < commands.length; ++index) {
          if (MRJ_20) {
            commands[index] = MacPathConverter.convert(commands[index]);
          }
        }
      } else if (WIN32) {
        boolean quotedArgument;
        for(int index = 0; index < commands.length; ++index) {
          if (commands[index].length() == 0) {
            // Empty arguments become a pair of quotes, so every entry has a first character for
            // the charAt(0) checks below.
            commands[index] = "\"\"";
          }
        }

        if (commands[0].toLowerCase().endsWith(".exe")) {
          for(int index = 0; index < commands.length; ++index) {
            // For an .exe, every entry, the program included, that holds a space and does not
            // already start with a quote is wrapped in quotes.
            if (commands[index].charAt(0) != '"' && commands[index].indexOf(" ") != -1) {
              commands[index] = '"' + commands[index] + '"';
            }
          }
        } else if (commands[0].toLowerCase().endsWith(".bat")) {
          quotedArgument = false;

          // For a .bat, the arguments are scanned from last to first, never reaching index 0, and
          // quotedArgument records whether any of them was quoted.
          for(int index = commands.length - 1; index > 0; --index) {
            if (commands[index].charAt(0) != '"' && commands[index].indexOf(" ") != -1) {
              quotedArgument = true;
              commands[index] = '"' + commands[index] + '"';
            }
          }

          if (commands[0].charAt(0) != '"' && commands[0].indexOf(" ") != -1) {
            // When an argument was quoted, a program path with spaces is converted through
            // PlatformFile.toBatchPath instead of being wrapped in quotes.
            if (quotedArgument) {
              commands[0] = PlatformFile.toBatchPath(commands[0]);
            } else {
              commands[0] = '"' + commands[0] + '"';
            }
          }
        }
      }

    }
  }

  public static String stripDotDots(String path) {
    return stripDotDots(path, "", 0);
  }

  /**
   * Removes ".." segments by recursion. depth counts the pending "..", and suffix collects the
   * text already processed to the right. The separator is "/" only on UNIX and backslash
   * elsewhere. Example with "/": "/a/b/../c" splits at the last ".." into "/a/b/.." with suffix
   * "c". Removing ".." gives "/a/b" with depth 1, removing one segment gives "/a", and the result
   * is "/a/c".
   */
  public static String stripDotDots(String path, String suffix, int depth) {
    String separator = new String("\\");
    if (UNIX) {
      separator = new String("/");
    }

    if (path.endsWith("..")) {
      // length - 3 drops the ".." and the separator before it, and depth grows by one for each
      // ".." removed.
      return stripDotDots(path.substring(0, path.length() - 3), suffix, ++depth);
    } else if (depth > 0) {
      // Each pending ".." removes the last separator and the segment after it.
      return stripDotDots(path.substring(0, path.lastIndexOf(separator)), suffix, --depth);
    } else {
      int dotDotIndex = path.lastIndexOf("..");
      // With no pending depth, the path is cut at its last "..", and the text after it and its
      // separator is moved to the front of the suffix. When no ".." is left, the suffix is joined
      // back onto the path.
      return dotDotIndex > -1 ? stripDotDots(path.substring(0, dotDotIndex + 2), path.substring(dotDotIndex + 3, path.length()) + (suffix.equals("") ? "" : separator + suffix), depth) : (suffix.equals("") ? path : path + separator + suffix);
    }
  }

  /**
   * sh, ksh, bash and zsh all map to "sh", and csh and tcsh map to "csh"; any other shell gives
   * the empty string.
   */
  public static String getZGEnvironmentName(String shell, boolean capitalized) {
    String name = "";
    if (!shell.equals("sh") && !shell.equals("ksh") && !shell.equals("bash") && !shell.equals("zsh")) {
      if (shell.equals("csh") || shell.equals("tcsh")) {
        name = capitalized ? "Csh" : "csh";
      }
    } else {
      name = capitalized ? "Sh" : "sh";
    }

    return name;
  }

  /**
   * Codes that are not listed fall to the default branch and keep "Unknown" or "unknown"; codes 29
   * and 30 both map to Win8.
   */
  public static String getZGPlatformName(int platform, boolean capitalized) {
    String name = capitalized ? "Unknown" : "unknown";
    switch(platform) {
      case 2 -> name = capitalized ? "Winnt" : "winnt";
      case 3 -> name = capitalized ? "Macos" : "macos";
      case 4 -> name = capitalized ? "Solaris" : "solaris";
      case 5 -> name = capitalized ? "Os2" : "os2";
      case 6 -> name = capitalized ? "Win32" : "win32";
      case 7 -> name = capitalized ? "Unix" : "unix";
      case 17 -> name = capitalized ? "Win2K" : "win2k";
      case 20 -> name = capitalized ? "Macosx" : "macosx";
      case 23 -> name = capitalized ? "Winxp" : "winxp";
      case 24 -> name = capitalized ? "Win2K3" : "win2k3";
      case 26 -> name = capitalized ? "Winvista" : "winvista";
      case 28 -> name = capitalized ? "Win7" : "win7";
      case 29, 30 -> name = capitalized ? "Win8" : "win8";
      case 31 -> name = capitalized ? "Win10" : "win10";
      case 32 -> name = capitalized ? "Win2016" : "win2016";
      case 33 -> name = capitalized ? "Win2019" : "win2019";
      case 34 -> name = capitalized ? "Win2022" : "win2022";
      case 35 -> name = capitalized ? "Win11" : "win11";
      case 36 -> name = capitalized ? "Win2025" : "win2025";
      default -> {
      }
    }

    return name;
  }

  /**
   * readable chooses a descriptive label or a short token, except for codes 9 and 10, which always
   * give the long label, and codes 7 and 8, which give the same text either way.
   */
  public static String getZGArchitectureName(int architecture, boolean readable) {
    String name = readable ? "Unknown" : "unknown";
    switch(architecture) {
      case 0 -> name = readable ? "Unknown" : "unknown";
      case 1 -> name = readable ? "Intel 32-bit (x86, IA-32, i386)" : "i386";
      case 2 -> name = readable ? "PowerPC" : "ppc";
      case 3 -> name = readable ? "DEC Alpha" : "alpha";
      case 4 -> name = readable ? "MIPS" : "mips";
      case 5 -> name = readable ? "Motorola 68k" : "68k";
      case 6 -> name = readable ? "SPARC" : "sparc";
      case 7 -> name = readable ? "HP PA-RISC" : "HP PA-RISC";
      case 8 -> name = readable ? "Power" : "Power";
      case 9 -> name = "Intel 64-bit (IA-64, Itanium)";
      case 10 -> name = "AMD 64-bit (AMD64, x86-64, x64, Intel EM64T)";
      case 11 -> name = readable ? "IBM System/390" : "s390";
      case 12 -> name = readable ? "PowerPC 64-bit" : "ppc64";
      default -> {
      }
    }

    return name;
  }

  /**
   * Amounts strictly above the 1024 and 1048576 thresholds use k or M, so exactly 1048576 gives
   * "1024k" and exactly 1024 gives "1024bytes", with no space before the unit.
   */
  public static String getReadableAmount(long amount) {
    String readable = "";
    if (amount > 1048576L) {
      // one decimal digit of megabytes
      readable = Long.toString(amount / 1048576L) + "." + Long.toString(amount % 1048576L * 10L / 1048576L).charAt(0) + "M";
    } else if (amount > 1024L) {
      readable = Long.toString(amount / 1024L) + "k";
    } else {
      readable = Long.toString(amount) + "bytes";
    }

    return readable;
  }

  /**
   * Returns -1, 0 or 1. The first differing byte decides, using Java's signed byte order, so
   * (byte)0x80 sorts below 0x01. When one array is a prefix of the other, the shorter one sorts
   * first.
   */
  public static byte compareByteArrays(byte[] first, byte[] second) {
    int difference = first.length - second.length;

    for(int index = 0; index < first.length && index < second.length; ++index) {
      if (first[index] > second[index]) {
        difference = 1;
        break;
      }

      if (first[index] < second[index]) {
        difference = -1;
        break;
      }
    }

    int result = 0;
    if (difference < 0) {
      result = -1;
    }

    if (difference > 0) {
      result = 1;
    }

    return (byte)result;
  }

  /**
   * The number of underscores chooses the form: "en" gives language only, "en_US" gives language
   * and country, and "en_US_X" gives a variant as well. An empty id or one with three or more
   * underscores gives the default locale.
   */
  public static Locale makeLocaleFromLocaleId(String localeId) {
    int underscoreIndex = -1;
    int underscoreCount = 0;

    do {
      underscoreIndex = localeId.indexOf(95, underscoreIndex + 1);
      if (underscoreIndex != -1) {
        ++underscoreCount;
      }
    } while(underscoreIndex != -1);

    String language;
    String country;
    switch(underscoreCount) {
      case 0:
        if (localeId.length() < 1) {
          return Locale.getDefault();
        }

        return new Locale(localeId, "");
      case 1:
        language = localeId.substring(0, localeId.indexOf(95));
        country = localeId.substring(language.length() + 1);
        return new Locale(language, country);
      case 2:
        language = localeId.substring(0, localeId.indexOf(95));
        // The country runs from after the first underscore up to the second, so "en__X" gives an
        // empty country and variant "X".
        country = localeId.substring(language.length() + 1, localeId.indexOf(95, language.length() + 1));
        String variant = localeId.substring(language.length() + country.length() + 2);
        return new Locale(language, country, variant);
      default:
        return Locale.getDefault();
    }
  }

  public static boolean isDesignerConsoleMode() {
    return DESIGNER_CONSOLE_MODE;
  }

  public static void setDesignerConsoleMode(boolean designerConsoleMode) {
    DESIGNER_CONSOLE_MODE = designerConsoleMode;
  }

  /**
   * The parameter shadows the static field. A path to a file is replaced by its parent directory,
   * and the value is stored only when the resulting path exists. At design time it is also saved
   * to the preferences and written at once; a null argument changes nothing.
   */
  public static void setFileDialogStartingDir(String fileDialogStartingDir) {
    if (fileDialogStartingDir != null) {
      PlatformFile file = new PlatformFile(fileDialogStartingDir);
      if (file.isFile()) {
        fileDialogStartingDir = file.getParent();
        if (fileDialogStartingDir != null) {
          file = new PlatformFile(fileDialogStartingDir);
        }
      }

      if (file.exists()) {
        ZGUtil.fileDialogStartingDir = fileDialogStartingDir;
        if (Beans.isDesignTime()) {
          Preferences.getPreferences().setStringProperty("designer.files.dialog.startdirectory", ZGUtil.fileDialogStartingDir);
          Preferences.getPreferences().writeProperties();
        }
      }
    }
  }

  /**
   * Holder filled by commandExec; the defaults (exit code -1, started false, null buffers) remain
   * when the process was not waited for or did not report a value.
   */
  public static class CommandResult {
    public StringBuffer output = null;
    public StringBuffer errorOutput = null;
    public int exitCode = -1;
    public boolean started = false;
  }
}
