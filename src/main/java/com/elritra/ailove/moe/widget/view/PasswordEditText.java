/*
 * An EditText that accepts up to six digits, shown masked. It calls the listener whenever the text
 * reaches exactly six characters. All three constructors end in init, which sets the input type,
 * the length filter and the text watcher.
 */
package com.elritra.ailove.moe.widget.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * A six-digit pay password field (digits, hidden). The listener gets the password when the sixth
 * digit is entered.
 */
public class PasswordEditText extends AppCompatEditText {

    public static final int PASSWORD_LENGTH = 6;

    public interface PasswordFullListener {
        void passwordFull(String password);
    }

    private PasswordFullListener mListener;

    public PasswordEditText(Context context) {
        super(context);
        init();
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Numeric keyboard with password masking.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Input past six characters is rejected; this replaces any filters set in XML.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change that leaves the length at six: deleting the sixth digit
                // and typing another fires again, and so does setting six characters in code; a
                // null listener is skipped.
                if (s.length() == PASSWORD_LENGTH && mListener != null) {
                    mListener.passwordFull(s.toString());
                }
            }
        });
    }

    /**
     * Must be set before the sixth digit is typed to get a report; null stops reports.
     */
    public void setPasswordFullListener(PasswordFullListener listener) {
        mListener = listener;
    }
}
