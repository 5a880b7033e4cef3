package com.zerog.ia.installer.util;

import unnamed.StringResolver;
import unnamed.VariableRepository;

/**
 * Resolves install variable references, $NAME$, against a variable repository. A name holds
 * letters, digits and the characters _ . - / \ : ; (the separator variables are $/$, $\$, $:$ and
 * $;$). Values are substituted in turn.
 */
public class IAVariableStringResolver implements StringResolver {
    private VariableRepository repository;

    public void setVariableRepository(VariableRepository repository) {
        this.repository = repository;
    }

    public int[] find(String text, int fromIndex) {
        if (text == null) {
            return null;
        }
        int start = text.indexOf('$', fromIndex);
        while (start >= 0) {
            int end = text.indexOf('$', start + 1);
            if (end < 0) {
                return null;
            }
            if (isName(text.substring(start + 1, end))) {
                return new int[] {start, end + 1};
            }
            // not a reference: look again from the second $
            start = end;
        }
        return null;
    }

    public String getValueOfVariable(String reference, boolean[] isDVariable) {
        if (repository == null || reference == null) {
            return null;
        }
        String value = repository.getValueOfVariable(strip(reference));
        if (value != null && isDVariable != null && isDVariable.length > 0) {
            isDVariable[0] = true;
        }
        return value;
    }

    /** The name without the $ at each end, as VariableManager.stripDELIM gives it. */
    private static String strip(String reference) {
        String name = reference.trim();
        if (name.startsWith("$")) {
            name = name.substring(1);
        }
        return name.endsWith("$") ? name.substring(0, name.length() - 1) : name;
    }

    private static boolean isName(String name) {
        if (name.length() == 0) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && "_.-/\\:;".indexOf(c) < 0) {
                return false;
            }
        }
        return true;
    }
}
