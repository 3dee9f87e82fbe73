package com.evvivo.ds.bean;

/**
 * The teacher's account: its id and balance, shown as the server formats it.
 */
public class MyIncomeBean {
    private int id;
    private String accountBalance;

    public int getId() {
        return id;
    }

    public String getAccountBalance() {
        return accountBalance;
    }
}
