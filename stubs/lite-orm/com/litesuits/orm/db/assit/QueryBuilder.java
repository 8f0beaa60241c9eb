// Stand-in for LiteOrm (com.litesuits.orm, not served by Maven Central): a query on the table of
// one class: equality conditions (values as ? parameters, joined by AND) and descending orders.
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.List;

public class QueryBuilder<T> {
    private final Class<T> claxx;
    private final StringBuilder where = new StringBuilder();
    private final List<String> whereArgs = new ArrayList<>();
    private final StringBuilder orderBy = new StringBuilder();

    public QueryBuilder(Class<T> claxx) {
        this.claxx = claxx;
    }

    public Class<T> getQueryClass() {
        return claxx;
    }

    public QueryBuilder<T> whereEquals(String column, Object value) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        if (value == null) {
            where.append(column).append(" IS NULL");
        } else {
            where.append(column).append("=?");
            whereArgs.add(String.valueOf(value));
        }
        return this;
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        if (orderBy.length() > 0) {
            orderBy.append(", ");
        }
        orderBy.append(column).append(" DESC");
        return this;
    }

    /** The SQL after "FROM table": its WHERE and ORDER BY parts. */
    public String getClauses() {
        StringBuilder sql = new StringBuilder();
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy.length() > 0) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        return sql.toString();
    }

    public String[] getWhereArgs() {
        return whereArgs.toArray(new String[0]);
    }
}
