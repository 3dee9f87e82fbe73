package com.evvivo.ds.bean;

/**
 * A bank card. fixCardNo and fixName are the masked card number and holder name that the server
 * sends for display; bankCardNo is the full number sent back for a withdrawal.
 */
public class MyIncomeCardBean {
    private int id;
    private String bankName;
    private String bankCardNo;
    private String fixCardNo;
    private String fixName;

    public int getId() {
        return id;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public String getFixCardNo() {
        return fixCardNo;
    }

    public String getFixName() {
        return fixName;
    }
}
