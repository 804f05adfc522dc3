/*
 * Holds one LiveData map from field name to FormField, starting empty. PreloginActivity fills it
 * in onCreate, and layouts read each field from it by key.
 */
package com.fenvaza.mallcomm.prelogin.fields;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.HashMap;

/**
 * The fields of a form screen by name, for the data-binding layouts (variable 8), which look each
 * field up by its name ("email", "password", "gender" ...).
 */
public class PreloginFieldsViewModel extends ViewModel {
    private final MutableLiveData<HashMap<String, FormField>> fields = new MutableLiveData<>(new HashMap<>());

    public MutableLiveData<HashMap<String, FormField>> getFields() {
        return fields;
    }
}
