/*
 * Declares a one-method contract for supplying a javax.sql DataSource to callers.
 */
package com.caldefen.db;

import javax.sql.DataSource;

public interface DBFactory
{
    public DataSource getDataSource();
}
