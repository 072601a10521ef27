/*
 * Shows a settings screen with two toggles, the password-lock switch and random background color.
 * Both are written to the default SharedPreferences inherited from BaseActivity as soon as they
 * change. Clicking a row only flips its checkbox, and all saving happens in onCheckedChanged.
 * Turning the lock on, or confirming the reset dialog, resets the setup flags and opens the
 * gesture dialog in reset mode, which then continues into the number-password reset. A static
 * reference to the live instance lets that dialog uncheck the switch.
 */
package cn.fenvaro.notes.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fenvaro.tools.memo.notepad.color.note.R;

public class SettingActivity extends SwipeBackActivity implements CompoundButton.OnCheckedChangeListener{



    /**
     * Set in onCreate and cleared in onDestroy only if it still points to this instance, so
     * destroying an older instance does not wipe a newer one.
     */
    private static SettingActivity settingActivity;
    /**
     * Read with a default of true, so the lock switch appears on when nothing has been saved yet.
     */
    public static final String PREFERENCE_SET_PASSWORD_KEY = "pref_key_password";

    public static final String PREFERENCE_SET_BG_COLOR_KEY = "pref_key_bg_random_appear";

    private boolean isSwitch;
    private boolean isBackground;

    private LinearLayout switchLayout;
    private LinearLayout resetLayout;
    private LinearLayout backgroundLayout;
    private CheckBox switchCheckbox;
    private CheckBox backgroundCheckbox;

    private ImageView backImg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        settingActivity = this;
        initViews();
        initEvents();
    }

    @Override
    protected void onDestroy() {
        if (settingActivity == this) {
            settingActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Because the listener is registered in initEvents, this also runs onCheckedChanged and saves
     * the new value.
     */
    public void setSwitchCheckbox(boolean checked){
        switchCheckbox.setChecked(checked);
    }

    public static SettingActivity getSettingActivity(){
        return settingActivity;
    }

    /**
     * Depends on super.onCreate having already set sharedPreferences and isHigherThan4_4. The
     * reset row is enabled only while the lock switch is on.
     */
    private void initViews(){
        addbar =(LinearLayout)findViewById(R.id.activity_setting_addbar);
        if(!isHigherThan4_4){
            addbar.setVisibility(View.GONE);
        }
        backImg = (ImageView) findViewById(R.id.activity_setting_return_btn);
        switchLayout = (LinearLayout) findViewById(R.id.activity_setting_password_switch_layout);
        resetLayout = (LinearLayout) findViewById(R.id.activity_setting_reset_password_layout);
        backgroundLayout = (LinearLayout) findViewById(R.id.activity_setting_background_layout);
        switchCheckbox = (CheckBox) findViewById(R.id.activity_setting_password_switch_checkbox);
        isSwitch = sharedPreferences.getBoolean(PREFERENCE_SET_PASSWORD_KEY, true);
        switchCheckbox.setChecked(isSwitch);
        resetLayout.setEnabled(isSwitch);
        backgroundCheckbox = (CheckBox) findViewById(R.id.activity_setting_background_checkbox);
        isBackground = sharedPreferences.getBoolean(PREFERENCE_SET_BG_COLOR_KEY, true);
        backgroundCheckbox.setChecked(isBackground);
    }
    private void initEvents(){
        backImg.setOnClickListener(this);
        switchLayout.setOnClickListener(this);
        resetLayout.setOnClickListener(this);
        backgroundLayout.setOnClickListener(this);
        switchCheckbox.setOnCheckedChangeListener(this);
        backgroundCheckbox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(buttonView==switchCheckbox){
            isSwitch = isChecked;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(PREFERENCE_SET_PASSWORD_KEY, isChecked);
            editor.commit();
            resetLayout.setEnabled(isChecked);
            if (isChecked){
                sharedPreferences.edit().putBoolean("isSettingGesture",true).commit();
                sharedPreferences.edit().putBoolean("isNumberSetting",true).commit();
                sharedPreferences.edit().putBoolean("isCheckLock",false).commit();
                showCheckPassWordDialog(sharedPreferences.getBoolean("isSettingGesture", true),true);
            }
        }else if(buttonView==backgroundCheckbox){
            isBackground = isChecked;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(PREFERENCE_SET_BG_COLOR_KEY, isChecked);
            editor.commit();
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler is empty. Row clicks go through setChecked, so turning the lock on from
        // the row also opens the gesture dialog.
        super.onClick(v);
        if(v==switchLayout){
            if(isSwitch){
                isSwitch = false;
                switchCheckbox.setChecked(false);
            }else{
                isSwitch = true;
                switchCheckbox.setChecked(true);
            }
        }else if(v==resetLayout){
            showIsResettingDialog();
        }else if(v == backgroundLayout){
            if(isBackground){
                isBackground = false;
                backgroundCheckbox.setChecked(false);
            }else{
                isBackground = true;
                backgroundCheckbox.setChecked(true);
            }
        }else if (v == backImg){
            finish();
        }
    }

    /**
     * Asks for confirmation. OK applies the same flag reset and gesture dialog as turning the lock
     * on, and cancel only closes the dialog.
     */
    private void showIsResettingDialog() {
        new AlertDialog.Builder(this).setTitle(getString(R.string.are_you_really_sure_resetting)).setNegativeButton(getString(net.fenvaro.promotionsdk.R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        }).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                sharedPreferences.edit().putBoolean("isSettingGesture",true).commit();
                sharedPreferences.edit().putBoolean("isNumberSetting",true).commit();
                sharedPreferences.edit().putBoolean("isCheckLock",false).commit();
                showCheckPassWordDialog(sharedPreferences.getBoolean("isSettingGesture", true),true);
            }
        }).show();
    }

}
