package com.cybero.XqcManager.base;

/**
 * The envelope of every answer: errorCode 0 is success, any other code comes with errorMsg.
 */
public class ResBaseNoDataBean {
    public int errorCode;
    public String errorMsg;
}
