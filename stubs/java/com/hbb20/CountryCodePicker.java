// Stand-in for hbb20's CountryCodePicker: a Spinner of a few dial codes, India (+91) by default. Not the real library.
package com.hbb20;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class CountryCodePicker extends Spinner {

    private static final int[] CODES = {91, 1, 44, 971, 65};
    private static final String[] NAMES = {"India", "USA", "UK", "UAE", "Singapore"};

    public CountryCodePicker(Context context) {
        super(context);
        init(context);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        String[] labels = new String[CODES.length];
        for (int i = 0; i < CODES.length; i++) {
            labels[i] = "+" + CODES[i] + " " + NAMES[i];
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
        setSelection(0);
    }

    public String getSelectedCountryCode() {
        int position = getSelectedItemPosition();
        return String.valueOf(CODES[position < 0 ? 0 : position]);
    }

    public String getSelectedCountryCodeWithPlus() {
        return "+" + getSelectedCountryCode();
    }

    /** Selects the given dial code if it is in the list; otherwise leaves the selection alone. */
    public void setCountryForPhoneCode(int code) {
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i] == code) {
                setSelection(i);
            }
        }
    }
}
