package com.fenvozo.stovesdkcore.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.widget.EditText;

/**
 * An EditText that checks its own input by type and tells its callback after each change.
 * Types: 0 e-mail, 1 password, 2 password confirmation (equal to the paired field),
 * 3 new password (its paired field is the confirmation), 4 e-mail or id.
 */
public class StoveEditText extends EditText {

    public interface StoveEditTextCallback {
        void onChecked();
    }

    private int mType = -1;
    private StoveEditTextCallback mCallback;
    private StoveEditText mPair;
    private boolean mChecked = false;
    private boolean mWatching = false;
    private String mLastText;

    public StoveEditText(Context context) {
        super(context);
    }

    public void setTypeAndCallback(int type, StoveEditTextCallback callback) {
        mType = type;
        mCallback = callback;
        mLastText = getText().toString();
        if (type == 1 || type == 2 || type == 3) {
            setTransformationMethod(new PasswordTransformationMethod());
        }
        if (!mWatching) {
            mWatching = true;
            addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // setSingleLine / setInputType re-set the same text; only real edits count.
                    if (s.toString().equals(mLastText)) {
                        return;
                    }
                    mLastText = s.toString();
                    check();
                    // The paired field compares against this one, so it is checked again too.
                    if (mPair != null) {
                        mPair.check();
                    }
                    if (mCallback != null) {
                        mCallback.onChecked();
                    }
                }
            });
        }
        check();
    }

    public void setCallbackAndPassword(int type, StoveEditTextCallback callback, StoveEditText pair) {
        mPair = pair;
        setTypeAndCallback(type, callback);
    }

    public boolean isChecked() {
        return mChecked;
    }

    private void check() {
        String text = getText().toString();
        switch (mType) {
            case 0:
                mChecked = Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches();
                break;
            case 2:
                mChecked = !TextUtils.isEmpty(text) && mPair != null && text.equals(mPair.getText().toString());
                break;
            case 4:
                mChecked = !TextUtils.isEmpty(text.trim());
                break;
            default:
                mChecked = !TextUtils.isEmpty(text);
                break;
        }
    }
}
