/*
 * Models one form input as LiveData holders for text, checked, enabled, validity and a focus
 * listener, which layouts bind to. Static binding adapters push those values into FieldView and
 * its sibling checkbox. getValue reads either an injected supplier or the trimmed text. isValid
 * runs check on that value and publishes the outcome to validity, which bindState turns into an
 * error on the view. Focus changes arrive through one published listener that passes them to the
 * mutable focusListeners list, so listeners can be added after binding.
 */
package com.fenvaza.mallcomm.prelogin.fields;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;

import androidx.lifecycle.MutableLiveData;

import com.fenvaza.mallcomm.data.ApiResponse;
import com.mallcommapp.klepierre.R;

import java.util.ArrayList;
import java.util.List;
import androidx.core.util.Supplier;

/**
 * One input of the prelogin and profile forms: its name (the API parameter), kind, hint and the
 * observable text, checked, enabled and validity state the data-binding layouts and FieldView
 * bind to. Validation runs the required check and the added validators on the value.
 */
public class FormField {

    /** The kind of input, which decides the keyboard and the view bindings. */
    public enum Type {
        Email, Phone, Password, Text, Postcode, Checkbox
    }

    /** A snapshot of the field: its current text and whether it last validated. */
    public static class State {
        public final String text;
        public final boolean valid;

        public State(String text, boolean valid) {
            this.text = text;
            this.valid = valid;
        }
    }

    private final String name;
    private final Type type;
    private final String hint;
    private final String errorText;
    /**
     * Defaults to true, so an empty value fails check until setRequired(false) is called.
     */
    private boolean required = true;
    /**
     * When set, this takes precedence over the text LiveData in getValue, and its value is not
     * trimmed.
     */
    private Supplier<String> valueSupplier;
    private final List<FieldValidator> validators = new ArrayList<>();
    private final List<View.OnFocusChangeListener> focusListeners = new ArrayList<>();

    /**
     * The initial values are non-null, so bindings and getState never see null before the user
     * types. Validity starts true, so no error shows before the first check.
     */
    private final MutableLiveData<String> text = new MutableLiveData<>("");
    private final MutableLiveData<Boolean> checked = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> enabled = new MutableLiveData<>(true);
    private final MutableLiveData<Boolean> validity = new MutableLiveData<>(true);
    private final MutableLiveData<View.OnFocusChangeListener> focusListener = new MutableLiveData<>();

    public FormField(String name, Type type, String hint, String errorText) {
        this.name = name;
        this.type = type;
        this.hint = hint;
        this.errorText = errorText;
        // One listener for the view, handing focus changes to every registered listener.
        focusListener.setValue((v, hasFocus) -> {
            // The list is copied before iterating, so a listener may add or remove listeners
            // during the callback without a ConcurrentModificationException.
            for (View.OnFocusChangeListener listener : new ArrayList<>(focusListeners))
                listener.onFocusChange(v, hasFocus);
        });
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    public String getHint() {
        return hint;
    }

    /** The message shown when the field does not validate. */
    public CharSequence getError() {
        return errorText;
    }

    /** The entered text, bound two-way to the field's view. */
    public MutableLiveData<String> getText() {
        return text;
    }

    public MutableLiveData<Boolean> getChecked() {
        return checked;
    }

    public MutableLiveData<Boolean> getEnabled() {
        return enabled;
    }

    /** False after a failed validation, true again once the field validates. */
    public MutableLiveData<Boolean> getValidity() {
        return validity;
    }

    public MutableLiveData<View.OnFocusChangeListener> getFocusListener() {
        return focusListener;
    }

    public List<View.OnFocusChangeListener> getFocusListeners() {
        return focusListeners;
    }

    public State getState() {
        // Reads the last published validity rather than validating again, so a field that was
        // never checked reports valid.
        return new State(getValue(), Boolean.TRUE.equals(validity.getValue()));
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    protected boolean isRequired() {
        return required;
    }

    public void addValidator(FieldValidator validator) {
        validators.add(validator);
    }

    /** Lets a view supply the value directly (e.g. a phone number picker). */
    public void setValueSupplier(Supplier<String> valueSupplier) {
        this.valueSupplier = valueSupplier;
    }

    /** The value sent to the server: the supplier's, else the trimmed text. */
    public String getValue() {
        if (valueSupplier != null) {
            String value = valueSupplier.get();
            // A null from the supplier becomes an empty string, which check then treats as
            // missing.
            return value != null ? value : "";
        }
        String value = text.getValue();
        // Text "  ab  " yields "ab"; text made only of whitespace yields "" and so counts as
        // empty.
        return value != null ? value.trim() : "";
    }

    /** Checks the field and publishes the result to getValidity(). */
    public boolean isValid() {
        boolean valid = check();
        validity.setValue(valid);
        return valid;
    }

    protected boolean check() {
        String value = getValue();
        // Empty values skip the validators: an optional empty field passes and a required one
        // fails, e.g. a required field holding "" returns false.
        if (value.isEmpty())
            return !required;
        // Validators run in the order they were added and stop at the first failure.
        for (FieldValidator validator : validators)
            if (!validator.validate(value))
                return false;
        return true;
    }

    /** Shows the field's error message in a dialog. */
    public void showError(Activity activity) {
        // Marks the field invalid before the dialog appears, so the bound view shows its error as
        // well.
        validity.setValue(false);
        ApiResponse.showDialog(activity, "", String.valueOf(getError()), (dialog, which) -> {
        });
    }

    public void clear() {
        text.setValue("");
        checked.setValue(false);
        // Resets validity to true so the error disappears along with the text; enabled and any
        // value supplier are left unchanged.
        validity.setValue(true);
    }

    /** Binding adapter: ticks the checkbox that sits beside the field's view. */
    public static void bindChecked(FieldView view, Boolean isChecked) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            // Searches the subtree of the view's parent, so the checkbox is found only when it
            // sits in the same ViewGroup as the FieldView.
            CheckBox checkBox = ((ViewGroup) parent).findViewById(R.id.checkBox);
            if (checkBox != null)
                checkBox.setChecked(Boolean.TRUE.equals(isChecked));
        }
    }

    /** Binding adapter: marks the view with the field's error while it does not validate. */
    public static void bindState(FieldView view, Boolean valid) {
        FormField field = view.getField();
        // A null validity clears the error, just as true does.
        if (field != null && Boolean.FALSE.equals(valid))
            view.setError(field.getError());
        else
            view.setError(null);
    }

    /** Binding adapter: enables or disables the view; null counts as enabled. */
    public static void setEnabled(View view, Boolean enabled) {
        view.setEnabled(!Boolean.FALSE.equals(enabled));
    }
}
