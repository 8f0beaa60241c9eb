package com.melsarel.green.one.lib.thinkandroid.util.db.util.sql;

/**
 * The kind of SQL statement builder that TASqlBuilderFactory hands out.
 */
public abstract class TASqlBuilder {
}
