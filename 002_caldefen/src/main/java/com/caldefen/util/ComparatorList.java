/*
 * Orders maps by a chosen key (default "name"), or orders plain strings, using the Chinese
 * collator, and groups sorted maps by initial. When comparing maps, compare also stores each map's
 * upper-cased ChinaInitial.getPYIndexStr result for the first character under "first". Sorting
 * therefore tags every element as a side effect. getSortJsonObject sorts the list, then buckets
 * the maps by that tag into a JsonObject of arrays. main builds three sample maps and prints their
 * grouping.
 */
package com.caldefen.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.caldefen.serialization.GsonConstructor;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ComparatorList implements Comparator<Object> {
    private String keyName="name";

    public ComparatorList(String keyName) {
        this.keyName=keyName;
    }
    public ComparatorList() {
    }

    /**
     * The class of value1 alone picks the branch. An exact HashMap is compared by the text of its
     * keyName value, and a String by its own text. Anything else counts as equal and returns 0. A
     * missing key reads as "null" because of the string concatenation.
     */
    public int compare(Object value1, Object value2) {
        if(value1.getClass().getName().equals("java.util.HashMap")) {
            Map<String,Object> codeNameBean = (Map<String,Object>)value1;
            String s1 = codeNameBean.get(keyName)+"";
            String first1 = "";
            // A blank value leaves "first" as empty text; otherwise only the first character is
            // passed on, so a missing key yields the initial of "n".
            if(StringUtils.isNoneBlank(s1)){
                first1 =ChinaInitial.getPYIndexStr(s1.substring(0,1), true).toUpperCase();
            }
            codeNameBean.put("first", first1);

            Map<String,Object> codeNameBean2 = (Map<String,Object>)value2;
            String s2 = codeNameBean2.get(keyName)+"";
            String first2 = "";
            if(StringUtils.isNoneBlank(s2)){
                first2 =ChinaInitial.getPYIndexStr(s2.substring(0,1), true).toUpperCase();
            }
            codeNameBean2.put("first", first2);
            // Order uses the full text, not the initial. For example, 王伟 sorts before 王伟明 because
            // a prefix sorts first.
            return Collator.getInstance(Locale.CHINESE).compare(s1, s2);
        }else if(value1.getClass().getName().equals("java.lang.String")) {
            String s1 = value1.toString();
            String s2 = value2.toString();
            return Collator.getInstance(Locale.CHINESE).compare(s1, s2);
        }
        return 0;
    }

    /**
     * Sorts the caller's own list, so the list must be mutable. An empty map is added for the
     * sort, so that a single entry is compared and tagged too, and taken out again.
     */
    public List<Map<String,Object>> sort(List<Map<String,Object>> strList){
        Map<String,Object> empty = new HashMap<String,Object>();
        strList.add(0,empty);
        Collections.sort(strList, this);
        // Removal is by identity, so only the added placeholder goes. A caller's own empty map,
        // which would be equal under equals(), stays in the list.
        strList.removeIf(map -> map == empty);
        return strList;
    }

    public JsonObject getSortJsonObject(List<Map<String,Object>> strList){
        // Null or empty input returns null, not an empty object.
        if(null==strList||strList.size()==0)return null;
        strList =this.sort(strList);
        JsonObject jo = new JsonObject();
        for(Map<String,Object> codeNameBean:strList){
            // Maps are visited in sorted order. The first map with a new initial creates its array
            // and later ones append to it, so each array keeps collator order.
            if(null==jo.get(codeNameBean.get("first")+"")){
                jo.add(codeNameBean.get("first")+"", new JsonArray());
            }
            // Each map is serialized as a JSON tree, including the "first" field added during
            // sorting.
            jo.get(codeNameBean.get("first")+"").getAsJsonArray().add(GsonConstructor.get().toJsonTree(codeNameBean));
        }
        return jo;
    }

    /**
     * Sample run: sorts three maps by child_user_nickname and prints them grouped by initial.
     */
    public static void main(String[] args) {
        ComparatorList comparatorList = new ComparatorList("child_user_nickname");
        List<Map<String,Object>> list = new ArrayList<>();
        Map<String,Object> map=new HashMap<String,Object>();

        map.put("child_user_id", 785);
        map.put("child_user_name", "13800000000");
        map.put("child_user_nickname", "李华");
        map.put("child_user_address", "示例省示例市示例县");
        map.put("deviceNumber", 6);
        map.put("alarmNumber", 1);
        list.add(map);
        map=new HashMap<String,Object>();
        map.put("child_user_id", 785);
        map.put("child_user_name", "13800000000");
        map.put("child_user_nickname", "王伟明");
        map.put("child_user_address", "示例省示例市示例县");
        map.put("deviceNumber", 6);
        map.put("alarmNumber", 1);
        list.add(map);
        map=new HashMap<String,Object>();
        map.put("child_user_id", 785);
        map.put("child_user_name", "13800000000");
        map.put("child_user_nickname", "王伟");
        map.put("child_user_address", "示例省示例市示例县");
        map.put("deviceNumber", 6);
        map.put("alarmNumber", 1);
        list.add(map);
        System.out.println(comparatorList.getSortJsonObject(list).toString());
    }
}
