/*
 * Declares a named unit of work: implementers supply execute and a name.
 */
package unnamed;

public interface TaskCallback {
	public void execute();
	public String getName();
}
