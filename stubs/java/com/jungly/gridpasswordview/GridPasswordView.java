package com.jungly.gridpasswordview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// SKELETON
public class GridPasswordView extends LinearLayout {
    public GridPasswordView(Context context, AttributeSet attrs) { super(context, attrs); }
    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);
        void onInputFinish(String psw);
    }
    public String getPassWord() { return ""; }
    public void setPassword(String password) { }
    public void clearPassword() { }
    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) { }
}
