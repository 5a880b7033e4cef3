package com.zerog.ia.installer.rules.operators;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Rule;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Rule expressions: a piece's rules combined by their ids with !, && and || (in that order of
 * binding) and parentheses, for example "R1 && !(R2 || R3)".
 */
public class RuleEvaluationUtility {

    /** Gives each rule an id and sets the piece's expression to all of them joined by its operator. */
    public static void assignDefaultRuleExpressionForPiece(InstallPiece piece, Vector rules) {
        String op = piece.getLogically_AND_Rules() ? " && " : " || ";
        StringBuilder expression = new StringBuilder();
        for (Object o : rules) {
            Rule rule = (Rule)o;
            rule.generateAndSetRuleId();
            if (expression.length() > 0) {
                expression.append(op);
            }
            expression.append(rule.getRuleId());
        }
        piece.setRuleExpression(expression.toString());
    }

    /**
     * Evaluates the expression over the rules; an id no rule carries, or a malformed expression,
     * raises IllegalArgumentException.
     */
    public static boolean evaluate(String expression, Vector rules, Hashtable variableValues) {
        Parser p = new Parser(expression, rules, variableValues);
        boolean result = p.or();
        p.skipSpaces();
        if (p.pos < expression.length()) {
            throw new IllegalArgumentException("unexpected \"" + expression.substring(p.pos) + "\" in rule expression \"" + expression + "\"");
        }
        return result;
    }

    /**
     * Checks that the piece's rule expression is well formed and names only the piece's rules
     * (no rule is run). An empty expression is valid when allowEmpty is true.
     */
    public static void validateRulesExpression(InstallPiece piece, boolean allowEmpty) throws RuleValidationException {
        String expression = piece.getRuleExpression();
        if (expression == null || expression.trim().length() == 0) {
            if (allowEmpty) {
                return;
            }
            throw new RuleValidationException("empty rule expression");
        }
        Vector checks = new Vector();
        for (Object o : piece.getRulesVector()) {
            final String id = ((Rule)o).getRuleId();
            Rule check = new Rule() {
                public boolean checkSelf(Hashtable variableValues) {
                    return true;
                }

                public String getVisualNameSelf() {
                    return id;
                }
            };
            check.setRuleId(id);
            checks.addElement(check);
        }
        try {
            evaluate(expression, checks, null);
        } catch (IllegalArgumentException e) {
            throw new RuleValidationException(e.getMessage());
        }
    }

    private static class Parser {
        private final String text;
        private final Vector rules;
        private final Hashtable values;
        private int pos;

        Parser(String text, Vector rules, Hashtable values) {
            this.text = text;
            this.rules = rules;
            this.values = values;
        }

        boolean or() {
            boolean result = and();
            while (take("||")) {
                boolean right = and();
                result = result || right;
            }
            return result;
        }

        boolean and() {
            boolean result = not();
            while (take("&&")) {
                boolean right = not();
                result = result && right;
            }
            return result;
        }

        boolean not() {
            if (take("!")) {
                return !not();
            }
            if (take("(")) {
                boolean result = or();
                if (!take(")")) {
                    throw new IllegalArgumentException("missing ) in rule expression \"" + text + "\"");
                }
                return result;
            }
            skipSpaces();
            int start = pos;
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_' || text.charAt(pos) == '-')) {
                pos++;
            }
            String id = text.substring(start, pos);
            for (Object o : rules) {
                Rule rule = (Rule)o;
                if (id.length() > 0 && id.equals(rule.getRuleId())) {
                    return rule.checkSelf(values);
                }
            }
            throw new IllegalArgumentException("no rule \"" + id + "\" for rule expression \"" + text + "\"");
        }

        boolean take(String token) {
            skipSpaces();
            if (text.startsWith(token, pos)) {
                pos += token.length();
                return true;
            }
            return false;
        }

        void skipSpaces() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }
    }
}
