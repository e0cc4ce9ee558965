/*
 * Carries one message string; it stays null until assigned.
 */
package com.veltavo.qpg_app.entity;

public class FieldErrors {

    public String msg;

}
