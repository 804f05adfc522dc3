/*
 * An editable Material text input bound to one FormField, keyed on the field's type. setField
 * clears earlier state through reset, stores the field, picks an input type and, for phone,
 * password and checkbox types, hooks into sibling views found in the parent layout. Phone digits
 * go to a CountryCodePicker, and once typing pauses for 250 ms the full number is written into the
 * field's observable text; values set on that text elsewhere flow back into the picker. Taps
 * choose a path by field class, opening a choice dialog, a yes/no confirmation or an action before
 * default behaviour.
 */
package com.fenvaza.mallcomm.prelogin.fields;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;

import androidx.lifecycle.Observer;

import com.google.android.material.textfield.TextInputEditText;
import com.hbb20.CountryCodePicker;
import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.dialogs.OptionsPickerDialogs;
import com.fenvaza.mallcomm.profile.ProfileFragment;
import com.fenvaza.mallcomm.views.ToggleImageView;

public final class FieldViewTextInput extends TextInputEditText {

    /**
     * Null between reset and setField; tap handlers then treat the view as plain, and the delayed
     * phone write compares against it to notice a rebinding.
     */
    private FormField field;
    /**
     * Kept so bindObserver and reset can detach it, since observeForever gives it no lifecycle
     * owner.
     */
    private Observer<String> observer;
    private TextWatcher textWatcher;

    public FieldViewTextInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No-op without a bound field; swaps out the earlier observer so only one watches the text.
     * observeForever delivers a value already present straight away, filling the picker during
     * binding.
     */
    private void bindObserver(Observer<String> obs) {
        if (field != null) {
            if (observer != null) {
                field.getText().removeObserver(observer);
            }
            observer = obs;
            field.getText().observeForever(observer);
        }
    }

    public static void setFocusListener(FieldViewTextInput fv, View.OnFocusChangeListener listener) {
        fv.setOnFocusChangeListener(listener);
    }

    /**
     * Delegates to setField, which resets the old binding first.
     */
    public static void bindField(FieldViewTextInput fv, FormField field) {
        fv.setField(field);
    }

    /**
     * Acts only for a ConfirmableField with a ViewGroup parent holding a checkBox: the box follows
     * the checked state, taps on the row or this view submit the field, and the text becomes the
     * field's title.
     */
    private void bindCheckbox() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)parent;
            CheckBox checkBox = vg.findViewById(R.id.checkBox);
            FormField f = getField();
            if (f instanceof ConfirmableField) {
                ConfirmableField cf = (ConfirmableField)f;
                cf.getChecked().observeForever(checkBox::setChecked);
                checkBox.setChecked(cf.isChecked());
                vg.setOnClickListener(v -> cf.submit());
                setOnClickListener(v -> cf.submit());
                // With the following call, wraps a long title onto several lines rather than
                // scrolling it sideways.
                setSingleLine(false);
                setHorizontallyScrolling(false);
                setText(cf.getTitle());
            }
        }
    }

    private void bindPasswordToggle() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)parent;
            ToggleImageView passwordToggle = vg.findViewById(R.id.password_visibility);
            // A tap flips the toggle; on clears the masking to show the password, off puts it
            // back.
            passwordToggle.setOnClickListener(v -> {
                passwordToggle.setTogged(!passwordToggle.getTogged());
                if (passwordToggle.getTogged()) {
                    setTransformationMethod(null);
                } else {
                    setTransformationMethod(new PasswordTransformationMethod());
                }
            });
        }
        // Applied outside the parent check, so the password starts hidden whether or not the
        // toggle exists.
        setTransformationMethod(new PasswordTransformationMethod());
    }

    private void bindPhoneField() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)parent;
            // Looked up as siblings; when the picker is absent only the phone input type takes
            // effect.
            CountryCodePicker phoneNr = vg.findViewById(R.id.prelogin_field_phone_cpp);
            ToggleImageView phoneToggle = vg.findViewById(R.id.prelogin_field_phone_icon);
            if (phoneNr != null) {
                // The picker takes this view as its number entry and combines the selected country
                // code with its digits.
                phoneNr.registerCarrierNumberEditText(this);
                phoneNr.setPhoneNumberValidityChangeListener(ProfileFragment.createValidityListener(phoneToggle));

                // This is for reacting to a value being loaded from the outside
                bindObserver(v -> {
                    String phone = phoneNr.getFullNumberWithPlus();
                    // Null, empty and already-shown numbers are ignored; skipping the shown number
                    // stops the delayed write-back, which echoes back through here, from resetting
                    // the picker.
                    if (v != null && v.length() > 0 && !v.equals(phone)) {
                        phoneNr.setFullNumber(v);
                    }
                });

                // Lets the field read the picker's full number directly
                if (field != null) {
                    // Lets the field pull the current full number at any time, giving an empty
                    // string for null.
                    field.setValueSupplier(() -> {
                        String v = phoneNr.getFullNumberWithPlus();
                        return v == null ? "" : v;
                    });
                }

                // This updates the value visible in the containing, observable data sets
                FormField boundField = field;
                // boundField pins the field bound now; if the view is reset or rebound before the
                // delayed run, the update is skipped.
                Runnable updateValue = () -> {
                    if (field == boundField) {
                        setDataValue(phoneNr.getFullNumberWithPlus());
                    }
                };
                replaceTextWatcher(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) { }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Every edit cancels the queued update and queues another 250 ms later, so
                        // a quick burst of keys produces a single write after the final one.
                        removeCallbacks(updateValue);
                        postDelayed(updateValue, 250L);
                    }
                });
            }
        }
    }

    /**
     * Any ConfirmableField ends the click chain here. If it needs confirmation, its title becomes
     * the question, Yes and No store the answer and Cancel only closes; otherwise it submits
     * immediately.
     */
    private boolean handleConfirmTap() {
        if (getField() instanceof ConfirmableField) {
            ConfirmableField cf = (ConfirmableField)getField();
            if (cf.needsConfirmation()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(cf.getTitle());
                builder.setPositiveButton("Yes", (dialog, which) -> cf.setConfirmed(true));
                builder.setNegativeButton("No", (dialog, which) -> cf.setConfirmed(false));
                builder.setNeutralButton("Cancel", null);
                builder.show();
            } else {
                cf.submit();
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean handleActionTap() {
        if (getField() instanceof ActionField) {
            ((ActionField) getField()).performAction(this);
            return true;
        } else {
            return false;
        }
    }

    /**
     * With exactly one option, select(0) runs with no dialog. Otherwise each item carries its
     * option's index as value, so choosing the third of three calls select(2); an empty options
     * array still shows the dialog.
     */
    private boolean handleChoiceTap() {
        if (getField() instanceof ChoiceField) {
            ChoiceField choiceField = (ChoiceField)getField();
            ChoiceOption[] allOptions = choiceField.getOptions();
            if (allOptions.length == 1) {
                choiceField.select(0);
            } else {
                final OptionsPickerDialogs.OptionItem[] options = new OptionsPickerDialogs.OptionItem[allOptions.length];
                for (int i = 0; i < allOptions.length; i++) {
                    options[i] = new OptionsPickerDialogs.OptionItem(i, allOptions[i].label);
                }
                OptionsPickerDialogs.OptionsPickerProvider optionsProvider = new OptionsPickerDialogs.OptionsPickerProvider() {
                    @Override
                    public void onOptionSelected(DialogInterface dialog, OptionsPickerDialogs.OptionItem option) {
                        choiceField.select(option.getValue());
                        dialog.dismiss();
                    }

                    @Override
                    public OptionsPickerDialogs.OptionItem[] getOptions() {
                        return options;
                    }

                    @Override
                    public CharSequence getTitle() {
                        return choiceField.getTitle();
                    }
                };
                OptionsPickerDialogs.showOptionsPicker(getContext(), optionsProvider, choiceField.isMultiChoice());
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only a non-null value that differs from the current text is stored, so unchanged values wake
     * no observers.
     */
    private void setDataValue(String value) {
        if (field != null) {
            String oldVal = field.getText().getValue();
            if (value != null && !value.equals(oldVal)) {
                field.getText().setValue(value);
            }
        }
    }

    /**
     * Detaches the previous watcher before attaching the new one, so rebinding keeps just one
     * debounce watcher from this class.
     */
    private void replaceTextWatcher(TextWatcher watcher) {
        if (textWatcher != null) {
            removeTextChangedListener(textWatcher);
        }
        textWatcher = watcher;
        addTextChangedListener(watcher);
    }

    /**
     * The text observer is removed while field still reaches its LiveData. Dropping the watcher
     * before setText("") keeps the clear from queuing a phone write; input type, masking, text and
     * click listener then go back to defaults.
     */
    public void reset() {
        if (field != null) {
            if (observer != null) {
                field.getText().removeObserver(observer);
                observer = null;
            }
            field = null;
        }
        if (textWatcher != null) {
            removeTextChangedListener(textWatcher);
            textWatcher = null;
        }
        setInputType(InputType.TYPE_NULL);
        setTransformationMethod(null);
        setText("");
        setOnClickListener(null);
    }

    public FormField getField() {
        return field;
    }

    /**
     * For a finger lift on a choice or action field the touch is consumed, so super does not also
     * run performClick; every other field takes the normal path.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (handleChoiceTap()) return true;
            if (handleActionTap()) return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Click handling and accessibility arrive here; the order is choice, confirm, action, then the
     * standard click.
     */
    @Override
    public boolean performClick() {
        if (handleChoiceTap()) return true;
        if (handleConfirmTap()) return true;
        if (handleActionTap()) return true;
        return super.performClick();
    }

    /**
     * Calls reset even for null, making setField(null) an unbind; the field is stored before the
     * bind helpers read it. Checkbox and unlisted types keep reset's TYPE_NULL input type.
     */
    public void setField(FormField field) {
        reset();
        if (field != null) {
            this.field = field;
            switch (field.getType()) {
                case Email:
                    setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    break;
                case Phone:
                    setInputType(InputType.TYPE_CLASS_PHONE);
                    bindPhoneField();
                    break;
                case Password:
                    // Hiding relies on the transformation from bindPasswordToggle, not on this
                    // input type, so the toggle can show the text by removing it.
                    setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    bindPasswordToggle();
                    break;
                case Text:
                    setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                    break;
                case Postcode:
                    setInputType(InputType.TYPE_CLASS_TEXT);
                    break;
                case Checkbox:
                    bindCheckbox();
                    break;
            }
        }
    }
}
