/*
 * Provides the shared base activity: on Android 4.4 and later it makes the status bar translucent,
 * and it loads the default SharedPreferences before any subclass code runs. It also hosts two lock
 * dialogs, a gesture-pattern dialog and a six-digit number-password dialog, each of which works in
 * two steps: store the first entry, then compare the second entry with it. The current step is
 * held in the fields isCheckLock and isConfirmNumber, while the persisted flags isSettingGesture,
 * isNumberSetting and isCheckLock record what has been set up. A confirmed gesture passes the user
 * on to the number dialog, and each dialog's forgot link opens the other dialog.
 */
package cn.fenvaro.notes.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenvaro.notes.tool.LockPatternUtils;
import cn.fenvaro.notes.widget.LockPatternView;

import com.jungly.gridpasswordview.GridPasswordView;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import fenvaro.tools.memo.notepad.color.note.R;

import java.util.List;

import net.fenvaro.android.xmlparser.PromotionSDK;

/**
 * Implements View.OnClickListener with an empty handler, so subclasses can pass this to
 * setOnClickListener and override onClick.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

   /**
    * Assigned in onCreate before super.onCreate, so it is null until the base onCreate has run.
    */
   public SharedPreferences sharedPreferences;
   /**
    * Selects the gesture step: false means the next detected pattern is saved as a candidate, and
    * true means it is checked against the saved pattern. It is seeded from the persisted
    * "isCheckLock" flag and shared by every gesture dialog this activity opens.
    */
   public boolean isCheckLock = false;
   /**
    * False while the number dialog waits for the first entry, true while it waits for the
    * confirming entry. It is not persisted.
    */
   public boolean isConfirmNumber = false;
   /**
    * Assigned by subclasses; SettingActivity hides it when the device is below 4.4.
    */
   public LinearLayout addbar;


   /**
    * Cached result of isHigherThan4_4(), computed at the start of onCreate.
    */
   public boolean isHigherThan4_4;
   /**
    * Sets the status bar flags and reads preferences before super.onCreate, so the window flags
    * are already in place when subclasses call setContentView after super.onCreate.
    */
   protected void onCreate(Bundle savedInstanceState) {
      isHigherThan4_4 = isHigherThan4_4();
      if (isHigherThan4_4) {
         initStatusBar();
      }
      sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
      isCheckLock = sharedPreferences.getBoolean("isCheckLock", false);
      super.onCreate(savedInstanceState);
   }

   /**
    * 获取用户数字密码对话框
    * @param isNumberSetting 代表是否需要设置数字密码
    *                        true 代表设置数字密码
    *                        false 代表获取数字密码
    * @param isResetNumber  代表是否需要重置密码
    *                        true 代表重置数字密码
    *                        false 代表不重置数字密码
    */
   public void showNumberPasswordDialog(final boolean isNumberSetting,boolean isResetNumber) {
      final AlertDialog dialog = new AlertDialog.Builder(this).create();
      View numberView = LayoutInflater.from(this).inflate(R.layout.number_password_view,null);
      final TextView title = (TextView) numberView.findViewById(R.id.number_password_view_title);
      final ImageView jump = (ImageView) numberView.findViewById(R.id.number_password_view_jump_img);
      final GridPasswordView gridLockView = (GridPasswordView) numberView.findViewById(R.id.number_password_view_lockview);
      TextView forgot = (TextView) numberView.findViewById(R.id.number_password_view_forgot_tv);
      final TextView cancel = (TextView) numberView.findViewById(R.id.number_password_view_cacel_tv);
      final TextView ok = (TextView) numberView.findViewById(R.id.number_password_view_ok_tv);
      // Outside reset mode, set mode hides the forgot and jump controls, and check mode hides
      // cancel. Because the dialog cannot be cancelled, check mode can only be left through a
      // correct password, the forgot link or the jump control.
      if (!isResetNumber) {
         if (isNumberSetting) {
            title.setText(getString(R.string.set_number_password_tips));
            forgot.setVisibility(View.GONE);
            jump.setVisibility(View.GONE);
         } else {
            title.setText(getString(R.string.check_number_password_tips));
            cancel.setVisibility(View.GONE);
         }
         // Calls PromotionSDK.exitWithRate and sets MyApplication.isFirst; this listener does not
         // dismiss the dialog.
         jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               PromotionSDK.exitWithRate();
               MyApplication.isFirst = true;
            }
         });

         // Enables ok only at exactly six characters. For example, the fifth digit leaves it
         // disabled and the sixth digit enables it; deleting a digit disables it again.
         gridLockView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            public void onTextChanged(String psw) {

               if (psw.length() == 6) {
                  ok.setEnabled(true);
                  ok.setTextColor(getResources().getColor(net.fenvaro.promotionsdk.R.color.exit_text_defaust));
               } else {
                  ok.setEnabled(false);
                  ok.setTextColor(Color.parseColor("#cccccc"));
               }
            }

            public void onInputFinish(String psw) {

            }
         });
         // Replaces this dialog with the gesture dialog in unlock mode, so a correct pattern can
         // stand in for the forgotten number.
         forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               showCheckPassWordDialog(false, false);
               dialog.dismiss();
            }
         });
         // Cancel starts disabled and is enabled only once a first entry has been stored. It then
         // acts as "start over".
         cancel.setEnabled(false);
         cancel.setTextColor(Color.parseColor("#cccccc"));
         cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               // Empties the stored number_password and returns to the first step, so the next ok
               // press stores a new candidate.
               sharedPreferences.edit().putString("number_password", "").commit();
               cancel.setEnabled(false);
               cancel.setTextColor(Color.parseColor("#cccccc"));
               title.setText(getString(R.string.set_number_password_tips));
               isConfirmNumber = false;
               gridLockView.clearPassword();

            }
         });

         ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Handles three cases: set mode, check mode, or fewer than six digits. In set mode
               // the first press stores the digits and switches to confirming; the second press
               // compares. For example, 123456 followed by 123456 succeeds and writes
               // isNumberSetting=false, which marks a number password as existing. A confirming
               // entry of 654321 instead shows the mismatch toast and stays in the confirm step.
               if (isNumberSetting && gridLockView.getPassWord().length() == 6) {
                  if (isConfirmNumber) {
                     if (sharedPreferences.getString("number_password", "").equals(gridLockView.getPassWord())) {
                        Toast.makeText(BaseActivity.this, getString(R.string.setting_number_password_successful), Toast.LENGTH_LONG).show();
                        sharedPreferences.edit().putBoolean("isNumberSetting", false).commit();
                        dialog.dismiss();
                     } else {
                        Toast.makeText(BaseActivity.this, getString(R.string.number_password_not_same), Toast.LENGTH_LONG).show();
                     }
                  } else {
                     // The candidate is committed before it is confirmed, so during the confirm
                     // step number_password already holds these digits.
                     sharedPreferences.edit().putString("number_password", gridLockView.getPassWord()).commit();
                     cancel.setEnabled(true);
                     cancel.setTextColor(getResources().getColor(net.fenvaro.promotionsdk.R.color.exit_text_defaust));
                     gridLockView.setPassword("");
                     title.setText(getString(R.string.confirm_number_password_tips));
                     isConfirmNumber = true;
                  }
               } else if (!isNumberSetting && gridLockView.getPassWord().length() == 6) {
                  // Check mode compares against the stored number_password; only a match dismisses
                  // the dialog.
                  if (sharedPreferences.getString("number_password", "").equals(gridLockView.getPassWord())) {
                     dialog.dismiss();
                  } else {
                     Toast.makeText(BaseActivity.this, getString(R.string.number_password_wrong), Toast.LENGTH_LONG).show();
                  }

               } else {
                  Toast.makeText(BaseActivity.this, getString(R.string.number_password_is_six_digit_number), Toast.LENGTH_LONG).show();
               }
            }
         });
      } else {
         // Clears any confirm step left over from an earlier dialog, so that a reset always starts
         // with a first entry.
         isConfirmNumber = false;
         title.setText(getString(R.string.reset_number_password_tips));
         forgot.setVisibility(View.GONE);
         jump.setVisibility(View.GONE);
         gridLockView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            public void onTextChanged(String psw) {

               if (psw.length() == 6) {
                  ok.setEnabled(true);
                  ok.setTextColor(getResources().getColor(net.fenvaro.promotionsdk.R.color.exit_text_defaust));
               } else {
                  ok.setEnabled(false);
                  ok.setTextColor(Color.parseColor("#cccccc"));
               }
            }

            public void onInputFinish(String psw) {
            }
         });

         cancel.setEnabled(false);
         cancel.setTextColor(Color.parseColor("#cccccc"));
         // Restarts the reset: empties the stored password and shows the reset title again.
         cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               sharedPreferences.edit().putString("number_password", "").commit();
               cancel.setEnabled(false);
               cancel.setTextColor(Color.parseColor("#cccccc"));
               title.setText(getString(R.string.reset_number_password_tips));
               isConfirmNumber = false;
               gridLockView.clearPassword();

            }
         });

         ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Follows the same two-step flow as set mode, but shows the resetting-success
               // toast. SettingActivity reaches this path through showNumberPasswordDialog(true,
               // true).
               if (isNumberSetting && gridLockView.getPassWord().length() == 6) {
                  if (isConfirmNumber) {
                     if (sharedPreferences.getString("number_password", "").equals(gridLockView.getPassWord())) {
                        Toast.makeText(BaseActivity.this, getString(R.string.resetting_number_password_successful), Toast.LENGTH_LONG).show();
                        sharedPreferences.edit().putBoolean("isNumberSetting", false).commit();
                        dialog.dismiss();
                     } else {
                        Toast.makeText(BaseActivity.this, getString(R.string.number_password_not_same), Toast.LENGTH_LONG).show();
                     }
                  } else {
                     sharedPreferences.edit().putString("number_password", gridLockView.getPassWord()).commit();
                     cancel.setEnabled(true);
                     cancel.setTextColor(getResources().getColor(net.fenvaro.promotionsdk.R.color.exit_text_defaust));
                     gridLockView.setPassword("");
                     title.setText(getString(R.string.confirm_number_password_tips));
                     isConfirmNumber = true;
                  }
               } else {
                  Toast.makeText(BaseActivity.this, getString(R.string.number_password_is_six_digit_number), Toast.LENGTH_LONG).show();
               }
            }
         });
      }
      // setCancelable(false) blocks the back key and outside touches, so only the listeners above
      // can close the dialog. The animation is set after show() on the dialog's window.
      dialog.setView(numberView);
      dialog.setCancelable(false);
      dialog.show();
      Window window = dialog.getWindow();
      window.setWindowAnimations(R.style.DialogAnimation);

   }

   /**
    * 获取用户手势密码对话框
    * @param isSettingPattern 代表是否需要设置手势密码
    *                        true 代表设置手势密码
    *                        false 代表获取手势密码
    * @param isResetPattern  代表是否需要重置密码
    *                        true 代表重置手势密码
    *                        false 代表不重置手势密码
    *                        isResetPattern 为true时 重置密码的对话框没有跳转界面，直接关闭对话框
    */
   public void showCheckPassWordDialog(final boolean isSettingPattern,boolean isResetPattern) {
      // Creates a new LockPatternUtils for each dialog; saveLockPattern, checkPattern and
      // clearLock all go through it.
      final LockPatternUtils lockPatternUtils = new LockPatternUtils(this);
      final AlertDialog dialog = new AlertDialog.Builder(this).create();
      View passwordView = LayoutInflater.from(this).inflate(R.layout.password_view, null);
      final LockPatternView lockview = (LockPatternView) passwordView.findViewById(R.id.password_view_lockview);
      final TextView title = (TextView) passwordView.findViewById(R.id.password_view_title);
      final ImageView jump = (ImageView) passwordView.findViewById(R.id.password_view_jump_img);
      TextView forgot = (TextView) passwordView.findViewById(R.id.password_view_forgot_tv);
      final TextView cancel = (TextView) passwordView.findViewById(R.id.password_view_back_tv);
      final TextView skip = (TextView)passwordView.findViewById(R.id.password_view_skip_tv);
      if (!isResetPattern){
         // Set mode clears any saved pattern first, so that the confirm step compares only with
         // the newly drawn candidate.
         if (isSettingPattern) {
            lockview.clearPattern();
            lockPatternUtils.clearLock();
            title.setText(getString(R.string.set_gesture_password_tips));
            forgot.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
         } else {
            title.setText(getString(R.string.unlock_gesture_password_tips));
            skip.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
         }
         // Skip clears the pattern and writes pref_key_password=false. This is the same key as
         // SettingActivity's password switch, so skipping turns the lock preference off.
         skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               lockview.clearPattern();
               lockPatternUtils.clearLock();
               sharedPreferences.edit().putBoolean("pref_key_password",false).commit();
               dialog.dismiss();
            }
         });
         jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               PromotionSDK.exitWithRate();
               MyApplication.isFirst = true;
            }
         });
         // A missing isNumberSetting defaults to true, which means no number password exists, and
         // only a toast is shown. Otherwise the value read is false, so the number dialog opens in
         // check mode.
         forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if (sharedPreferences.getBoolean("isNumberSetting", true)){
                  Toast.makeText(BaseActivity.this,"您并没有设置数字密码",Toast.LENGTH_LONG).show();
               }else {
                  dialog.dismiss();
                  showNumberPasswordDialog(sharedPreferences.getBoolean("isNumberSetting", true), false);
               }
            }
         });
         // Disabled until a candidate pattern is saved. Pressing it discards the candidate,
         // returns to the first step, hides itself and shows skip again.
         cancel.setEnabled(false);
         cancel.setTextColor(Color.parseColor("#cccccc"));
         cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               lockview.clearPattern();
               lockPatternUtils.clearLock();
               isCheckLock = false;
               cancel.setEnabled(false);
               cancel.setVisibility(View.GONE);
               skip.setVisibility(View.VISIBLE);
               cancel.setTextColor(Color.parseColor("#cccccc"));
               title.setText(getString(R.string.set_gesture_password_tips));

            }
         });

         lockview.setOnPatternListener(new LockPatternView.OnPatternListener() {

            public void onPatternStart() {

            }

            // When isCheckLock is false, the pattern is saved and the dialog moves to confirming.
            // Otherwise checkPattern returns 1 for a match, 0 for a mismatch, and anything else is
            // handled as no saved pattern. A match in set mode persists isSettingGesture=false and
            // isCheckLock=true, then opens the number dialog: in setting mode if no number
            // password exists yet, or in check mode if one does.
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
               if (isCheckLock) {
                  switch (lockPatternUtils.checkPattern(pattern)) {
                     case 1:
                        if (isSettingPattern) {
                           Toast.makeText(BaseActivity.this, getString(R.string.setting_gesture_password_successful), Toast.LENGTH_LONG).show();
                           sharedPreferences.edit().putBoolean("isSettingGesture", false).commit();
                           sharedPreferences.edit().putBoolean("isCheckLock", true).commit();
                           dialog.dismiss();
                           showNumberPasswordDialog(sharedPreferences.getBoolean("isNumberSetting", true), false);
                        } else {
                           dialog.dismiss();
                        }
                        break;
                     case 0:
                        // Wrong mode leaves the drawn pattern on screen in its error state instead
                        // of clearing it.
                        lockview.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                        if (isSettingPattern) {
                           Toast.makeText(BaseActivity.this, getString(R.string.gesture_password_not_same), Toast.LENGTH_LONG).show();
                        } else {
                           Toast.makeText(BaseActivity.this, getString(R.string.gesture_password_wrong), Toast.LENGTH_LONG).show();

                        }
                        break;
                     default:
                        lockview.clearPattern();
                        Toast.makeText(BaseActivity.this, "请设置手势密码", Toast.LENGTH_LONG).show();
                        break;
                  }
               } else {
                  // Saves the first drawing as the candidate and clears the grid, so the next
                  // drawing is compared with it.
                  lockPatternUtils.saveLockPattern(pattern);
                  title.setText(getString(R.string.confirm_gesture_password_tips));
                  isCheckLock = true;
                  lockview.clearPattern();
                  cancel.setEnabled(true);
                  cancel.setVisibility(View.VISIBLE);
                  skip.setVisibility(View.GONE);
                  cancel.setTextColor(getResources().getColor(net.fenvaro.promotionsdk.R.color.exit_text_defaust));
               }

            }

            public void onPatternCleared() {

            }

            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

            }
         });
      } else {
         // Reset mode forces the first step and clears any saved pattern, so the old gesture is
         // never compared and the first drawing becomes the new candidate.
         isCheckLock = false;
         lockview.clearPattern();
         lockPatternUtils.clearLock();
         title.setText(getString(R.string.reset_gesture_password_tips));
         forgot.setVisibility(View.GONE);
         skip.setVisibility(View.GONE);
         cancel.setEnabled(false);
         cancel.setTextColor(Color.parseColor("#cccccc"));
         cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               lockview.clearPattern();
               lockPatternUtils.clearLock();
               isCheckLock = false;
               cancel.setEnabled(false);
               cancel.setTextColor(Color.parseColor("#cccccc"));
               title.setText(getString(R.string.reset_gesture_password_tips));

            }
         });
         // Unchecks the switch on the live SettingActivity found through its static getter. This
         // triggers that activity's onCheckedChanged, which stores pref_key_password=false. It
         // requires a SettingActivity instance to exist.
         jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               SettingActivity.getSettingActivity().setSwitchCheckbox(false);
               dialog.dismiss();
            }
         });
         lockview.setOnPatternListener(new LockPatternView.OnPatternListener() {

            public void onPatternStart() {

            }

            // Same two-step check as in the set flow, except that a match always continues into
            // showNumberPasswordDialog(true, true), so resetting the gesture also resets the
            // number password.
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
               if (isCheckLock) {
                  switch (lockPatternUtils.checkPattern(pattern)) {
                     case 1:

                        Toast.makeText(BaseActivity.this, getString(R.string.resetting_gesture_password_successful), Toast.LENGTH_LONG).show();
                        sharedPreferences.edit().putBoolean("isSettingGesture", false).commit();
                        sharedPreferences.edit().putBoolean("isCheckLock", true).commit();
                        dialog.dismiss();
                        showNumberPasswordDialog(true, true);
                        break;
                     case 0:
                        lockview.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                        Toast.makeText(BaseActivity.this, getString(R.string.gesture_password_not_same), Toast.LENGTH_LONG).show();
                        break;
                     default:
                        lockview.clearPattern();
                        Toast.makeText(BaseActivity.this, getString(R.string.set_gesture_password_tips), Toast.LENGTH_LONG).show();
                        break;
                  }

               } else {
                  lockPatternUtils.saveLockPattern(pattern);
                  title.setText(getString(R.string.confirm_gesture_password_tips));
                  isCheckLock = true;
                  lockview.clearPattern();
                  cancel.setEnabled(true);
                  cancel.setTextColor(getResources().getColor(net.fenvaro.promotionsdk.R.color.exit_text_defaust));
               }

            }

            public void onPatternCleared() {

            }

            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

            }
         });
      }
      dialog.setView(passwordView);
      dialog.setCancelable(false);
      dialog.show();
      Window window = dialog.getWindow();
      window.setWindowAnimations(R.style.DialogAnimation);
   }

   /**
    * Parses Build.VERSION.RELEASE. For example, "4.4.2" gives major 4 and minor 4, so the result
    * is true; "4.3" gives false; "10" has no dot, so major is 10 and minor is 0, and the result is
    * true.
    */
   public static boolean isHigherThan4_4() {
      boolean isHigher = false;
      String version_str = android.os.Build.VERSION.RELEASE;
      // major version may have more than one digit (e.g. "10")
      int dot = version_str.indexOf('.');
      int majorVersion = Integer.parseInt(dot < 0 ? version_str : version_str.substring(0, dot));
      // Reads only the single character after the first dot, so "4.4.2" yields minor 4. A version
      // with no dot is treated as minor 0.
      int minorVersion = dot < 0 ? 0 : Integer.parseInt(version_str.substring(dot + 1, dot + 2));
      if (majorVersion >= 4) {
         if (majorVersion > 4) {
            isHigher = true;
         } else if (majorVersion == 4) {
            if (minorVersion >= 4) {
               isHigher = true;
            } else {
               isHigher = false;
            }
         }
      } else {
         isHigher = false;
      }
      return isHigher;
   }

   /**
    * Turns on the translucent-status window flag, then uses SystemBarTintManager to draw a
    * transparent tint behind the status bar.
    */
   @TargetApi(Build.VERSION_CODES.KITKAT)
   private void initStatusBar() {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
         setTranslucentStatus(true);
      }
      SystemBarTintManager tintManager = new SystemBarTintManager(this);
      tintManager.setStatusBarTintEnabled(true);
      tintManager.setStatusBarTintResource(android.R.color.transparent);
   }

   /**
    * Sets or clears FLAG_TRANSLUCENT_STATUS with a bitwise OR or AND-NOT, leaving the other window
    * flags untouched, then reapplies the attributes.
    */
   @TargetApi(Build.VERSION_CODES.KITKAT)
   private void setTranslucentStatus(boolean on) {
      Window win = getWindow();
      WindowManager.LayoutParams winParams = win.getAttributes();
      final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
      if (on) {
         winParams.flags |= bits;
      } else {
         winParams.flags &= ~bits;
      }
      win.setAttributes(winParams);
   }

   /**
    * Does nothing; SettingActivity overrides it and calls super first.
    */
   @Override
   public void onClick(View v) {

   }

   /**
    * Shows the given text as a long toast.
    */
   public void showMessage(String string) {
      Toast.makeText(this,string,Toast.LENGTH_LONG).show();
   }
}
