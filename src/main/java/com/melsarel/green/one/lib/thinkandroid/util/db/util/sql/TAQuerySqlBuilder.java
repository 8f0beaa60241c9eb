package com.melsarel.green.one.lib.thinkandroid.util.db.util.sql;

/**
 * Builds SELECT statements (TASqlBuilderFactory.SELECT).
 */
public class TAQuerySqlBuilder extends TASqlBuilder {
}
