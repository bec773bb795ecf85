// Stand-in for the Waps SDK's points callback interface.
package com.pelvavel.wxxx;

public interface UpdatePointsListener {

    void getUpdatePoints(String currencyName, int pointTotal);

    void getUpdatePointsFailed(String error);
}
