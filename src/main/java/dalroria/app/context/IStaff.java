/*
 * Holds the staff attached to a session; it has no state of its own.
 */
package dalroria.app.context;

public class IStaff {

	public IStaff() {
	}

}
