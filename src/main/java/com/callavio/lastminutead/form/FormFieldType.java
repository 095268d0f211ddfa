/*
 * Lists the field kinds that FormValidator switches on to choose a check.
 */
package com.callavio.lastminutead.form;

public enum FormFieldType {
    TEXT, EMAIL,PHONE,NUMBER,DATE,SELECTOR,PASSWORD,CHECKBOX;
}
