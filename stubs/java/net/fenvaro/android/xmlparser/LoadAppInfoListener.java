// Stand-in for the maker's promotion SDK (not served): told when the promoted apps are loaded.
package net.fenvaro.android.xmlparser;

import java.util.ArrayList;

public interface LoadAppInfoListener {

    void onAppInfoLoaded(ArrayList<GiftEntity> result);
}
