/*
 * Holds the banners AdsTransport parsed, in the server's order.
 */
package com.solbelor.rpc.ads.model;

import java.util.List;

public class AdsPackage {
	public List<GameAdBanner> adbanners;
}
