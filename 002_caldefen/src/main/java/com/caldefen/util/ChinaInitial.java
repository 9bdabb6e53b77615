package com.caldefen.util;

import net.sourceforge.pinyin4j.PinyinHelper;

public class ChinaInitial {

    /**
     * The pinyin initial of each Chinese character (its first reading); any other character is kept.
     */
    public static String getPYIndexStr(String text, boolean upperCase) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
            sb.append(null != pinyins && pinyins.length > 0 ? pinyins[0].charAt(0) : c);
        }
        return upperCase ? sb.toString().toUpperCase() : sb.toString();
    }
}
