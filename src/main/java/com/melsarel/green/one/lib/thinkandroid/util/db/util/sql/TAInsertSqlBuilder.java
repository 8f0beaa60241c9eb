package com.melsarel.green.one.lib.thinkandroid.util.db.util.sql;

/**
 * Builds INSERT statements (TASqlBuilderFactory.INSERT).
 */
public class TAInsertSqlBuilder extends TASqlBuilder {
}
