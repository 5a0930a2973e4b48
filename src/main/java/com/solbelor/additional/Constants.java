/*
 * Intent actions shared by the alarm schedulers and the receivers that handle their broadcasts.
 */
package com.solbelor.additional;

public class Constants {
	public static final String INTENT_ACTION_DAILY_BONUS_ALARM = "com.solbelor.sod.REWARD_ALARM";
	public static final String INTENT_ACTION_DISCOUNT_ALARM = "com.solbelor.sod.DISCOUNT_ALARM";
}
