package coldfusion.runtime;

import coldfusion.sql.QueryTable;

/** The current row of a query pushed as the default scope of a cfoutput/cfloop query: column -> value. */
public class QueryVector extends Struct {
    private final QueryTable query;

    public QueryVector(String name, QueryTable query) {
        this.query = query;
        String[] columns = query.getColumnNames();
        for (int i = 0; i < columns.length; i++) {
            put(columns[i], query.getRowCount() > 0 ? query.getField(1, i + 1) : "");
        }
        put("CURRENTROW", 1);
        put("RECORDCOUNT", query.getRowCount());
        put("COLUMNLIST", String.join(",", columns));
    }

    public String[] getColumns() {
        return query.getColumnNames();
    }

    public QueryTable getQuery() {
        return query;
    }
}
