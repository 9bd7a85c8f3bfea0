/*
 * Base of the API response models; subclasses add their payload as a data field next to these two.
 */
package com.jz11.myapplication.module;

/**
 * Envelope fields every API response carries: code 200 means success, otherwise msg says why.
 * ApiClient reads both fields directly.
 */
public class BaseModel {

    public int code;
    public String msg;
}
