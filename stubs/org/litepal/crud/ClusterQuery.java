/*
 * Keeps only where and order; LitePal's ClusterQuery also has select, limit and offset.
 */
package org.litepal.crud;

import java.util.List;

/**
 * Stand-in for LitePal's ClusterQuery: where/order then find, on the DataSupport stand-in's SQLite tables.
 */
public class ClusterQuery {

    private String[] conditions;
    private String order;

    public ClusterQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public ClusterQuery order(String column) {
        order = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        synchronized (DataSupport.class) {
            try {
                return DataSupport.orm().find(modelClass, DataSupport.clause(conditions), DataSupport.args(conditions), order);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
