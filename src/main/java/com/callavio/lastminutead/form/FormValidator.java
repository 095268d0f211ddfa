/*
 * Collects form fields, checks each field's view content against its FieldCondition according to
 * its type, and reports every failure in one alert dialog. validateFields resets the shared
 * errorList, runs validate on each field, then formats the map into one message; the per-type
 * methods only add entries to that map. Every field needs a non-null condition, and its view must
 * be of the class its type expects, or a cast or dereference fails. fieldsHaveBeenChanged
 * separately compares each view's current text with its savedValue.
 */
package com.callavio.lastminutead.form;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.callavio.lastminutead.sorsjegyvilag.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Suppresses the lint warning for calling toUpperCase without an explicit locale, which is done
 * when labels are formatted for the dialog.
 */
@SuppressLint("DefaultLocale")
public class FormValidator {

    List<FormField> mFields = new ArrayList<>();

    /**
     * Holds one message per field: a later put for the same field replaces an earlier one, so only
     * the last failing check is shown. It is created in validateFields, so calling validate before
     * the first validateFields throws as soon as an error is recorded.
     */
    private HashMap<FormField, String> errorList;

    private Context context;


    public FormValidator(Context context) {
        this.context = context;
    }

    public void addField(FormField field) {
        mFields.add(field);
    }

    public void addFields(List<FormField> fieldList) {
        mFields.addAll(fieldList);
    }

    /**
     * Returns true only when no check recorded an error. Otherwise it shows the dialog first and
     * then returns false.
     */
    public boolean validateFields() {

        errorList = new HashMap<>();

        for (FormField field : mFields) {
            validate(field);
        }

        boolean isValid;

        if (errorList.size() == 0) {
            isValid = true;
        } else {
            isValid = false;
            StringBuilder errorString = new StringBuilder();
            // HashMap iteration order, not the order in which fields were added, decides the order
            // of the entries in the message.
            for (Map.Entry<FormField, String> error : errorList.entrySet()) {
                String errorText = error.getValue();
                FormField field = error.getKey();
                errorString.append("\n");
                errorString.append(field.fieldLabel.toUpperCase()+":");
                errorString.append("\n");
               errorString.append("\t");
                errorString.append(errorText);
                // The pattern text is only a hint shown to the user; the actual check in
                // validateText uses regExp.
                if(field.condition.pattern != null) {
                    errorString.append("\n\t");
                    errorString.append(context.getString(R.string.validation_required_field_pattern)+":");
                    errorString.append("\n");
                    errorString.append(field.condition.pattern);
                }
                errorString.append("\n");
            }
            showErrorDialog(errorString);
        }

        return isValid;
    }

    /**
     * The context must be able to show a window, such as an Activity. The single OK button has no
     * listener, so it only dismisses the dialog.
     */
    private synchronized void showErrorDialog(StringBuilder errorString) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_title_error)
                .setMessage(errorString.toString())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setNegativeButton(android.R.string.ok, null).show();
    }

    /**
     * Trims first, so every type check below sees the trimmed text. A field whose type is null
     * throws here, because switching on a null enum throws NullPointerException.
     */
    public void validate(FormField field) {

        trimFieldValue(field);

        switch (field.type) {
            case TEXT:
                validateText(field);
                break;
            case EMAIL:
                validateEmail(field);
                break;
            case NUMBER:
                validateNumber(field);
                break;
            case PHONE:
                validatePhone(field);
                break;
            case DATE:
                validateDate(field);
                break;
            case SELECTOR:
                validateSelector(field);
                break;
            case PASSWORD:
                validatePassword(field);
                break;
            case CHECKBOX:
                validateCheckBox(field);
                break;
        }

    }

    /**
     * Writes the trimmed text back into the EditText so the user sees it. Input of only spaces
     * becomes empty and is then reported as a missing required value.
     */
    private void trimFieldValue(FormField field) {
        if (field.viewField instanceof EditText) {
            String value = ((EditText) field.viewField).getText().toString();

            if(value.length()>0){
                value = value.trim();
                ((EditText) field.viewField).setText(value);
            }

        }
    }


    /**
     * Casts without checking, so a CHECKBOX field must wrap a CheckBox. An unchecked box gets the
     * conditions-required message.
     */
    private void validateCheckBox(FormField field) {
        if (field.condition.required) {
            CheckBox checkBox = (CheckBox) field.viewField;

            if(!checkBox.isChecked()){
                errorList.put(field, context.getString(R.string.field_validation_conditions_required));
            }
        }
    }

    private void validatePassword(FormField field) {

        if (field.condition.required) {
            EditText editText = (EditText) field.viewField;
            String content = editText.getText().toString();

            // Empty required input is already recorded by requiredFieldIsEmpty, and that skips the
            // remaining checks.
            if(! requiredFieldIsEmpty(content, field)){

                if(TextUtils.isEmpty(content)){
                    errorList.put(field, context.getString(R.string.field_validation_empty_and_required_error));
                }else if(content.length() < field.condition.minCharacters){
                    errorList.put(field, context.getString(R.string.field_validation_characters_count_condition_error));
                }

                // A mismatching confirmation replaces the length error, because both use the same
                // map key. With minCharacters 6, entering abc and confirming with abd shows only
                // the equality error.
                if(field.confirmViewField != null){
                    EditText passwordReEnterField = (EditText) field.confirmViewField;
                    String passwordReEnterFieldContent = passwordReEnterField.getText().toString();
                    if(!passwordReEnterFieldContent.equals(content)){
                        errorList.put(field, context.getString(R.string.field_validation_password_equality_error));
                    }
                }

            }
        }
    }

    /**
     * Only EditText-backed selectors are checked, and only for emptiness; any other view passes.
     */
    private void validateSelector(FormField field) {

        if (field.condition.required) {
            if(field.viewField instanceof EditText){
                String value = ((EditText) field.viewField).getText().toString();
                if(value.length()>0){
                    value = value.trim();
                    ((EditText) field.viewField).setText(value);
                }
                requiredFieldIsEmpty(value, field);
            }
        }
    }

    /**
     * Checks only that a required date has some text.
     */
    private void validateDate(FormField field) {
        if (field.condition.required) {

            // Stays null when the view is not a TextView. TextUtils.isEmpty treats null as empty,
            // so such a required field always gets the empty error.
            String content = null;

            if(field.viewField instanceof TextView) {
                content = ((TextView) field.viewField).getText().toString();
            }else if (field.viewField instanceof EditText){
                content = ((EditText) field.viewField).getText().toString();
            }

            if(requiredFieldIsEmpty(content, field)){
               return;
            }


        }
    }

    private void validatePhone(FormField field) {

        // Casts before required is looked at, so the view must be an EditText even for an optional
        // phone field.
        EditText editText = (EditText) field.viewField;
        String phoneNumber = editText.getText().toString();

        if (field.condition.required && ! requiredFieldIsEmpty(phoneNumber, field)) {


            // Leaves the format rules to Android's PhoneNumberUtils.isGlobalPhoneNumber and reuses
            // the pattern-mismatch message when the check fails.
            if (!PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)){
                errorList.put(field, context.getString(R.string.field_validation_characters_regexp_condition_error));

            }
        }

    }

    /**
     * Checks only that a required number field is not empty; no numeric range is applied.
     */
    private void validateNumber(FormField field) {

        if (field.condition.required) {
            EditText editText = (EditText) field.viewField;
            String content = editText.getText().toString();

            if(requiredFieldIsEmpty(content, field)){
                return;
            }

        }


    }

    /**
     * Has a side effect: when it returns true it has already recorded the empty-field error, so
     * callers only need to return or skip further checks. Null content counts as empty.
     */
    private boolean requiredFieldIsEmpty(String content, FormField field) {
        if (TextUtils.isEmpty(content) && field.condition.required) {
            errorList.put(field, context.getString(R.string.field_validation_empty_and_required_error));
            return true;
        }

        return false;
    }

    private void validateText(FormField field) {

        if (field.condition.required) {

            EditText editText = (EditText) field.viewField;
            String content = editText.getText().toString();

            if(requiredFieldIsEmpty(content, field)){
                return;
            }

            // minCharacters defaults to 1, which the empty check already covers unless the caller
            // raises it.
            if(content.length() < field.condition.minCharacters){
                errorList.put(field, context.getString(R.string.field_validation_characters_count_condition_error));
            }

            // String.matches needs the whole text to match, so a regExp of [0-9]+ rejects 12a.
            // This error replaces a length error on the same field.
            if(field.condition.regExp != null && !content.matches(field.condition.regExp)){
                errorList.put(field, context.getString(R.string.field_validation_characters_regexp_condition_error));
            }

        }

    }

    public static final String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)" + "*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    public void validateEmail(FormField field) {
        if (field.condition.required) {

            EditText editText = (EditText) field.viewField;
            String email = editText.getText().toString();
            if(!requiredFieldIsEmpty(email,field))    {
                // The pattern is compiled on every call, and matches() requires the pattern to
                // cover the whole address.
                Pattern pattern = Pattern.compile(EMAIL_PATTERN);
                Matcher matcher = pattern.matcher(email);
                if (!matcher.matches()) {
                    errorList.put(field, context.getString(R.string.field_validation_email_pattern_error));
                }

            }
        }
    }


    /**
     * Returns true at the first field whose current text differs from savedValue, so a field never
     * given a saved value (null) always counts as changed. Views that are not TextViews are
     * skipped. A CheckBox is also a TextView, so it is compared by its text, not by its checked
     * state.
     */
    public boolean fieldsHaveBeenChanged(){
        for (FormField field :mFields){
            String value;
            if(field.viewField instanceof TextView) {
                value = ((TextView) field.viewField).getText().toString();
            }else if (field.viewField instanceof EditText){
                value = ((EditText) field.viewField).getText().toString();
            }else{
                continue;
            }

            if (!value.equals(field.savedValue)){
                return true;
            }
        }

        return false;
    }
}
