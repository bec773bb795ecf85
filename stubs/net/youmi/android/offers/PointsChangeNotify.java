// Stand-in for the Youmi SDK's points-balance callback interface.
package net.youmi.android.offers;

public interface PointsChangeNotify {
    void onPointBalanceChange(float points);
}
