/*
 * Integration tests that drive BaseDao's reflection-based CRUD against real tables, with beans
 * whose class names become table names and whose field names become columns. The tables are
 * created once, and before each test they are emptied and refilled with three users: anna 20,
 * hannah 30 and bob 30, created in January, February and March. Each test then checks the rows or
 * counts that BaseDao returns. Because the dao is static and every test starts from the same three
 * rows, the tests do not depend on their order.
 */
package com.caldefen.dao;

import static org.junit.jupiter.api.Assertions.*;

import com.caldefen.dto.BaseBean;
import com.caldefen.util.MyException;
import com.google.gson.JsonArray;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs against the local MariaDB set up as the README says.
 */
class BaseDaoTest {
    private static final BaseDao dao = new BaseDao();

    /**
     * Maps to dao_user: the simple name "DaoUser" becomes "dao_user", and userName becomes the
     * user_name column.
     */
    public static class DaoUser {
        private static final long serialVersionUID = 1L;
        private Integer id;
        private String userName;
        private Integer age;
        private Date createTime;

        public DaoUser() {
        }

        /**
         * createTime takes Timestamp.valueOf text such as "2026-01-10 08:00:00"; null leaves the
         * field null, which the update tests rely on.
         */
        DaoUser(Integer id, String userName, Integer age, String createTime) {
            this.id = id;
            this.userName = userName;
            this.age = age;
            this.createTime = null == createTime ? null : Timestamp.valueOf(createTime);
        }

        public Integer getId() { return id; }
        public void setId(Integer id) { this.id = id; }
        public String getUserName() { return userName; }
        public void setUserName(String userName) { this.userName = userName; }
        public Integer getAge() { return age; }
        public void setAge(Integer age) { this.age = age; }
        public Date getCreateTime() { return createTime; }
        public void setCreateTime(Date createTime) { this.createTime = createTime; }
    }

    /**
     * The test expects a BaseBean to use the table name set on it, because no table named after
     * the class, dao_log, is created.
     */
    public static class DaoLog extends BaseBean {
        private Integer id;
        private String content;

        public Integer getId() { return id; }
        public void setId(Integer id) { this.id = id; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
    }

    @BeforeAll
    static void createTables() {
        // Dropping first lets a rerun start from the exact schema even if an earlier run left the
        // tables behind.
        dao.updateBySql("DROP TABLE IF EXISTS dao_user");
        dao.updateBySql("CREATE TABLE dao_user (id INT PRIMARY KEY, user_name VARCHAR(50), age INT, create_time DATETIME)");
        dao.updateBySql("DROP TABLE IF EXISTS dao_log_2026");
        dao.updateBySql("CREATE TABLE dao_log_2026 (id INT PRIMARY KEY, content VARCHAR(50))");
    }

    @BeforeEach
    void clearTables() {
        dao.updateBySql("DELETE FROM dao_user");
        dao.updateBySql("DELETE FROM dao_log_2026");
        // Ids are given explicitly, so later tests can look up and assert on the fixed ids 1 to 3.
        dao.insert(new DaoUser(1, "anna", 20, "2026-01-10 08:00:00"));
        dao.insert(new DaoUser(2, "hannah", 30, "2026-02-10 08:00:00"));
        dao.insert(new DaoUser(3, "bob", 30, "2026-03-10 08:00:00"));
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    private static List<Integer> ids(List<DaoUser> users) {
        List<Integer> ids = new ArrayList<>();
        users.forEach(user -> ids.add(user.getId()));
        return ids;
    }

    /**
     * Covers the three lookup forms: by primary key, by a map from field name to value, and by a
     * raw where clause with a table name. A missing id is expected to give null rather than throw.
     */
    @Test
    void insertAndGetByIdMapAndWhere() {
        DaoUser user = (DaoUser) dao.get(DaoUser.class, 1);
        assertEquals("anna", user.getUserName());
        assertEquals(20, user.getAge());
        assertEquals(Timestamp.valueOf("2026-01-10 08:00:00"), user.getCreateTime());
        assertEquals(3, ((DaoUser) dao.get(DaoUser.class, map("userName", "bob"))).getId());
        assertEquals(2, ((DaoUser) dao.get(DaoUser.class, "user_name='hannah'", "dao_user")).getId());
        assertNull(dao.get(DaoUser.class, 9));
    }

    @Test
    void insertListWritesEveryRow() {
        List<Object> users = new ArrayList<>();
        users.add(new DaoUser(4, "dora", null, null));
        users.add(new DaoUser(5, "emil", 40, "2026-05-01 00:00:00"));
        dao.insertList(users);
        // Three seeded rows plus two inserted gives 5; an empty bean counts the whole table.
        assertEquals(5L, dao.getTotle(new DaoUser()));
        assertNull(((DaoUser) dao.get(DaoUser.class, 4)).getAge());
        assertEquals(40, ((DaoUser) dao.get(DaoUser.class, 5)).getAge());
    }

    @Test
    void updateByIdAndByNamedFields() {
        // Only age is set, so the expectation that userName stays "anna" means null fields are
        // left out of the update.
        dao.update(new DaoUser(1, null, 21, null));
        DaoUser user = (DaoUser) dao.get(DaoUser.class, 1);
        assertEquals(21, user.getAge());
        assertEquals("anna", user.getUserName());

        DaoUser byName = new DaoUser(null, "bob", 99, null);
        // The named field is used to match rows instead of the id, so only bob's row (id 3)
        // changes, and hannah, also 30, keeps her age.
        dao.update(byName, "userName");
        assertEquals(99, ((DaoUser) dao.get(DaoUser.class, 3)).getAge());
        assertEquals(30, ((DaoUser) dao.get(DaoUser.class, 2)).getAge());
    }

    @Test
    void failedWritesThrowAndChangeNothing() {
        // An unknown field name is expected to throw MyException, and the count that follows shows
        // no row changed to 50.
        assertThrows(MyException.class, () -> dao.update(new DaoUser(null, null, 50, null), "nickName"));
        assertEquals(2L, dao.getTotle(new DaoUser(null, null, 30, null)));
        assertThrows(MyException.class, () -> dao.insert(new DaoUser(1, "again", 1, null)));
        // Sixty characters exceed VARCHAR(50); the test expects the database to reject the write
        // and BaseDao to report it as MyException, leaving anna intact.
        assertThrows(MyException.class, () -> dao.update(new DaoUser(1, "x".repeat(60), null, null)));
        assertThrows(MyException.class, () -> dao.saveOrUpdateObject(new DaoUser(1, "x".repeat(60), null, null)));
        assertEquals("anna", ((DaoUser) dao.get(DaoUser.class, 1)).getUserName());
    }

    @Test
    void deleteByIdTableAndMap() {
        // Each delete form returns the number of rows removed, so a map that matches nothing gives
        // 0.
        assertEquals(1, dao.delete(DaoUser.class, 1));
        assertEquals(1, dao.delete(DaoUser.class, 2, "dao_user"));
        assertEquals(0, dao.delete(DaoUser.class, map("userName", "nobody")));
        assertEquals(1, dao.delete(DaoUser.class, map("userName", "bob")));
        assertEquals(0L, dao.getTotle(new DaoUser()));
    }

    @Test
    void findFiltersOrdersAndPages() {
        DaoUser byAge = new DaoUser(null, null, 30, null);
        // The column list "id" selects only ids, so userName comes back null; "id desc" orders bob
        // (3) before hannah (2).
        List<DaoUser> found = dao.find(byAge, "id", null, "id desc");
        assertEquals(List.of(3, 2), ids(found));
        assertNull(found.get(0).getUserName());

        Map<String, String> where = new HashMap<>();
        where.put("userName", "like");
        // Marking userName as "like" turns "ann" into a partial match, so it picks both "anna" and
        // "hannah".
        assertEquals(List.of(1, 2), ids(dao.find(new DaoUser(null, "ann", null, null), "*", where, "id")));
        assertEquals(List.of(2), ids(dao.find(new DaoUser(null, "ann", 30, null), "*", where)));

        where = new HashMap<>();
        where.put("createTime", "time");
        where.put("end_createTime", "2026-03-01 00:00:00");
        // The start is one second after anna's time and end_createTime cuts off before bob's March
        // row, so only hannah (2) falls in the range.
        DaoUser from = new DaoUser(null, null, null, "2026-01-10 08:00:01");
        assertEquals(List.of(2), ids(dao.find(from, "*", where)));
        assertEquals(1L, dao.getTotle(from, where));
        assertEquals(2L, dao.getTotle(byAge));

        // With the rows ordered by id 1, 2, 3, the arguments 1,2 return only id 2 and 2,2 return
        // only id 3.
        assertEquals(List.of(2), ids(dao.find(new DaoUser(), "*", null, "id", 1, 2)));
        assertEquals(List.of(3), ids(dao.find(new DaoUser(), "*", null, "id", 2, 2)));
    }

    @Test
    void findBySqlGivesBeansAndJson() {
        // Parameters bind to the ? placeholders in order, and rows map back onto DaoUser by column
        // name.
        List<DaoUser> users = dao.findBysql("select * from dao_user where age=? order by id", DaoUser.class, 30);
        assertEquals(List.of(2, 3), ids(users));

        assertEquals(2, dao.updateBySql("update dao_user set age=age+1 where age=?", 30));
        // Without a bean class each row becomes a JSON object keyed by column name, and the
        // DATETIME comes back as "yyyy-MM-dd HH:mm:ss" text.
        JsonArray rows = dao.findBysql("select id, user_name, age, create_time from dao_user where id=3");
        assertEquals(1, rows.size());
        assertEquals("bob", rows.get(0).getAsJsonObject().get("user_name").getAsString());
        assertEquals(31, rows.get(0).getAsJsonObject().get("age").getAsInt());
        assertEquals("2026-03-10 08:00:00", rows.get(0).getAsJsonObject().get("create_time").getAsString());
    }

    @Test
    void saveOrUpdateInsertsOrReplaces() {
        // Id 1 exists, so this updates it; the null age leaves 20 in place, while the new id 6
        // gets inserted.
        dao.saveOrUpdateObject(new DaoUser(1, "anne", null, null));
        dao.saveOrUpdateObject(new DaoUser(6, "fred", 60, null));
        assertEquals("anne", ((DaoUser) dao.get(DaoUser.class, 1)).getUserName());
        assertEquals(20, ((DaoUser) dao.get(DaoUser.class, 1)).getAge());
        assertEquals(60, ((DaoUser) dao.get(DaoUser.class, 6)).getAge());

        List<Object> users = new ArrayList<>();
        users.add(new DaoUser(2, null, 31, "2026-02-11 08:00:00"));
        users.add(new DaoUser(7, "gus", null, "2026-07-01 08:00:00"));
        // The same rule applies per item: 2 is updated with its name kept, 7 is inserted with a
        // null age, and the table ends with 5 rows.
        dao.saveOrUpdateObjectList(users);
        assertEquals(31, ((DaoUser) dao.get(DaoUser.class, 2)).getAge());
        assertEquals("hannah", ((DaoUser) dao.get(DaoUser.class, 2)).getUserName());
        assertNull(((DaoUser) dao.get(DaoUser.class, 7)).getAge());
        assertEquals(5L, dao.getTotle(new DaoUser()));
    }

    @Test
    void baseBeanUsesItsTableName() {
        DaoLog log = new DaoLog();
        log.setTableName("dao_log_2026");
        log.setId(1);
        log.setContent("started");
        dao.insert(log);
        log.setContent("stopped");
        dao.update(log);

        DaoLog query = new DaoLog();
        query.setTableName("dao_log_2026");
        List<DaoLog> logs = dao.find(query);
        assertEquals(1, logs.size());
        assertEquals("stopped", logs.get(0).getContent());
        assertEquals(1, dao.delete(DaoLog.class, 1, "dao_log_2026"));
    }
}
