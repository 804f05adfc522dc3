/*
 * An EditText that shows one FormField and changes its behaviour by the field's type. setField
 * first undoes any earlier binding through reset, then sets the input type and, for phone,
 * password and checkbox fields, wires sibling views that it looks up in the parent layout. Phone
 * digits go through a CountryCodePicker and are written into the field's observable text after a
 * 250 ms pause, while values set on that text from elsewhere are pushed back into the picker. Taps
 * are routed by field class: choice fields open a picker dialog, confirmable fields ask yes/no or
 * submit, and action fields run their action before default handling. reset removes the observers
 * and watcher this class added, so a reused view stops feeding the old field.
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

import com.hbb20.CountryCodePicker;
import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.dialogs.OptionsPickerDialogs;
import com.fenvaza.mallcomm.profile.ProfileFragment;
import com.fenvaza.mallcomm.views.BaseEditText;
import com.fenvaza.mallcomm.views.ToggleImageView;

public final class FieldView extends BaseEditText {

    /**
     * Null between reset and setField; the tap handlers then find no special field, and the phone
     * write-back compares against it to detect a rebinding.
     */
    private FormField field;
    /**
     * Stored so it can be detached before replacement or on reset, since observeForever ties it to
     * no lifecycle.
     */
    private Observer<String> observer;
    /**
     * Only the latest watcher added by this class is tracked, so rebinding swaps it instead of
     * stacking watchers.
     */
    private TextWatcher textWatcher;
    private Observer<Boolean> checkedObserver;

    public FieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing when no field is bound, and removes the old observer first so each view keeps
     * at most one on the text. LiveData's observeForever delivers any value already set at once,
     * so a saved phone number reaches the picker during binding.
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

    public static void setFocusListener(FieldView fv, View.OnFocusChangeListener listener) {
        fv.setOnFocusChangeListener(listener);
    }

    /**
     * Goes through setField, so binding a new field also resets the previous binding.
     */
    public static void bindField(FieldView fv, FormField field) {
        fv.setField(field);
    }

    /**
     * Expects a sibling with id checkBox in the parent. Tapping the row, the check box or this
     * view submits the field. The text becomes the multi-line field title.
     */
    private void bindCheckbox() {
        ViewParent parent = getParent();
        // Without a ViewGroup parent nothing is wired and the row does not react to taps.
        if (parent instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)parent;
            CheckBox checkBox = vg.findViewById(R.id.checkBox);
            FormField f = getField();
            if (f instanceof ConfirmableField) {
                ConfirmableField cf = (ConfirmableField)f;
                // This observer is removed in reset, so it does not outlive the binding.
                checkedObserver = checkBox::setChecked;
                cf.getChecked().observeForever(checkedObserver);
                checkBox.setChecked(cf.isChecked());
                vg.setOnClickListener(v -> cf.submit());
                checkBox.setOnClickListener(v -> cf.submit());
                setOnClickListener(v -> cf.submit());
                // Together with the next call, lets a long title wrap over several lines instead
                // of scrolling sideways.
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
            // Each tap flips the toggle; toggled on removes masking so the password shows, toggled
            // off masks it again.
            passwordToggle.setOnClickListener(v -> {
                passwordToggle.setTogged(!passwordToggle.getTogged());
                if (passwordToggle.getTogged()) {
                    setTransformationMethod(null);
                } else {
                    setTransformationMethod(new PasswordTransformationMethod());
                }
            });
        }
        // Runs outside the parent check, so the password starts masked whether or not a toggle was
        // found.
        setTransformationMethod(new PasswordTransformationMethod());
    }

    private void bindPhoneField() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)parent;
            // Both views are siblings in the parent; without the picker, only the phone input type
            // applies.
            CountryCodePicker phoneNr = vg.findViewById(R.id.prelogin_field_phone_cpp);
            ToggleImageView phoneToggle = vg.findViewById(R.id.prelogin_field_phone_icon);
            if (phoneNr != null) {
                // Makes this view the picker's number entry, so the picker joins the chosen
                // country code to the digits typed here.
                phoneNr.registerCarrierNumberEditText(this);
                phoneNr.setPhoneNumberValidityChangeListener(ProfileFragment.createValidityListener(phoneToggle));

                // This is for reacting to a value being loaded from the outside
                bindObserver(v -> {
                    String phone = phoneNr.getFullNumberWithPlus();
                    // Null, empty and already-shown numbers are skipped. The last case matters
                    // because the debounced write-back stores the picker's own number, which then
                    // comes back through this observer and must not trigger setFullNumber again.
                    if (v != null && v.length() > 0 && !v.equals(phone)) {
                        phoneNr.setFullNumber(v);
                    }
                });

                // Lets the field read the picker's full number directly
                if (field != null) {
                    // Lets the field read the current full number on demand, with null turned into
                    // an empty string.
                    field.setValueSupplier(() -> {
                        String v = phoneNr.getFullNumberWithPlus();
                        return v == null ? "" : v;
                    });
                }

                // This updates the value visible in the containing, observable data sets
                FormField boundField = field;
                // boundField holds the field bound at this moment; if reset or setField swaps the
                // field before the delayed run, the update is dropped.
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
                        // Debounce: each edit cancels the queued update and queues a fresh one 250
                        // ms later, so typing four digits quickly writes one value after the last
                        // key.
                        removeCallbacks(updateValue);
                        postDelayed(updateValue, 250L);
                    }
                });
            }
        }
    }

    /**
     * Returns true for any ConfirmableField, ending the click chain. When confirmation is needed
     * the title is asked as a question: Yes and No record the answer, Cancel closes with no
     * change; otherwise the field submits at once.
     */
    private boolean handleConfirmTap() {
        if (getField() instanceof ConfirmableField) {
            ConfirmableField cf = (ConfirmableField)getField();
            if (cf.needsConfirmation()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(cf.getTitle());
                builder.setPositiveButton(MallcommApplication.getStringResource(R.string.yes), (dialog, which) -> cf.setConfirmed(true));
                builder.setNegativeButton(MallcommApplication.getStringResource(R.string.no), (dialog, which) -> cf.setConfirmed(false));
                builder.setNeutralButton(MallcommApplication.getStringResource(R.string.cancel), null);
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
     * A single option is chosen at once with select(0). Otherwise each option becomes an item
     * valued by its index, so picking the second of three calls select(1); an empty options array
     * still opens the dialog.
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
     * Stores only non-null values that differ from the current text, so repeated values do not
     * notify observers such as the phone observer.
     */
    private void setDataValue(String value) {
        if (field != null) {
            String oldVal = field.getText().getValue();
            if (value != null && !value.equals(oldVal)) {
                field.getText().setValue(value);
            }
        }
    }

    private void replaceTextWatcher(TextWatcher watcher) {
        if (textWatcher != null) {
            removeTextChangedListener(textWatcher);
        }
        textWatcher = watcher;
        addTextChangedListener(watcher);
    }

    /**
     * Observers are detached first, while field still leads to their LiveData. The watcher goes
     * before setText(""), so clearing the text queues no phone write. Input type, masking, text
     * and this view's click listener then return to a plain state for the next binding.
     */
    public void reset() {
        if (field != null) {
            if (observer != null) {
                field.getText().removeObserver(observer);
                observer = null;
            }
            if (checkedObserver != null && field instanceof ConfirmableField) {
                ((ConfirmableField) field).getChecked().removeObserver(checkedObserver);
            }
            // Cleared even when the field was not confirmable, so a stale mirror never carries
            // into the next binding.
            checkedObserver = null;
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
     * On finger lift, choice and action fields take the touch and return true, so super never sees
     * the lift and does not also call performClick; confirmable and plain fields go through normal
     * handling.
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
     * Reached from click handling and accessibility; tries choice, confirm, then action, and falls
     * back to the default click.
     */
    @Override
    public boolean performClick() {
        if (handleChoiceTap()) return true;
        if (handleConfirmTap()) return true;
        if (handleActionTap()) return true;
        return super.performClick();
    }

    /**
     * reset runs even for null, so setField(null) fully unbinds. field is assigned before the bind
     * helpers because they read it. Checkbox and any type without a case keep the TYPE_NULL input
     * type set by reset.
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
                    // Masking comes from the transformation set in bindPasswordToggle rather than
                    // the input type, so the toggle can reveal the text by clearing it.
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
