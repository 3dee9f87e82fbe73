/*
 * Three public mutable String fields, readable and writable without accessors.
 */
package com.evvivo.ds.bean;

import java.io.Serializable;

/**
 * 资料上传接口返回bean类
 */
public class UploadResultBean implements Serializable {
    public String code;
    public String msg;
    public String data;

}
