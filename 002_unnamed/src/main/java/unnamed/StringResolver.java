package unnamed;

/**
 * Finds one kind of reference in a string (install variables, external resource keys) and gives
 * its value, for VariableManager's substitution.
 */
public interface StringResolver {
    /**
     * The start and end (exclusive) of the first reference at or after fromIndex, or null when
     * there is none.
     */
    int[] find(String text, int fromIndex);

    /**
     * The value of a whole reference as found, or null when it is unknown. isDVariable[0] is set
     * to true when the value may hold references that are to be substituted in turn.
     */
    String getValueOfVariable(String reference, boolean[] isDVariable);
}
