// Stand-in for the maker's promotion SDK (not served, and no promotion server here): it keeps the
// activity and listener given to Init, loads an empty list of promoted apps, gives a placeholder
// gift icon, shows no ads, asks Android to view the app's store page, and finishes the activity to exit.
package net.fenvaro.android.xmlparser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.ArrayList;

public class PromotionSDK {

    private static Activity activity;
    private static LoadAppInfoListener listener;
    private static ArrayList<GiftEntity> appInfoList = new ArrayList<GiftEntity>();

    public static void Init(Activity act, LoadAppInfoListener loadListener, String url) {
        activity = act;
        listener = loadListener;
    }

    public static void starAppInfoLoadTask() {
        listener.onAppInfoLoaded(appInfoList);
    }

    public static void InitAppInfoList(ArrayList<GiftEntity> list) {
        appInfoList = list;
    }

    public static void startFlashImgLoadTask(long delay) {
    }

    public static void onResume() {
    }

    public static void onDes() {
    }

    public static Drawable getGiftIconForActionBar() {
        return activity.getResources().getDrawable(net.fenvaro.promotionsdk.R.drawable.promotion_gift_icon);
    }

    public static void showInterstitialAd(int type) {
    }

    public static void rateForUs() {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    public static void exitWithRate() {
        activity.finish();
    }
}
