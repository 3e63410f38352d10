/* Stand-in for the Adjust SDK's log level (ad attribution is not rebuilt), under the shipped SDK's name. */
package c.a.a;

public enum g0 {
	VERBOSE
}
