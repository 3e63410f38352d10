/* Stand-in for the Adjust SDK's config (ad attribution is not rebuilt), under the shipped SDK's name. */
package c.a.a;

import android.content.Context;

public class g {
	final String appToken;
	final String environment;
	private g0 logLevel;
	private boolean sendInBackground;

	/**
	 * Context and allowSuppressLogLevel are ignored here; Adjust's config keeps both.
	 */
	public g(Context context, String appToken, String environment, boolean allowSuppressLogLevel) {
		this.appToken = appToken;
		this.environment = environment;
	}

	/** Sets the log level. */
	public void f(g0 logLevel) {
		this.logLevel = logLevel;
	}

	/** Lets events be sent while the app is in the background. */
	public void h(boolean sendInBackground) {
		this.sendInBackground = sendInBackground;
	}

	@Override
	public String toString() {
		return appToken + " " + environment + " " + logLevel + " background=" + sendInBackground;
	}
}
