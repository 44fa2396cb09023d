/*
 * Maps dialog text-image keys to PNG paths under dialog/en through the ImagePathResolver
 * interface. The constructor walks the flat array two at a time, pairing each key with the path
 * that follows it, so the array must have even length. A repeated key would keep its last path.
 * resolveImage returns null for any key not in the table.
 */
package com.lanrario.spr.dialog;

import java.util.HashMap;
import java.util.Map;

public final class DialogImageMap implements ImagePathResolver {
	private static final String[] namePathPairs = { 
		"txtLose", "dialog/en/SB-lose-wenzi.png",
		"txtWin", "dialog/en/Sl-win-wenzi.png",
		"txtFlyItemName", "dialog/en/Zi-chongci.png",
		"txtCoinItemName", "dialog/en/Zi-coin2.png",
		"txtCoinItemx2Name", "dialog/en/SC-coin3.png",
		"txtPowerItemName", "dialog/en/Zi-power2.png",
		"txtPowerItemx2Name", "dialog/en/Zi-power2.png",
		"txtMagnetItemName", "dialog/en/Zi-citie.png",
		"txtShieldItemName", "dialog/en/Zi-hudun.png",
		"txtSpeedUpItemName", "dialog/en/SC-skate.png",
		"world1", "dialog/en/Zi-iceword.png",
		"world2", "dialog/en/Zi-greenworld.png",
		"levelTarget", "dialog/en/renwu.png",
		"roleSelect", "dialog/en/jiaosexuanze.png",
		"prompt", "dialog/en/Zi-tishi.png",
		"worldLevelCommingSoon", "dialog/en/Zi-coming-soon.png",
		"levelStartSimpleShop", "dialog/en/Zi-daojuxuanze.png",
		"reward", "dialog/en/JS-jiangli-zi.png",
		"rate", "dialog/en/rate-zi.png",
		"revive", "dialog/en/fuhuo-zi.png"
	};
	
	private Map<String, String> pathMap = new HashMap<String, String>();
	
	public DialogImageMap() {
		for (int i = 0; i < namePathPairs.length; i+=2) {
			pathMap.put(namePathPairs[i], namePathPairs[i + 1]);
		}
	}

	@Override
	public final String resolveImage(String key) {
		return this.pathMap.get(key);
	}
}
