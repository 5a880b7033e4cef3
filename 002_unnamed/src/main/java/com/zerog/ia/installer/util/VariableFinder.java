package com.zerog.ia.installer.util;

import java.util.Vector;

import unnamed.StringResolver;

/**
 * Finds the next reference in a string among several resolvers: the one that starts first wins,
 * and on a tie the resolver added first. Keeps the position and the resolver of the last match.
 */
public class VariableFinder {
    private final Vector resolvers;
    private int[] position;
    private StringResolver resolver;

    public VariableFinder(Vector resolvers) {
        this.resolvers = resolvers;
    }

    public boolean findNextVariable(String text, int fromIndex) {
        position = null;
        resolver = null;
        for (int i = 0; i < resolvers.size(); i++) {
            StringResolver candidate = (StringResolver) resolvers.elementAt(i);
            int[] found = candidate.find(text, fromIndex);
            if (found != null && (position == null || found[0] < position[0])) {
                position = found;
                resolver = candidate;
            }
        }
        return position != null;
    }

    /** Start and end (exclusive) of the last reference found. */
    public int[] getVariablePosition() {
        return position;
    }

    public StringResolver getVariableResolver() {
        return resolver;
    }
}
