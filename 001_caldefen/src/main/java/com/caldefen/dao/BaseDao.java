/*
 * Builds SQL statements by reflection over an object's declared fields and runs them through
 * Commons DbUtils against the data source of the held DBFactory. For each declared field the code
 * calls the public getter named "get" plus CommonUtil.getName of the field name; getter values
 * become bound columns or filters, and CommonUtil supplies the table and column text. Every method
 * creates its own QueryRunner, so each statement runs on a connection that QueryRunner obtains and
 * closes for that call alone. Rows are mapped to beans through a GenerousBeanProcessor. Inserts,
 * updates and upserts throw MyException on SQLException, while reads, deletes and updateBySql
 * print it and return null or 0.
 */
package com.caldefen.dao;

import com.google.gson.JsonArray;
import com.caldefen.db.DBFactory;
import com.caldefen.db.DBFactoryImp;
import com.caldefen.serialization.GsonConstructor;
import com.caldefen.util.CommonUtil;
import com.caldefen.util.MyException;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.dbutils.BasicRowProcessor;
import org.apache.commons.dbutils.BeanProcessor;
import org.apache.commons.dbutils.GenerousBeanProcessor;
import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.RowProcessor;
import org.apache.commons.dbutils.handlers.BeanHandler;
import org.apache.commons.dbutils.handlers.BeanListHandler;
import org.apache.commons.dbutils.handlers.MapListHandler;
import org.apache.commons.dbutils.handlers.ScalarHandler;
import org.apache.commons.lang3.StringUtils;

public class BaseDao {
    /**
     * Default factory used by the no-argument constructor; the other constructor replaces it
     * before any statement runs.
     */
    private DBFactory dBFactory = new DBFactoryImp();

    public BaseDao(DBFactory dBFactory) {
        this.dBFactory = dBFactory;
    }

    public BaseDao() {

    }

    /**
     * Inserts one row holding only the fields whose getter returns non-null, so omitted columns
     * take the database defaults. Example: a bean with name "a", age null and id 5 yields columns
     * for name and id only and binds ["a", 5], in the order getDeclaredFields returns the fields.
     */
    public void insert(Object object) {
        QueryRunner runner = new QueryRunner(dBFactory.getDataSource());

        String sql = "insert into ";
        sql += CommonUtil.changTableNameFromObject(object) + "(";
        Field[] fields = object.getClass().getDeclaredFields();

        String values = "(";
        List<Object> valueList = new ArrayList<Object>();
        for (Field field : fields) {
            try {
                // A field with no public getter, or whose getter throws, is printed and left out
                // of the statement rather than failing the insert.
                Method method = object.getClass().getMethod("get" + CommonUtil.getName(field.getName()));
                Object value = method.invoke(object);
                if (null != value) {
                    // The values string still equal to "(" marks the first included column, so
                    // commas go only between columns.
                    if (!"(".equals(values)) {
                        sql += ",";
                        values += ",";
                    }
                    sql += "`" + CommonUtil.changTableNameFromClassName(field.getName()) + "`";
                    values += "?";
                    valueList.add(value);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        sql += ")";
        values += ")";
        sql += " values " + values;
        try {
            // QueryRunner.insert hands the generated keys to the handler, but the bean it builds
            // is not kept, so callers get no generated id from this method.
            runner.insert(sql,new BeanHandler(Object.class,getRowProcessor()), valueList.toArray());
        } catch (SQLException e) {
            throw new MyException(e);
        }
    }

    /**
     * Passes a null table name, so the table comes from the first element's class.
     */
    public void insertList(List<Object> objectList){
        insertList(objectList,null);
    }

    /**
     * Writes all objects as one multi-row insert. The column list comes from the first object
     * only, so every element must have the same getter fields, and null values are bound as NULL
     * rather than omitted. An empty list returns before any SQL.
     */
    public void insertList(List<?> objectList,String tableName){
        if (objectList.isEmpty()) {
            return;
        }
        QueryRunner runner = new QueryRunner(dBFactory.getDataSource());
        Object object = objectList.get(0);
        String sql = "insert into ";
        // A blank tableName falls back to CommonUtil.changTableNameFromClassName of the first
        // element's simple class name.
        if (StringUtils.isBlank(tableName)){
            tableName = CommonUtil.changTableNameFromClassName(object.getClass().getSimpleName());
        }
        List<Object> valueList = new ArrayList<>();
        // mosaicValues fills valueList while writing placeholders, so the array passed to update
        // lines up with the (?,...) groups in order.
        sql =  sql + tableName + mosaicAttribute(object) + " values " + mosaicValues(objectList,valueList);
        try {
            runner.update(sql,valueList.toArray());
        } catch (SQLException e) {
            throw new MyException(e);
        }
    }

    /**
     * Builds the backquoted, comma-separated column list from the fields that have getters; two
     * such fields give "(`c1`,`c2`)", with the column text from CommonUtil.
     */
    private String mosaicAttribute(Object object){
        Field[] fields = getGetterFields(object);
        String attributeStr = "(";
        for (Field field : fields) {
            if (!"(".equals(attributeStr)) {
                attributeStr += ",";
            }
            attributeStr += "`" + CommonUtil.changTableNameFromClassName(field.getName()) + "`";
        }
        attributeStr += ")";
        return attributeStr;
    }

    /**
     * Writes one (?,...) group per object and appends each getter value to valueList in the same
     * step, so placeholders and values stay paired. Example: two objects with three getter fields
     * give "(?,?,?),(?,?,?)" and six values, the first object's three first.
     */
    private String mosaicValues(List<?> objectList,List<Object> valueList){
        StringBuffer returnValues = new StringBuffer();
        for (Object object : objectList) {
            Field[] fields = getGetterFields(object);
            String values = "(";
            for (Field field : fields) {
                try {
                    Method method = object.getClass().getMethod("get" + CommonUtil.getName(field.getName()));
                    Object value = method.invoke(object);
                    if (!"(".equals(values)) {
                        values += ",";
                    }
                    values += "?";
                    valueList.add(value);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
            values += ")";
            // An empty buffer means this is the first group, so no leading comma is written.
            if (0 != returnValues.length()){
                returnValues.append(",");
            }
            returnValues.append(values);
        }
        return returnValues.toString();
    }

    /**
     * A null whereFieldNames makes the update select its row by the id getter.
     */
    public void update(Object object){
        update(object,null);
    }

    /**
     * Sets every column whose getter returns non-null, then restricts the rows by the
     * comma-separated field names in whereFieldNames or, when that is blank, by id. Set values
     * enter valueList before where values, matching the placeholder order in the SQL. A key field
     * that is non-null also appears in the set clause with its own value.
     */
    public void update(Object object, String whereFieldNames) {
        QueryRunner runner = new QueryRunner(dBFactory.getDataSource());

        String sql = "update ";
        sql += CommonUtil.changTableNameFromObject(object);
        Field[] fields = object.getClass().getDeclaredFields();
        List<Object> valueList = new ArrayList<Object>();
        if (null == fields || fields.length == 0) {
            ;
        } else {
            sql += " set ";
            int j = 0;
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                try {
                    Method method = object.getClass().getMethod("get" + CommonUtil.getName(field.getName()));
                    Object value = method.invoke(object);
                    if (null != value) {
                        // j counts the columns already written, so the comma goes before every
                        // column except the first.
                        if (j != 0) {
                            sql += ",";
                        }
                        sql += "`" + CommonUtil.changTableNameFromClassName(field.getName()) + "`=?";
                        j++;
                        valueList.add(value);
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
            // 1=1 lets each following condition start with " and ".
            sql += " where 1=1 ";
            //如果指定的字段名不为空，则按这些字段更新，多个字段名用,分隔
            if(StringUtils.isNoneBlank(whereFieldNames)){
                // Example: "userId,type" adds " and X=? and Y=?", with X and Y taken from
                // CommonUtil, each bound to that field's getter value even when it is null.
                String[] wheres = whereFieldNames.split(",");
                if (StringUtils.isNotBlank(whereFieldNames)){
                    for (int i = 0; i < wheres.length; i++) {
                        Method method;
                        try {
                            // Here a missing or failing getter throws MyException instead of being
                            // skipped, so the update never runs with fewer conditions than were
                            // named.
                            method = object.getClass().getMethod("get" + CommonUtil.getName(wheres[i]));
                            Object value = method.invoke(object);
                            sql += " and ";
                            sql += CommonUtil.changTableNameFromClassName(wheres[i]) + "=?";
                            valueList.add(value);
                        } catch (IllegalAccessException e) {
                            throw new MyException(e);
                        } catch (IllegalArgumentException e) {
                            throw new MyException(e);
                        } catch (InvocationTargetException e) {
                            throw new MyException(e);
                        } catch (NoSuchMethodException e) {
                            throw new MyException(e);
                        } catch (SecurityException e) {
                            throw new MyException(e);
                        }
                    }
                }
            }else{
                Method method = null;
                try {
                    // With no where names the object must expose the getter built from
                    // CommonUtil.getName("id"); otherwise MyException is thrown.
                    method = object.getClass().getMethod("get" + CommonUtil.getName("id"));
                    Object value = method.invoke(object);

                    sql += " and ";
                    sql += "id=?";
                    valueList.add(value);
                } catch (NoSuchMethodException e) {
                    throw new MyException(e);
                } catch (InvocationTargetException e) {
                    throw new MyException(e);
                } catch (IllegalAccessException e) {
                    throw new MyException(e);
                }

            }

        }
        try {
            runner.update(sql, valueList.toArray());
        } catch (SQLException e) {
            throw new MyException(e);
        }

    }

    /**
     * Returns the first row whose columns equal each map entry, mapped onto clas, or null when no
     * row matches or the query fails. Map keys are field names passed through CommonUtil; an empty
     * map leaves only 1=1 and takes the first row of the table.
     */
    public <T> Object get(Class<T> clas, Map<String,Object> where) {
        QueryRunner runner = new QueryRunner(dBFactory.getDataSource());
        String tableName = CommonUtil.changTableNameFromClassName(clas.getSimpleName());

        String sql = "select * from  " + tableName + " where 1=1 ";
        try {
            List<Object> valueList = new ArrayList<>();
            sql += getWhereFromMap(where,valueList);

            return runner.query(sql, new BeanHandler(clas, getRowProcessor()), valueList.toArray());
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The where text is appended verbatim after "and" with no bound parameters, so it must be a
     * complete condition with its values written in; tableName is used as given.
     */
    public <T> Object get(Class<T> clas, String where,String tableName) {
        QueryRunner runner = new QueryRunner(dBFactory.getDataSource());

        String sql = "select * from  " + tableName + " where 1=1 ";
        try {
            sql += "and " + where;
            return runner.query(sql, new BeanHandler(clas, getRowProcessor()));
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Looks up by the id column and returns the bean, or null when no row matches or on
     * SQLException.
     */
    public <T> Object get(Class<T> clas, Object id) {
        QueryRunner runner = new QueryRunner(dBFactory.getDataSource());
        String tableName = CommonUtil.changTableNameFromClassName(clas.getSimpleName());
        String sql = "select * from  " + tableName + " where 1=1 ";
        try {
            sql += " and id=?";
            Object[] params = {id};
            return runner.query(sql, new BeanHandler(clas, getRowProcessor()),params);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes rows matching every map entry and returns the affected count, or 0 if the statement
     * fails; an empty map leaves only 1=1 and so deletes every row.
     */
    public int delete(Class<?> clas, Map<String, Object> where) {
        QueryRunner runner = new QueryRunner(dBFactory.getDataSource());
        String tableName = CommonUtil.changTableNameFromClassName(clas.getSimpleName());

        String sql = "DELETE FROM " + tableName + " WHERE 1=1 ";
        try {
            List<Object> valueList = new ArrayList<>();
            sql += getWhereFromMap(where, valueList);
            return runner.update(sql, valueList.toArray());
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public int delete(Class<?> clas,Object id) {
        return delete(clas,id,null);
    }

    /**
     * Deletes by id from tableName, or from the class-derived table when tableName is blank,
     * returning the affected row count or 0 on SQLException.
     */
    public int delete(Class<?> clas,Object id, String tableName) {
        QueryRunner runner = new QueryRunner(dBFactory.getDataSource());
        if (StringUtils.isBlank(tableName)) {
            tableName = CommonUtil.changTableNameFromClassName(clas.getSimpleName());
        }
        String sql = "DELETE FROM " + tableName + " WHERE 1=1 ";
        try {
            sql += " and id=?";
            Object[] params = {id};
            return runner.update(sql, params);
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Query by example: the object's non-null getter values become equality filters and all
     * columns are selected.
     */
    public <T> T find(Object object) {
        return find(object, "*");
    }

    public <T> T find(Object object, String selectStr) {
        return find(object, selectStr, null);
    }

    public <T> T find(Object object, String selectStr, Map<String, String> whereMap) {
        return find(object, selectStr, whereMap, null);
    }

    /**
     * Passes 0 for both page size and page number, which leaves out the limit clause.
     */
    public <T> T find(Object object, String selectStr, Map<String, String> whereMap, String order) {
        return find(object, selectStr, whereMap, order, 0, 0);
    }

    /**
     * Returns a List of beans of the object's class, cast unchecked to T, or null on SQLException;
     * whereMap maps field names to the operators handled in getFindSql. Null or blank arguments
     * fall back to no ordering, no paging and "*".
     */
    public <T> T find(Object object, String selectStr, Map<String, String> whereMap, String order, Integer pageSize,
                      Integer pageNo) {
        QueryRunner runner = new QueryRunner(dBFactory.getDataSource());
        if (StringUtils.isBlank(order)) {
            order = "";
        }
        if (null == pageSize) {
            pageSize = 0;
        }
        if (null == pageNo) {
            pageNo = 0;
        }
        if (StringUtils.isBlank(selectStr)) {
            selectStr = "*";
        }
        List<Object> valueList = new ArrayList<>();
        String sql = getFindSql(object, selectStr, whereMap, valueList);

        if (StringUtils.isNotBlank(order)) {
            sql += " order by " + order;
        }
        // Paging applies only when both values are non-zero, and pageNo counts from 1. Example:
        // pageNo 3 and pageSize 10 give "limit 20,10", rows 21 to 30.
        if (0 != pageSize && 0 != pageNo) {
            sql += " limit " + (pageNo - 1) * pageSize + "," + pageSize;
        }
        try {
            // Rows map onto the object's class even when selectStr names fewer columns; properties
            // with no matching column keep whatever the new bean starts with.
            return (T) runner.query(sql, new BeanListHandler(object.getClass(), getRowProcessor()), valueList.toArray());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs caller-supplied SQL with positional params and returns the rows as a List of beans of
     * type, cast to T, or null on SQLException.
     */
    public <T> T findBysql(String sql, Class type, Object... params) {
        QueryRunner runner = new QueryRunner(dBFactory.getDataSource());
        try {
            return (T) runner.query(sql, new BeanListHandler(type, getRowProcessor()), params);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Counts rows matching the object's non-null fields with plain equality; ScalarHandler returns
     * the first column of the first row, and the cast expects the driver to report count(*) as a
     * Long. Returns 0 on SQLException.
     */
    public Long getTotle(Object object) {
        QueryRunner runner = new QueryRunner(dBFactory.getDataSource());
        List<Object> valueList = new ArrayList<>();
        String sql = getFindSql(object, "count(*)", null,valueList);
        try {
            return (Long) runner.query(sql, new ScalarHandler(),valueList.toArray());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * Uses the same getFindSql as find, so with the same object and whereMap it counts the rows
     * find would return before paging.
     */
    public Long getTotle(Object object, Map<String, String> whereMap) {
        QueryRunner runner = new QueryRunner(dBFactory.getDataSource());
        List<Object> valueList = new ArrayList<>();
        String sql = getFindSql(object, "count(*)", whereMap,valueList);
        try {
            return (Long) runner.query(sql, new ScalarHandler(),valueList.toArray());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * Each row becomes a column-to-value map; the list is written to JSON and parsed back with the
     * Gson instance from GsonConstructor.get() to give a JsonArray. Returns null if the query
     * fails.
     */
    public JsonArray findBysql(String sql) {
        QueryRunner runner = new QueryRunner(dBFactory.getDataSource());
        List list = null;
        try {
            list = runner.query(sql, new MapListHandler());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (null != list) {
            return GsonConstructor.get().fromJson(GsonConstructor.get().toJson(list), JsonArray.class);
        }
        return null;
    }

    /**
     * Runs caller-supplied DML and returns the affected row count, or 0 on SQLException.
     */
    public int updateBySql(String sql,Object... params){
        QueryRunner runner = new QueryRunner(dBFactory.getDataSource());
        try {
            return runner.update(sql,params);
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Builds "select ... from table where 1=1" plus one condition per non-null getter value,
     * adding the bound values to valueList in placeholder order. A whereMap entry changes a
     * field's operator: "like" wraps the value in % and moves it into an or-group, "time" makes a
     * range, and any other string is used as the operator itself.
     */
    private String getFindSql(Object object, String selectStr, Map<String, String> whereMap,List<Object> valueList) {
        String sql = "select " + selectStr + " from ";
        sql += CommonUtil.changTableNameFromObject(object);
        String where = " where 1=1 ";
        String like = "";
        List<Object> likeValueList = new ArrayList<>();
        Field[] fields = object.getClass().getDeclaredFields();
        if (null == fields || fields.length == 0) {
        } else {
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                try {
                    Method method = object.getClass().getMethod("get" + CommonUtil.getName(field.getName()));
                    Object value = method.invoke(object);
                    if (null != value) {
                        String endCondition = "";
                        String operator = "=";
                        Object endValue = null;
                        // Without a whereMap entry for the field the comparison stays "=".
                        if (null != whereMap && null != whereMap.get(field.getName())) {
                            operator = whereMap.get(field.getName());
                            if ("like".equals(operator)) {
                                value = "%" + value + "%";
                                // Like conditions are gathered apart because they are joined with
                                // or, not and; their values wait in likeValueList until the group
                                // is appended last.
                                like += " or `" + CommonUtil.changTableNameFromClassName(field.getName()) + "`" + operator + " ?" + endCondition;
                                likeValueList.add(value);
                                continue;
                            } else if ("time".equals(operator)) {
                                // range query: the field value is the start, "end_" + field name holds the end
                                operator = ">";
                                endCondition = " and `" + CommonUtil.changTableNameFromClassName(field.getName()) + "`< ?";
                                // Example: createTime T0 with whereMap {createTime:"time",
                                // end_createTime:"T1"} gives `col`> ? and `col`< ?, bound to T0
                                // then T1; a missing end_ key binds null.
                                endValue = whereMap.get("end_" + field.getName());
                            }
                        }
                        where += " and `" + CommonUtil.changTableNameFromClassName(field.getName()) + "`" + operator + " ?" + endCondition;
                        valueList.add(value);
                        // Only the time case sets endCondition, so only then is a second value
                        // bound.
                        if (!"".equals(endCondition)) {
                            valueList.add(endValue);
                        }
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }

        sql += where;
        if (StringUtils.isNoneBlank(like)) {
            // 1=2 makes the group false until one of its or terms matches. Example: name "ab" and
            // title "x", both like, give and (1=2 or `n`like ? or `t`like ?) bound to %ab% and
            // %x%, after every = and range value.
            sql += " and (1=2 " + like + ")";
            valueList.addAll(likeValueList);
        }
        return sql;
    }

    /**
     * Upserts one row with only the non-null fields; on a duplicate key each of those columns
     * takes the new value through VALUES(), and null fields are neither inserted nor overwritten.
     */
    public void saveOrUpdateObject(Object object){
        String sql = "insert into ";
        sql += CommonUtil.changTableNameFromObject(object) + "(";
        Field[] fields = object.getClass().getDeclaredFields();
        String values = "(";
        String update = "";
        List<Object> valueList = new ArrayList<>();
        for (Field field : fields) {
            try {
                Method method = object.getClass().getMethod("get" + CommonUtil.getName(field.getName()));
                Object value = method.invoke(object);
                if (null != value) {
                    if (!"(".equals(values)) {
                        sql += ",";
                        values += ",";
                        // update grows in step with the column list, so both name the same columns
                        // in the same order.
                        update += ",";
                    }
                    sql += "`" + CommonUtil.changTableNameFromClassName(field.getName()) + "`";
                    values += "?";
                    valueList.add(value);
                    update += "`" + CommonUtil.changTableNameFromClassName(field.getName()) + "`=VALUES(`" + CommonUtil.changTableNameFromClassName(field.getName()) + "`)";
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        sql += ")";
        values += ")";

        try {
            QueryRunner runner = new QueryRunner(dBFactory.getDataSource());
            runner.update(sql + " values " +values+" ON DUPLICATE KEY UPDATE " + update, valueList.toArray());
        } catch (SQLException e) {
            throw new MyException(e);
        }

    }

    /**
     * Upserts all objects in one statement. Columns come from the first object's getter fields and
     * every value is bound, nulls included; on a duplicate key IFNULL(VALUES(col), col) keeps the
     * stored value wherever the incoming one is null. Example: stored status 2 with incoming null
     * stays 2, while incoming 5 writes 5. An empty list returns with no SQL.
     */
    public void saveOrUpdateObjectList(List<Object> objectlist){
        if (objectlist.isEmpty()) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        String update = "";
        List<Object> valueList = new ArrayList<>();
        for (int i = 0; i < objectlist.size(); i++) {
            Object object = objectlist.get(i);
            Field[] fields = getGetterFields(object);
            // The insert header and the update clause are written only once, from the first
            // object.
            if(i == 0){
                sb.append("INSERT INTO `"+CommonUtil.changTableNameFromObject(object)+"` ");
                sb.append("(");
                for (Field field : fields) {

                    // An empty update string marks the first column, so commas go only between
                    // names.
                    if (!"".equals(update)) {
                        sb.append(",");
                        update += ",";
                    }
                    sb.append("`" + CommonUtil.changTableNameFromClassName(field.getName()) + "`");
                    update += "`" + CommonUtil.changTableNameFromClassName(field.getName()) + "`=IFNULL(VALUES(`" + CommonUtil.changTableNameFromClassName(field.getName()) + "`),`" + CommonUtil.changTableNameFromClassName(field.getName()) + "`)";
                }
                sb.append(")");
                sb.append("VALUES ");
            }else{
                sb.append(",");
            }

            for (int j=0;j<fields.length;j++) {
                Field field = fields[j];
                try {
                    Method method = object.getClass().getMethod("get" + CommonUtil.getName(field.getName()));
                    Object value = method.invoke(object);
                    // j == 0 opens the row group and the last field closes it, giving one (?,...)
                    // per object, with rows separated by commas.
                    if (j != 0) {
                        sb.append(",");
                    }else {
                        sb.append("(");
                    }
                    sb.append("?");
                    valueList.add(value);

                    if(j == fields.length-1){
                        sb.append(")");
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }

        sb.append(" ON DUPLICATE KEY UPDATE ");
        sb.append(update);
        try {
            QueryRunner runner = new QueryRunner(dBFactory.getDataSource());
            runner.update(sb.toString(), valueList.toArray());
        } catch (SQLException e) {
            throw new MyException(e);
        }
    }

    /**
     * Turns each map entry into " and col=?" and adds its value in the same iteration, so
     * placeholders and values follow whatever order keySet yields. An empty map adds nothing;
     * whereMap must not be null.
     */
    private String getWhereFromMap(Map<String,Object> whereMap, List<Object> valueList){
        String where = "";
        for (String key : whereMap.keySet()) {
            Object value = whereMap.get(key);
            where += " and ";
            where += CommonUtil.changTableNameFromClassName(key)  + "=?";
            valueList.add(value);
        }
        return where;
    }

    /**
     * The declared fields that have a getter, the ones whose values can be read.
     */
    private Field[] getGetterFields(Object object) {
        List<Field> getterFields = new ArrayList<>();
        for (Field field : object.getClass().getDeclaredFields()) {
            try {
                // Only whether the lookup succeeds matters: getMethod finds public getters,
                // inherited ones included, and throws NoSuchMethodException otherwise, which drops
                // the field.
                object.getClass().getMethod("get" + CommonUtil.getName(field.getName()));
                getterFields.add(field);
            } catch (NoSuchMethodException e) {
            }
        }
        return getterFields.toArray(new Field[0]);
    }

    /**
     * GenerousBeanProcessor matches columns to properties ignoring underscores and case, so a
     * column such as user_name fills userName.
     */
    private RowProcessor getRowProcessor(){
        BeanProcessor bean = new GenerousBeanProcessor();
        return new BasicRowProcessor(bean);
    }

}
