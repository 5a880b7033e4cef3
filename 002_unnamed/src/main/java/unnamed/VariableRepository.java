package unnamed;

/** Where a variable resolver looks up the values of install variables. */
public interface VariableRepository {
    /** The value of the variable (name with or without $ delimiters) as a string, or null. */
    String getValueOfVariable(String variableName);
}
