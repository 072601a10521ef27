// A small working replacement of the GridPasswordView library (com.jungly:gridpasswordview), which
// is not served here: one masked field of at most six digits.
package com.jungly.gridpasswordview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

public class GridPasswordView extends LinearLayout {

    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);
        void onInputFinish(String psw);
    }

    private final EditText mInput;
    private OnPasswordChangedListener mListener;

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInput = new EditText(context);
        mInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length is fixed at six. The library reads it from the view's XML attributes, which
        // this stub only passes to LinearLayout.
        mInput.setFilters(new InputFilter[] {DigitsKeyListener.getInstance(), new InputFilter.LengthFilter(6)});
        mInput.setGravity(Gravity.CENTER);
        mInput.setLetterSpacing(0.5f);
        mInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (mListener != null) {
                    String psw = s.toString();
                    mListener.onTextChanged(psw);
                    if (psw.length() == 6) {
                        mListener.onInputFinish(psw);
                    }
                }
            }
        });
        addView(mInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public String getPassWord() {
        return mInput.getText().toString();
    }

    public void setPassword(String password) {
        mInput.setText(password);
    }

    public void clearPassword() {
        mInput.setText("");
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        mListener = listener;
    }
}
