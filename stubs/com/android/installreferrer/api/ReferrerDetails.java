/* Stand-in for the Play install-referrer details, under the shipped SDK's names. */
package com.android.installreferrer.api;

public class ReferrerDetails {
	private final String referrer;
	private final long clickSeconds;
	private final long installSeconds;
	private final String installVersion;

	ReferrerDetails(String referrer, long clickSeconds, long installSeconds, String installVersion) {
		this.referrer = referrer;
		this.clickSeconds = clickSeconds;
		this.installSeconds = installSeconds;
		this.installVersion = installVersion;
	}

	/** Whether an instant experience was launched. */
	public boolean a() {
		return false;
	}

	/** Install begin time, seconds. */
	public long b() {
		return installSeconds;
	}

	/** Install begin time on the server, seconds. */
	public long c() {
		return installSeconds;
	}

	/** The referrer. */
	public String d() {
		return referrer;
	}

	/** The install version. */
	public String e() {
		return installVersion;
	}

	/** Referrer click time, seconds. */
	public long f() {
		return clickSeconds;
	}

	/** Referrer click time on the server, seconds. */
	public long g() {
		return clickSeconds;
	}
}
