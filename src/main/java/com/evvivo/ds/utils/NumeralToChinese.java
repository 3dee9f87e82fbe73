/*
 * Parses the trimmed string as an int, so non-numeric text throws. It builds the numeral digit by
 * digit, with a digit word and a place word for each non-zero digit. From 10000 up, the count of
 * ten-thousands is converted first by recursion and followed by 万.
 */
package com.evvivo.ds.utils;

/**
 * Writes a whole number in Chinese numerals, e.g. 1 一, 10 十, 11 十一, 20 二十, 101 一百零一,
 * 110 一百一十, 10010 一万零一十.
 */
public class NumeralToChinese {
    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"", "十", "百", "千"};

    public static String toChinese(String number) {
        int n = Integer.parseInt(number.trim());
        if (n == 0) {
            return DIGITS[0];
        }
        StringBuilder sb = new StringBuilder();
        if (n >= 10000) {
            sb.append(toChinese(String.valueOf(n / 10000))).append("万");
            n %= 10000;
            if (n == 0) {
                return sb.toString();
            }
            // A remainder below 1000 leaves a gap after 万 that needs a 零. For example, 20005 gives
            // 二万零五.
            if (n < 1000) {
                sb.append(DIGITS[0]);
            }
        }
        String digits = String.valueOf(n);
        boolean zero = false;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(i) - '0';
            int unit = digits.length() - 1 - i;
            // A run of zeros becomes a single 零 before the next non-zero digit, and trailing zeros
            // add nothing. For example, 1001 gives 一千零一.
            if (d == 0) {
                zero = true;
                continue;
            }
            if (zero) {
                sb.append(DIGITS[0]);
                zero = false;
            }
            // A leading "一十" is said "十": 10 is 十, 15 is 十五.
            if (!(d == 1 && unit == 1 && sb.length() == 0)) {
                // After a 万 part the builder is not empty, so 一十 is kept there.
                sb.append(DIGITS[d]);
            }
            sb.append(UNITS[unit]);
        }
        return sb.toString();
    }
}
