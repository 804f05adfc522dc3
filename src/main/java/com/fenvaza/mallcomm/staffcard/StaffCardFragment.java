package com.fenvaza.mallcomm.staffcard;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.ProfileHelper;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.fragment.CategoryFragment;
import com.fenvaza.mallcomm.views.QRCodeView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Fragment that shows the staff card: a QR code from the category, the centre name and the current
 * month, with screenshots blocked while it is resumed.
 */
public class StaffCardFragment extends CategoryFragment {

    /**
     * Uses the device's default locale and the current time on each call, so the month shown
     * follows the phone's clock and language.
     */
    private String formatMonth()
    {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());

        String formattedMonth = dateFormat.format(cal.getTime());


        return formattedMonth;
    }




    public StaffCardFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the fragment through the shared category arguments so loadArguments can restore the
     * category after recreation.
     */
    public static StaffCardFragment create(Category category, String categoryName) {
        StaffCardFragment tab = new StaffCardFragment();
        Bundle args = CategoryFragment.createArguments(category, categoryName);
        tab.setArguments(args);
        return tab;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read again on each creation, so getCategory is filled before onCreateView builds the
        // view.
        Bundle bundle = getArguments();
        if (bundle != null) {
            loadArguments(bundle);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Activity activity = getActivity();
        if (activity != null) {
            // Block screenshots while the staff card is shown
            Window window = activity.getWindow();
            // Set on start and cleared in onStop, so the secure flag covers the host
            // activity only while this card is in front.
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Activity activity = getActivity();
        if (activity != null) {
            // Clears the flag for the whole window, so other screens in the same activity can be
            // captured again.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                       Bundle savedInstanceState) {
        // Inflate the root view
        View rootView = inflater.inflate(R.layout.fragment_staff_card, container, false);
        QRCodeView qrCodeView = rootView.findViewById(R.id.qr_code_view);
        // Expects the category to carry a QR code; a category without one fails here when the view
        // is built.
        qrCodeView.setQRCodePNG(getCategory().getQrCode().getPng());
        TextView textView = rootView.findViewById(R.id.text_centrename);
        // Upper-cased with the default locale, so letters may differ between device languages.
        textView.setText(ProfileHelper.getInstance().account.centreName.toUpperCase());

        TextView textMonth = rootView.findViewById(R.id.text_month);
        textMonth.setText(formatMonth().toUpperCase());


        return rootView;
    }

    @Override
    public boolean isLongRefreshable() {
        return false;
    }

    @Override
    public boolean isEmptyContent() {
        return false;
    }

}
