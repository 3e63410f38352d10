/* Stand-in for the Adjust SDK's event (ad attribution is not rebuilt), under the shipped SDK's name. */
package c.a.a;

public class h {
	final String eventToken;

	public h(String eventToken) {
		this.eventToken = eventToken;
	}
}
