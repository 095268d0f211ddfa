/*
 * Binds a form view to its label, its type, its validation condition and a saved text value.
 * FormValidator reads all of these, and savedValue is the baseline for change detection.
 */
package com.callavio.lastminutead.form;

import android.view.View;

public class FormField {
	public String fieldLabel;

	public View viewField;

	public View confirmViewField;

	public FormFieldType type;

	public FieldCondition condition;

	public String savedValue;

	public FormField(View viewField, String fieldLabel, FormFieldType type) {
		this.fieldLabel = fieldLabel;
		this.viewField = viewField;
		this.type = type;
	}

	public void setCurrentValue(String viewCurrentValue) {
		this.savedValue = viewCurrentValue;
	}

}
