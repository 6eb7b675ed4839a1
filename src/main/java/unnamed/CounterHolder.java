/*
 * Serializable holder exposing a read-only int count, which starts at zero.
 */
package unnamed;

import java.io.Serializable;

public class CounterHolder implements Serializable{

	private int count;

	public int getCount() {
		return count;
	}
	
	
}
