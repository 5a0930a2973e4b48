/*
 * Builds one HTTP GET per call to the address held in a system property, with the device and app
 * details as URL-encoded query parameters, and turns the JSON answer into an AdsPackage of
 * GameAdBanner objects. Every failure becomes an RpcException: no address set, a status other than
 * 200, an I/O error, or JSON that cannot be parsed. The single enum constant holds the amazon
 * flag, so a value set once through isAmazon goes with every later request from any caller.
 */
package com.solbelor.rpc.ads;

import com.solbelor.rpc.ads.model.AdsPackage;
import com.solbelor.rpc.ads.model.GameAdBanner;
import com.solbelor.rpc.exception.RpcException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The client of the ad server. Its address is the system property {@link #SERVER_URL_PROPERTY};
 * without it no ad can be asked for.
 */
public enum AdsTransport {
	INSTANCE;

	public static final String SERVER_URL_PROPERTY = "adserver.url";

	/**
	 * Sent as the amazon query parameter; false until isAmazon sets it.
	 */
	private boolean amazon;

	public void isAmazon(boolean isAmazon) {
		this.amazon = isAmazon;
	}

	/**
	 * Asks the ad server for the banners of one position with an HTTP GET and reads its JSON
	 * answer, {"adbanners": [...]}, into an AdsPackage.
	 */
	public AdsPackage getGameBannerAds(String imei, String language,
			String country, int os, String packageName, String position,
			String imsi) throws RpcException {
		// Read afresh on each call, so a change to the property takes effect at the next request;
		// an empty value counts as unset.
		String server = System.getProperty(SERVER_URL_PROPERTY);
		if (server == null || server.length() == 0) {
			throw new RpcException("no ad server set in " + SERVER_URL_PROPERTY);
		}

		String body;
		try {
			// encode turns a null into an empty value, so a null imsi gives "imsi=" rather than
			// "imsi=null"; os and amazon are appended as they are.
			String query = "imei=" + encode(imei) + "&language=" + encode(language)
					+ "&country=" + encode(country) + "&os=" + os
					+ "&packageName=" + encode(packageName) + "&position="
					+ encode(position) + "&imsi=" + encode(imsi) + "&amazon="
					+ amazon;
			HttpURLConnection conn = (HttpURLConnection) new URL(server + "?"
					+ query).openConnection();
			try {
				// Only 200 counts as success; any other status, other 2xx codes included, is
				// thrown before the body is read.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new RpcException("ad server answered "
							+ conn.getResponseCode());
				}
				body = read(conn.getInputStream());
			} finally {
				// Runs on success and on every throw, including the RpcException for a bad status,
				// which is not an IOException and so passes the catch below unchanged.
				conn.disconnect();
			}
		} catch (IOException e) {
			throw new RpcException("ad server unreachable", e);
		}

		try {
			AdsPackage apkg = new AdsPackage();
			apkg.adbanners = new ArrayList<GameAdBanner>();
			// optJSONArray gives null for a missing or non-array key, and the loop then yields an
			// empty list instead of failing; a body that is not a JSON object throws
			// JSONException.
			JSONArray banners = new JSONObject(body).optJSONArray("adbanners");
			for (int i = 0; banners != null && i < banners.length(); i++) {
				// getJSONObject throws if an element is not an object, which ends the whole parse
				// rather than skipping that element.
				JSONObject json = banners.getJSONObject(i);
				GameAdBanner banner = new GameAdBanner();
				// optString gives an empty string for an absent key and optBoolean gives false, so
				// a banner with only some keys still parses.
				banner.gameName = json.optString("gameName");
				banner.packageName = json.optString("packageName");
				banner.desc = json.optString("desc");
				banner.iconLink = json.optString("iconLink");
				banner.marketLink = json.optString("marketLink");
				banner.httpLink = json.optString("httpLink");
				banner.bannerLink = json.optString("bannerLink");
				banner.isNeedNoti = json.optBoolean("isNeedNoti");
				banner.isAppearOnce = json.optBoolean("isAppearOnce");
				banner.isCleanAble = json.optBoolean("isCleanAble");
				apkg.adbanners.add(banner);
			}
			return apkg;
		} catch (JSONException e) {
			throw new RpcException("bad answer from the ad server", e);
		}
	}

	private static String encode(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}

	/**
	 * Reads to end of stream in 4096-byte chunks and decodes the whole once as UTF-8, so a
	 * multi-byte character split across two chunks still decodes correctly.
	 */
	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
