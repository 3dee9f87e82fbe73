package com.evvivo.ds.bean;

/**
 * The data type of responses whose data part nobody reads.
 */
public class noStringBean {
}
