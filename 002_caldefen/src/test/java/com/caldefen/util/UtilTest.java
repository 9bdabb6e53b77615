/*
 * Unit tests for the small helpers: bit operations, reflective setter calls, Message and
 * MyException, date-based table names and the shared Gson.
 */
package com.caldefen.util;

import static org.junit.jupiter.api.Assertions.*;

import com.caldefen.dto.Message;
import com.caldefen.dto.MessageCode;
import com.caldefen.task.dto.SysTaskInfo;
import com.google.gson.reflect.TypeToken;

import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.Test;

class UtilTest {

    @Test
    void bitUtilCountsAndSetsBits() {
        // Bits count from 0 at the least significant end: 12 is 1100 with two bits set, and -1 has
        // all 32 set. 5 is 101, so bit 2 is set and bit 1 is not; setting bit 1 gives 111 = 7, and
        // clearing bit 2 gives 1.
        assertEquals(2, BitUtil.countBit(12));
        assertEquals(0, BitUtil.countBit(0));
        assertEquals(32, BitUtil.countBit(-1));
        assertTrue(BitUtil.getBit(5, 2));
        assertFalse(BitUtil.getBit(5, 1));
        assertEquals(7, BitUtil.setOne(5, 1));
        assertEquals(1, BitUtil.clearZero(5, 2));
    }

    @Test
    void methodUtilCallsSetterByNameAndFailsForMissingMethod() throws Exception {
        SysTaskInfo info = new SysTaskInfo();
        // The prefix and name are joined into setTitle, which is called with the value; an unknown
        // name is expected to throw NoSuchMethodException.
        MethodUtil.exeMethod(info, "set", "Title", "daily report");
        assertEquals("daily report", info.getTitle());
        assertThrows(NoSuchMethodException.class, () -> MethodUtil.exeMethod(info, "set", "Missing", "x"));
    }

    @Test
    void messageFallsBackToCodeTextAndExceptionCarriesIt() {
        // A null or empty text falls back to the code's own message.
        assertEquals(MessageCode.SYS_ERROR.message, new Message<>(MessageCode.SYS_ERROR, null, 1).getMessage());
        assertEquals(MessageCode.SYS_ERROR.message, new Message<>(MessageCode.SYS_ERROR, "", 1).getMessage());
        Message<String> message = new Message<>(MessageCode.USER_INVALID, "gone", "x");
        assertEquals("gone", message.getMessage());
        assertEquals(4, message.getCode());

        MyException exception = new MyException(message);
        assertSame(message, exception.getMyMessage());
        assertEquals("gone", exception.getMessage());
    }

    @Test
    void tableUtilNamesForEachAccuracy() {
        // The schema always takes the year; the table suffix grows with accuracy, 1 adding the
        // year, 2 the month and 3 the day. A Date argument gives the same names as a date string.
        assertEquals("log_2026.alarm_2026", TableUtil.getTableName("2026-03-09", "log", "alarm", 1));
        assertEquals("log_2026.alarm_202603", TableUtil.getTableName("2026-03-09", "log", "alarm", 2));
        assertEquals("log_2026.alarm_20260309", TableUtil.getTableName("2026-03-09", "log", "alarm", 3));
        Calendar calendar = Calendar.getInstance();
        calendar.set(2025, Calendar.DECEMBER, 1);
        assertEquals("log_2025.alarm_202512", TableUtil.getTableName(calendar.getTime(), "log", "alarm", 2));
    }

    @Test
    void gsonUtilsWritesAndReadsJson() {
        assertEquals("null", GsonUtils.toJson(null));
        Calendar calendar = Calendar.getInstance();
        calendar.set(2026, Calendar.DECEMBER, 17, 14, 30, 0);
        // Dates are written in the shared pattern, here "yyyy-MM-dd HH:mm:ss".
        assertEquals("\"2026-12-17 14:30:00\"", GsonUtils.toJson(calendar.getTime()));

        SysTaskInfo info = new SysTaskInfo();
        info.setId(3);
        info.setTitle("t");
        String json = GsonUtils.toJson(info);
        // Null fields are left out, so only id and title appear.
        assertEquals("{\"id\":3,\"title\":\"t\"}", json);
        assertEquals("t", ((SysTaskInfo) GsonUtils.fromJson(json, SysTaskInfo.class)).getTitle());
        assertNull(GsonUtils.fromJson("null", SysTaskInfo.class));
        // A TypeToken's Type keeps the element type for generic lists, which a Class argument
        // cannot do.
        List<Integer> list = (List<Integer>) GsonUtils.fromJson("[1,2]", new TypeToken<List<Integer>>() {}.getType());
        assertEquals(List.of(1, 2), list);
    }
}
