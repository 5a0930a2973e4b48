package com.solbelor.bannerad.pushAd;

import com.solbelor.rpc.ads.model.GameAdBanner;

/**
 * The push ad kept in ad.dat: the banner last shown and whether it may be shown again.
 */
public class PushAd {
	public boolean isExpired;
	/**
	 * Never null at first: a new ad already has an empty banner to fill.
	 */
	public GameAdBanner banner = new GameAdBanner();
}
