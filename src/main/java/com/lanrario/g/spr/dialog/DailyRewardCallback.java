/*
 * Deferred action that unpacks a float array holding item index, item count and an x/y position,
 * then asks the owning dialog to show that reward popup.
 */
package com.lanrario.g.spr.dialog;

import com.evvebex.action.Callback;

final class DailyRewardCallback extends Callback {
	
	private DailyRewardDialog	owner;
	
	DailyRewardCallback(DailyRewardDialog d, Object a) {
		super(a);
		owner = d;
	}

	@Override
	public void run() {
		// The payload is built in DailyRewardDialog.show as {itemIndex, itemCount, x, y}; the
		// first two are cast back to int.
		float[] ia = (float[]) data;
		int itemIndex = (int) ia[0];
		int itemCount = (int) ia[1];
		
		DailyRewardDialog.showReward(owner, itemIndex, itemCount, ia[2], ia[3]);
	}

}
