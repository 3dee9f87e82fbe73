// Stand-in for RxTools' RxRegTool: bank card number check (13 to 19 digits and a valid Luhn check digit).
package com.vondear.rxtools;

public class RxRegTool {

    public static boolean isBankCard(String number) {
        if (number == null || !number.matches("\\d{13,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
