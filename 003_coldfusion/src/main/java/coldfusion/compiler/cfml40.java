package coldfusion.compiler;

import coldfusion.runtime.CFVariableLexer;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the template language's parser (the template engine is not part of this project).
 * It reads the plain subset the command-line runner needs: text with #expression# output
 * ("##" for a '#'), CFML comments, cfset, cfinclude template="...", cfabort, cfoutput (which only
 * marks output), cfprocessingdirective pageEncoding, and cfscript blocks of "name = expression"
 * and expression statements separated by ';' or line ends (a line ending in an operator or a comma
 * goes on in the next), with the blocks the runner's interactive mode writes around what it prints
 * (if(...){...} with an optional else{...}, try{...}catch(Any e){}), and functions: cffunction (name,
 * returntype, output, access) with cfargument (name, type, required, default) and cfreturn. Expressions are string literals (with
 * #...# inside), numbers, true/false, variables, member access a.b, a[i], function and method calls,
 * parentheses, 'not', '&' and the arithmetic operators + - * /. Other tags, components, control flow and
 * functions beyond writeOutput, writeDump, isSimpleValue, isNull, len, uCase, lCase and trim are refused
 * with a ParseException.
 */
public class cfml40 {
    public final UndottedCFMLLexer token_source = new UndottedCFMLLexer("");
    private final String text;
    private NeoTranslationContext tc;
    private String inputEncoding;
    private static final Pattern ENCODING = Pattern.compile("(?i)pageencoding\\s*=\\s*[\"']([^\"']+)[\"']");

    public cfml40(ASCII_CharStream stream) {
        this.text = stream.getText();
    }

    public void setTranslationContext(NeoTranslationContext tc) {
        this.tc = tc;
    }

    public void setInputEncoding(String encoding) {
        this.inputEncoding = encoding;
    }

    /** Static members belong to components, which this stand-in does not compile. */
    public boolean supportStatic() {
        return false;
    }

    /** The function being read, else the page. */
    private Node container;

    public ASTstart start() {
        ASTstart root = new ASTstart(this);
        container = root;
        if (token_source.getState() == 4 || (tc != null && tc.getPageFile().getName().toLowerCase(Locale.ENGLISH).endsWith(".cfc"))) {
            throw new ParseException("Components are not compiled by the template-engine stand-in", 1, 1);
        }
        int pos = 0;
        StringBuilder textRun = new StringBuilder();
        int textPos = 0;
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (c == '#') {
                if (pos + 1 < text.length() && text.charAt(pos + 1) == '#') {
                    if (textRun.length() == 0) {
                        textPos = pos;
                    }
                    textRun.append('#');
                    pos += 2;
                    continue;
                }
                int end = findClosingHash(text, pos + 1);
                if (end < 0) {
                    throw error("Missing closing # for the expression", pos);
                }
                flushText(container, textRun, textPos);
                container.jjtAddChild(node(Node.OUTPUT, text.substring(pos + 1, end), pos));
                pos = end + 1;
                continue;
            }
            if (c == '<' && text.startsWith("<!---", pos)) {
                int end = text.indexOf("--->", pos + 5);
                if (end < 0) {
                    throw error("Unclosed comment", pos);
                }
                pos = end + 4;
                continue;
            }
            if (c == '<' && pos + 3 < text.length() && (text.regionMatches(true, pos, "<cf", 0, 3) || text.regionMatches(true, pos, "</cf", 0, 4))) {
                flushText(container, textRun, textPos);
                pos = tag(container, pos);
                continue;
            }
            if (textRun.length() == 0) {
                textPos = pos;
            }
            textRun.append(c);
            pos++;
        }
        flushText(container, textRun, textPos);
        if (container != root) {
            throw error("Missing </cffunction>", text.length());
        }
        return root;
    }

    private void flushText(Node root, StringBuilder run, int at) {
        if (run.length() > 0) {
            root.jjtAddChild(node(Node.TEXT, run.toString(), at));
            run.setLength(0);
        }
    }

    private int tag(Node root, int pos) {
        boolean closing = text.charAt(pos + 1) == '/';
        int nameStart = pos + (closing ? 2 : 1);
        int nameEnd = nameStart;
        while (nameEnd < text.length() && Character.isLetterOrDigit(text.charAt(nameEnd))) {
            nameEnd++;
        }
        String name = text.substring(nameStart, nameEnd).toLowerCase(Locale.ENGLISH);
        int end = findTagEnd(nameEnd);
        if (end < 0) {
            throw error("Unclosed tag " + name, pos);
        }
        String body = text.substring(nameEnd, end).trim();
        if (body.endsWith("/")) {
            body = body.substring(0, body.length() - 1).trim();
        }
        int next = end + 1;
        if (closing) {
            if (name.equals("cffunction") && container.id == Node.FUNCTION) {
                container = container.parent;
            } else if (!name.equals("cfoutput")) {
                throw error("Closing tag " + name + " without its start", pos);
            }
            return next;
        }
        switch (name) {
        case "cfoutput":
            return next;
        case "cfabort":
            root.jjtAddChild(node(Node.ABORT, null, pos));
            return next;
        case "cfprocessingdirective": {
            Matcher m = ENCODING.matcher(body);
            if (m.find() && inputEncoding != null && !m.group(1).equalsIgnoreCase(inputEncoding)) {
                throw new ConflictingEncodingSpecificationException(m.group(1));
            }
            return next;
        }
        case "cfset":
            root.jjtAddChild(statement(body, nameEnd));
            return next;
        case "cfinclude": {
            Matcher m = Pattern.compile("(?i)template\\s*=\\s*(\"[^\"]*\"|'[^']*')").matcher(body);
            if (!m.find()) {
                throw error("The tag cfinclude needs the attribute template", pos);
            }
            root.jjtAddChild(node(Node.INCLUDE, m.group(1), pos));
            return next;
        }
        case "cffunction": {
            if (container.id == Node.FUNCTION) {
                throw error("Functions can't be nested", pos);
            }
            Node f = attributes(node(Node.FUNCTION, null, pos), body, "name");
            root.jjtAddChild(f);
            container = f;
            return next;
        }
        case "cfargument":
            if (root.id != Node.FUNCTION) {
                throw error("The tag cfargument must be inside cffunction", pos);
            }
            root.jjtAddChild(attributes(node(Node.ARGUMENT, null, pos), body, "name"));
            return next;
        case "cfreturn":
            if (root.id != Node.FUNCTION) {
                throw error("The tag cfreturn must be inside cffunction", pos);
            }
            root.jjtAddChild(node(Node.RETURN, body, nameEnd));
            return next;
        case "cfscript": {
            int close = indexOfIgnoreCase(text, "</cfscript>", next);
            if (close < 0) {
                throw error("Missing </cfscript>", pos);
            }
            script(root, next, close, false);
            return close + "</cfscript>".length();
        }
        default:
            throw error("The tag " + name + " is not supported by the template-engine stand-in", pos);
        }
    }

    private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*(\"[^\"]*\"|'[^']*')");

    /** Reads the tag's attributes into the node; the named one must be there. */
    private Node attributes(Node n, String body, String required) {
        Matcher m = ATTRIBUTE.matcher(body);
        while (m.find()) {
            String v = m.group(2);
            n.attributes.put(m.group(1).toLowerCase(Locale.ENGLISH), v.substring(1, v.length() - 1));
        }
        String name = n.attributes.get(required);
        if (name == null || !CFVariableLexer.isValidVariableName(name) || name.indexOf('.') >= 0) {
            throw new ParseException("The tag needs a valid " + required + " attribute", n.line, n.column);
        }
        return n;
    }

    private static final Pattern CONTROL = Pattern.compile("(?is)(if\\s*\\((.*)\\)|try)");
    private static final Pattern ELSE = Pattern.compile("(?i)\\s*else\\s*\\{");
    private static final Pattern CATCH = Pattern.compile("(?i)\\s*catch\\s*\\(\\s*any\\s+\\w+\\s*\\)\\s*\\{\\s*}");

    /**
     * The statements of a cfscript block, split at ';' and line ends outside strings and brackets,
     * into parent; in a { } block (inBlock) up to its '}'. Returns the index after what was read.
     */
    private int script(Node parent, int from, int to, boolean inBlock) {
        int depth = 0;
        int start = from;
        char quote = 0;
        for (int i = from; i <= to; i++) {
            char c = i < to ? text.charAt(i) : ';';
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                }
                continue;
            }
            if (c == '"' || c == '\'') {
                quote = c;
            } else if (c == '(' || c == '[') {
                depth++;
            } else if (c == ')' || c == ']') {
                depth--;
            } else if (depth == 0 && (c == ';' || c == '{' || c == '}' || (c == '\n' && !continues(text.substring(start, i))))) {
                String stmt = text.substring(start, i);
                String trimmed = stmt.trim();
                int at = start + stmt.indexOf(trimmed);
                if (c == '{') {
                    i = control(parent, trimmed, at, i + 1, to);
                } else if (trimmed.length() > 0 && !trimmed.startsWith("//")) {
                    parent.jjtAddChild(statement(trimmed, at));
                }
                if (c == '}') {
                    if (!inBlock) {
                        throw error("'}' without its '{'", i);
                    }
                    return i + 1;
                }
                start = i + 1;
            }
        }
        if (inBlock) {
            throw error("Missing }", to);
        }
        return to;
    }

    /**
     * The blocks the runner's interactive mode writes around what it prints:
     * "if(condition){...}" with an optional "else{...}", and "try{...}catch(Any e){}".
     * Returns the index of the last character read.
     */
    private int control(Node parent, String head, int at, int from, int to) {
        Matcher m = CONTROL.matcher(head);
        if (!m.matches()) {
            throw error("Blocks ({ }) other than if/else and try/catch(Any) are not supported by the template-engine stand-in", at);
        }
        Node n = node(m.group(2) != null ? Node.IF : Node.TRY, m.group(2), at + head.indexOf('(') + 1);
        parent.jjtAddChild(n);
        Node block = node(Node.BLOCK, null, from);
        n.jjtAddChild(block);
        int next = script(block, from, to, true);
        Matcher tail = (n.id == Node.IF ? ELSE : CATCH).matcher(text).region(next, to);
        if (n.id == Node.IF && tail.lookingAt()) {
            block = node(Node.BLOCK, null, tail.end());
            n.jjtAddChild(block);
            next = script(block, tail.end(), to, true);
        } else if (n.id == Node.TRY) {
            if (!tail.lookingAt()) {
                throw error("try needs catch(Any e){}", next);
            }
            next = tail.end();
        }
        return next - 1;
    }

    /** A line ending in an operator or a comma, or the head of an if or try, goes on in the next line. */
    private static boolean continues(String stmt) {
        String t = stmt.trim();
        return t.length() > 0 && ("&+-*/=,".indexOf(t.charAt(t.length() - 1)) >= 0 || CONTROL.matcher(t).matches());
    }

    /** "name = expression" becomes a SET node, anything else an expression statement. */
    private Node statement(String stmt, int at) {
        int eq = topLevelIndexOf(stmt, '=');
        if (eq > 0 && (eq + 1 >= stmt.length() || stmt.charAt(eq + 1) != '=') && "!<>".indexOf(stmt.charAt(eq - 1)) < 0) {
            String target = stmt.substring(0, eq).trim();
            if (target.toLowerCase(Locale.ENGLISH).startsWith("var ")) {
                target = target.substring(4).trim();
            }
            if (!CFVariableLexer.isValidVariableName(target)) {
                throw error("Invalid variable name " + target, at);
            }
            Node n = node(Node.SET, stmt.substring(eq + 1).trim(), at + eq + 1);
            n.name = target;
            return n;
        }
        return node(Node.EXPR_STMT, stmt, at);
    }

    private Node node(int kind, String image, int pos) {
        int line = 1;
        int lineStart = 0;
        for (int i = 0; i < pos && i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                line++;
                lineStart = i + 1;
            }
        }
        return new Node(kind, image, line, pos - lineStart + 1);
    }

    private ParseException error(String message, int pos) {
        Node at = node(Node.TEXT, null, pos);
        return new ParseException(message, at.line, at.column);
    }

    private int findTagEnd(int from) {
        char quote = 0;
        for (int i = from; i < text.length(); i++) {
            char c = text.charAt(i);
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                }
            } else if (c == '"' || c == '\'') {
                quote = c;
            } else if (c == '>') {
                return i;
            }
        }
        return -1;
    }

    /** The first index of c outside quoted strings and brackets; -1 when there is none. */
    private static int topLevelIndexOf(String s, char c) {
        int depth = 0;
        char quote = 0;
        for (int i = 0; i < s.length(); i++) {
            char d = s.charAt(i);
            if (quote != 0) {
                if (d == quote) {
                    quote = 0;
                }
            } else if (d == '"' || d == '\'') {
                quote = d;
            } else if (d == '(' || d == '[') {
                depth++;
            } else if (d == ')' || d == ']') {
                depth--;
            } else if (d == c && depth == 0) {
                return i;
            }
        }
        return -1;
    }

    private static int indexOfIgnoreCase(String s, String what, int from) {
        for (int i = from; i + what.length() <= s.length(); i++) {
            if (s.regionMatches(true, i, what, 0, what.length())) {
                return i;
            }
        }
        return -1;
    }

    /** The index of the '#' closing an expression that starts at from, skipping quoted strings. */
    static int findClosingHash(String s, int from) {
        char quote = 0;
        for (int i = from; i < s.length(); i++) {
            char c = s.charAt(i);
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                }
            } else if (c == '"' || c == '\'') {
                quote = c;
            } else if (c == '#') {
                return i;
            } else if (c == '\n') {
                return -1;
            }
        }
        return -1;
    }

    /** Parses an expression's source into an expression tree; errors name the line and column given. */
    public static Node parseExpression(String src, int line, int column) {
        ExprParser p = new ExprParser(src, line, column);
        Node n = p.concat();
        p.skip();
        if (p.pos < src.length()) {
            throw p.error("Invalid expression " + src.trim());
        }
        return n;
    }

    private static final class ExprParser {
        final String s;
        final int line;
        final int column;
        int pos;

        ExprParser(String s, int line, int column) {
            this.s = s;
            this.line = line;
            this.column = column;
        }

        ParseException error(String message) {
            return new ParseException(message, line, column + pos);
        }

        void skip() {
            while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
                pos++;
            }
        }

        boolean take(char c) {
            skip();
            if (pos < s.length() && s.charAt(pos) == c) {
                pos++;
                return true;
            }
            return false;
        }

        Node binop(String op, Node a, Node b) {
            Node n = new Node(Node.BINOP, op, line, column + pos);
            n.jjtAddChild(a);
            n.jjtAddChild(b);
            return n;
        }

        Node concat() {
            skip();
            if (s.regionMatches(true, pos, "not", 0, 3) && pos + 3 < s.length() && Character.isWhitespace(s.charAt(pos + 3))) {
                Node n = new Node(Node.NOT, null, line, column + pos);
                pos += 3;
                n.jjtAddChild(concat());
                return n;
            }
            Node n = additive();
            while (take('&')) {
                n = binop("&", n, additive());
            }
            return n;
        }

        Node additive() {
            Node n = term();
            while (true) {
                if (take('+')) {
                    n = binop("+", n, term());
                } else if (take('-')) {
                    n = binop("-", n, term());
                } else {
                    return n;
                }
            }
        }

        Node term() {
            Node n = primary();
            while (true) {
                if (take('*')) {
                    n = binop("*", n, primary());
                } else if (take('/')) {
                    n = binop("/", n, primary());
                } else {
                    return n;
                }
            }
        }

        Node primary() {
            skip();
            if (pos >= s.length()) {
                throw error("Missing expression");
            }
            char c = s.charAt(pos);
            Node n;
            if (c == '"' || c == '\'') {
                StringBuilder sb = new StringBuilder();
                pos++;
                while (true) {
                    if (pos >= s.length()) {
                        throw error("Unclosed string");
                    }
                    char d = s.charAt(pos++);
                    if (d == c) {
                        if (pos < s.length() && s.charAt(pos) == c) {
                            sb.append(c);
                            pos++;
                            continue;
                        }
                        break;
                    }
                    sb.append(d);
                }
                n = new Node(Node.STRING, sb.toString(), line, column + pos);
            } else if (Character.isDigit(c) || (c == '-' && pos + 1 < s.length() && Character.isDigit(s.charAt(pos + 1)))) {
                int start = pos++;
                while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.')) {
                    pos++;
                }
                n = new Node(Node.NUMBER, s.substring(start, pos), line, column + start);
            } else if (c == '(') {
                pos++;
                n = concat();
                if (!take(')')) {
                    throw error("Missing )");
                }
            } else if (Character.isLetter(c) || c == '_' || c == '$') {
                String name = ident();
                if (name.equalsIgnoreCase("true") || name.equalsIgnoreCase("false")) {
                    return new Node(Node.BOOLEAN, name.toLowerCase(Locale.ENGLISH), line, column + pos);
                }
                if (take('(')) {
                    n = call(null, name);
                } else {
                    n = new Node(Node.NAME, name, line, column + pos);
                }
            } else {
                throw error("Invalid expression " + s.trim());
            }
            while (true) {
                if (take('.')) {
                    skip();
                    String member = ident();
                    if (take('(')) {
                        n = call(n, member);
                    } else {
                        Node m = new Node(Node.MEMBER, member, line, column + pos);
                        m.jjtAddChild(n);
                        n = m;
                    }
                } else if (take('[')) {
                    Node idx = new Node(Node.INDEX, null, line, column + pos);
                    idx.jjtAddChild(n);
                    idx.jjtAddChild(concat());
                    if (!take(']')) {
                        throw error("Missing ]");
                    }
                    n = idx;
                } else {
                    return n;
                }
            }
        }

        String ident() {
            int start = pos;
            while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos)) || s.charAt(pos) == '_' || s.charAt(pos) == '$')) {
                pos++;
            }
            if (start == pos) {
                throw error("Missing name");
            }
            return s.substring(start, pos);
        }

        /** A call: the first child is the target (an empty NAME for a function), the rest the arguments. */
        Node call(Node target, String name) {
            Node n = new Node(Node.CALL, name, line, column + pos);
            n.jjtAddChild(target == null ? new Node(Node.NAME, "", line, column) : target);
            if (!take(')')) {
                do {
                    n.jjtAddChild(concat());
                } while (take(','));
                if (!take(')')) {
                    throw error("Missing )");
                }
            }
            return n;
        }
    }
}
