/*
 * Write-only holder. Its setters fill the fields, and serialization reads them by name, so these
 * names are the request's JSON keys.
 */
package com.evvivo.ds.bean;

/**
 * The JSON body of the login request.
 */
public class LoginInputBean {
    private String loginName;
    private String password;
    private String userType;

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
