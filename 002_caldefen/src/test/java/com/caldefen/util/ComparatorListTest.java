/*
 * Tests ComparatorList, which orders values by pinyin and groups maps with a "name" key under
 * upper-case initials. Chinese names go by their pinyin initial, and Latin names by their first
 * letter.
 */
package com.caldefen.util;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ComparatorListTest {

    private static Map<String, Object> person(String name) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        return map;
    }

    @Test
    void groupsNamesUnderTheirInitials() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String name : new String[] {"王五", "李华", "anna", "王伟", "Bob"}) {
            list.add(person(name));
        }
        // The test expects the input list to keep all five maps, and each grouped entry to gain a
        // "first" field holding its initial.
        JsonObject grouped = new ComparatorList().getSortJsonObject(list);

        assertEquals(Set.of("A", "B", "L", "W"), grouped.keySet());
        assertEquals(5, list.size());
        // Within W, 王伟 (wei) is expected before 王五 (wu).
        assertEquals("王伟", grouped.getAsJsonArray("W").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("王五", grouped.getAsJsonArray("W").get(1).getAsJsonObject().get("name").getAsString());
        assertEquals("L", grouped.getAsJsonArray("L").get(0).getAsJsonObject().get("first").getAsString());
        assertEquals("anna", grouped.getAsJsonArray("A").get(0).getAsJsonObject().get("name").getAsString());

        // An empty list is expected to give null, not an empty object.
        assertNull(new ComparatorList().getSortJsonObject(new ArrayList<>()));
    }

    @Test
    void sortsPlainStrings() {
        List<String> list = new ArrayList<>(Arrays.asList("王", "李", "阿"));
        // By pinyin, a comes before li and li before wang.
        list.sort(new ComparatorList());
        assertEquals(Arrays.asList("阿", "李", "王"), list);
    }
}
