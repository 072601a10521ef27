/*
 * Builds a smart-banner AdMob view, adds it to the activity's layout with id googlead, and makes
 * that container visible only once an ad has loaded. Both methods take the same steps and differ
 * only in ad unit id.
 */
package cn.fenvaro.notes.tool;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import fenvaro.tools.memo.notepad.color.note.R;

public class AdUtil {

	/**
	 * Each call adds a new AdView to the container, so calling it twice stacks two banners.
	 */
	public static void showMainAD(Activity act) {
		AdView adView = new AdView(act);
		adView.setAdUnitId("YOUR_MAIN_AD_UNIT_ID");
		adView.setAdSize(AdSize.SMART_BANNER);
		final AdRequest adRequest = new AdRequest.Builder().build();
		final LinearLayout adContainer = (LinearLayout) act
				.findViewById(R.id.googlead);
		// The activity's current layout must contain googlead, or findViewById returns null and
		// this call throws.
		adContainer.addView(adView);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adContainer.setVisibility(View.VISIBLE);
			}
		});
		// The listener is attached before the request starts, so the loaded callback can reveal
		// the container.
		adView.loadAd(adRequest);
	}

	public static void showEditNoteAD(Activity act) {
		AdView adView = new AdView(act);
		adView.setAdUnitId("YOUR_EDIT_NOTE_AD_UNIT_ID");
		adView.setAdSize(AdSize.SMART_BANNER);
		final AdRequest adRequest = new AdRequest.Builder().build();
		final LinearLayout adContainer = (LinearLayout) act
				.findViewById(R.id.googlead);
		adContainer.addView(adView);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adContainer.setVisibility(View.VISIBLE);
			}
		});
		adView.loadAd(adRequest);
	}

}
