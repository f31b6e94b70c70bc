/*
 * Final NamedBase subclass whose no-argument constructor always passes an empty string to its
 * parent.
 */
package unnamed;

import unnamed.NamedBase;

public final class BlankNamed extends NamedBase {

    public BlankNamed() {
        super("");
    }

}
