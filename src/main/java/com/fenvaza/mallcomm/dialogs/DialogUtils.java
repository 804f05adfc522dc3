/*
 * Makes the app's dialogs by creating a bare Dialog and then putting a layout, plain or
 * data-bound, into it. createDialog must run first: it asks for no title, which Android accepts
 * only before content is set, and clears the window background so the layout draws its own. The
 * inflate methods then set the content and stretch the window to full width, with the height
 * fitting the content.
 */
package com.fenvaza.mallcomm.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Builds the app's custom dialogs: a plain dialog without title or frame whose whole look comes
 * from the layout put in it.
 */
public class DialogUtils {

    public static Dialog createDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    /** Inflates the layout as the dialog's content, as wide as the screen allows. */
    public static View inflateView(Context context, Dialog dialog, @LayoutRes int layoutId) {
        // Inflated with no parent, so the layout root's own size params are dropped; setContent
        // sizes the window instead.
        View view = LayoutInflater.from(context).inflate(layoutId, null, false);
        setContent(dialog, view);
        return view;
    }

    /** Inflates a data binding layout as the dialog's content, as wide as the screen allows. */
    public static ViewDataBinding inflateBinding(Context context, Dialog dialog, @LayoutRes int layoutId) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), layoutId, null, false);
        setContent(dialog, binding.getRoot());
        return binding;
    }

    private static void setContent(Dialog dialog, View view) {
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
