package com.cybero.XqcManager.base;

/**
 * The envelope of an answer with its data.
 */
public class ResBaseBean<T> extends ResBaseNoDataBean {
    public T data;
}
