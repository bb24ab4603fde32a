package com.dalrolia.mobile.sdk.iap;

/** Test-only switch of the Google Play stand-in: paid with this token (null: unpaid), and the payload it returns (null: the one sent). */
public final class PaidBilling {
	private PaidBilling() {
	}

	public static void set(String token, String payload) {
		IabHelper.paidToken = token;
		IabHelper.paidPayload = payload;
	}
}
