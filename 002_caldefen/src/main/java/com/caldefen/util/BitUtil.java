package com.caldefen.util;

public class BitUtil {

    /**
     * 计算二进制中1的个数
     */
    public static int countBit(int num) {
        // Each step clears the lowest set bit. Example: 12 (1100) becomes 1000, then 0, giving 2.
        // A negative number counts its sign bit too, so -1 gives 32.
        int count = 0;
        while (num != 0) {
            num = (num & (num - 1));
            count++;
        }
        return count;
    }

    /**
     * i should be 0 to 31. Java shifts use i mod 32.
     */
    public static boolean getBit(int num, int i) {
        return (num & (1 << i)) != 0;
    }

    public static int setOne(int num, int i) {
        return num | (1 << i);
    }

    public static int clearZero(int num, int i) {
        int mask = ~(1 << i);
        return num & mask;
    }


}
