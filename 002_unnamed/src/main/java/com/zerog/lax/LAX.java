package com.zerog.lax;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The Java side of the launchers the Make Executable action writes: the launcher script starts
 * it with the path of its .lax properties file and the command line. It sets up standard input
 * and output as the file says and calls the program's main method.
 */
public class LAX {
    private static final String CMD_LINE_ARGUMENTS = "$CMD_LINE_ARGUMENTS$";

    public static void main(String[] args) throws Throwable {
        if (args.length == 0) {
            System.err.println("usage: LAX <launcher>.lax [arguments]");
            System.exit(1);
        }
        File laxFile = new File(args[0]);
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(laxFile)) {
            props.load(in);
        }
        File dir = laxFile.getAbsoluteFile().getParentFile();
        System.setOut(redirect(props.getProperty("lax.stdout.redirect", ""), System.out, dir));
        System.setErr(redirect(props.getProperty("lax.stderr.redirect", ""), System.err, dir));
        String stdin = props.getProperty("lax.stdin.redirect", "").trim();
        if (stdin.length() == 0) {
            System.setIn(InputStream.nullInputStream());
        } else if (!stdin.equals("console")) {
            System.setIn(new FileInputStream(resolve(stdin, dir)));
        }

        String[] given = new String[args.length - 1];
        System.arraycopy(args, 1, given, 0, given.length);
        String[] programArgs = commandLine(props.getProperty("lax.command.line.args"), given);

        Class mainClass = Class.forName(props.getProperty("lax.main.class").trim());
        Method method = mainClass.getMethod(props.getProperty("lax.main.method", "main").trim(), String[].class);
        try {
            method.invoke(null, (Object)programArgs);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** Blank: no output; "console": the launcher's own; else the file at that path. */
    private static PrintStream redirect(String value, PrintStream console, File dir) throws Exception {
        value = value.trim();
        if (value.equals("console")) {
            return console;
        }
        if (value.length() == 0) {
            return new PrintStream(OutputStream.nullOutputStream());
        }
        return new PrintStream(new FileOutputStream(resolve(value, dir), true), true);
    }

    private static File resolve(String path, File dir) {
        File file = new File(path);
        return file.isAbsolute() ? file : new File(dir, path);
    }

    /**
     * The arguments the .lax file gives, split at blanks outside double quotes, with
     * $CMD_LINE_ARGUMENTS$ standing for the launcher's own command line. Without the property the
     * command line is passed as it is.
     */
    static String[] commandLine(String template, String[] given) {
        if (template == null) {
            return given;
        }
        List<String> out = new ArrayList<String>();
        StringBuilder token = new StringBuilder();
        boolean quoted = false;
        boolean inToken = false;
        for (int i = 0; i <= template.length(); i++) {
            char c = i < template.length() ? template.charAt(i) : ' ';
            if (c == '"') {
                quoted = !quoted;
                inToken = true;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (inToken) {
                    String t = token.toString();
                    if (t.equals(CMD_LINE_ARGUMENTS)) {
                        for (String g : given) {
                            out.add(g);
                        }
                    } else {
                        out.add(t);
                    }
                    token.setLength(0);
                    inToken = false;
                }
            } else {
                token.append(c);
                inToken = true;
            }
        }
        return out.toArray(new String[0]);
    }
}
