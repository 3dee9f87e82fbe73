package com.evvivo.ds.bean;

/**
 * The live SDK's user signature.
 */
public class TXLiveSigBean {
    private String sig;

    public String getSig() {
        return sig;
    }
}
