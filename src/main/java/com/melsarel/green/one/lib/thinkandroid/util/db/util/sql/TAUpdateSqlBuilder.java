package com.melsarel.green.one.lib.thinkandroid.util.db.util.sql;

/**
 * Builds UPDATE statements (TASqlBuilderFactory.UPDATE).
 */
public class TAUpdateSqlBuilder extends TASqlBuilder {
}
