package com.zerog.ia.installer.rules.operators;

/** A piece's rule expression cannot be evaluated: unknown rule id, unbalanced brackets or operators. */
public class RuleValidationException extends Exception {

    public RuleValidationException(String message) {
        super(message);
    }
}
