// Stand-in for the maker's promotion SDK (not served): one promoted app; the app only passes lists of them on.
package net.fenvaro.android.xmlparser;

public class GiftEntity {
}
