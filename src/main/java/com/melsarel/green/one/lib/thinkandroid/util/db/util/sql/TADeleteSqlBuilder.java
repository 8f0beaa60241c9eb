package com.melsarel.green.one.lib.thinkandroid.util.db.util.sql;

/**
 * Builds DELETE statements (TASqlBuilderFactory.DELETE).
 */
public class TADeleteSqlBuilder extends TASqlBuilder {
}
