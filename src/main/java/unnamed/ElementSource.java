/*
 * Declares one method through which an implementer hands out its elements as an Enumeration.
 */
package unnamed;

import java.util.Enumeration;

public interface ElementSource {

	Enumeration getElements();

}
