package com.gallavik.utils;

public class StringUtils {

    /**
     * 字符 c 在 str 中第 n 次（从 1 开始）出现的位置，没有则返回 -1
     */
    public static int getIndex(String str, char c, int n) {
        int index = -1;
        // n of 0 or less returns -1. For example, getIndex("a,b,c", ',', 2) returns 3.
        for (int i = 0; i < n; i++) {
            index = str.indexOf(c, index + 1);
            if (index < 0) {
                return -1;
            }
        }
        return index;
    }
}
