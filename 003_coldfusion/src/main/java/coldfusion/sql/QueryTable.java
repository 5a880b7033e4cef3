package coldfusion.sql;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The result of a query: named columns and rows of values (rows and columns 1-based). */
public class QueryTable {
    private final String[] columns;
    private final List<Object[]> rows = new ArrayList<>();

    public QueryTable(String[] columns) {
        this.columns = columns.clone();
    }

    public String[] getColumnNames() {
        return columns.clone();
    }

    public int getRowCount() {
        return rows.size();
    }

    public void addRow(Object[] values) {
        rows.add(Arrays.copyOf(values, columns.length));
    }

    public Object getField(int row, int column) {
        return rows.get(row - 1)[column - 1];
    }

    /** Whether the other query is this one, so that a column reference resolves to its current row. */
    public boolean equalsForAutoScalarise(QueryTable other) {
        return other == this;
    }
}
