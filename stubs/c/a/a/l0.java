/* Stand-in for the Adjust SDK's advertising-id listener, under the shipped SDK's name. */
package c.a.a;

public interface l0 {
	void a(String adid);
}
