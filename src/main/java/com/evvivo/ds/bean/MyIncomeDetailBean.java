package com.evvivo.ds.bean;

/**
 * One income (positive amount) or spending (negative amount) record; createTime in ms.
 */
public class MyIncomeDetailBean {
    private double amount;
    private long createTime;

    public double getAmount() {
        return amount;
    }

    public long getCreateTime() {
        return createTime;
    }
}
