/*
 * Lazily builds the shared Commons DBCP2 pool and then gives every caller that same instance.
 */
package com.caldefen.db;

import java.io.InputStream;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.dbcp2.BasicDataSourceFactory;

/**
 * One pooled DataSource for every BaseDao, built on first use from db.properties on the classpath.
 */
public class DBFactoryImp implements DBFactory {
    private static DataSource dataSource;

    public DataSource getDataSource() {
        // The class-wide lock makes concurrent first calls build the pool only once, and later
        // calls still pass through it.
        synchronized (DBFactoryImp.class) {
            if (null == dataSource) {
                try (InputStream in = DBFactoryImp.class.getClassLoader().getResourceAsStream("db.properties")) {
                    Properties properties = new Properties();
                    properties.load(in);
                    dataSource = BasicDataSourceFactory.createDataSource(properties);
                } catch (Exception e) {
                    // A missing file gives a null stream, so load throws and ends up here;
                    // dataSource stays null, so the next call tries again.
                    throw new IllegalStateException("db.properties could not be read", e);
                }
            }
            return dataSource;
        }
    }
}
