/*
 * Gives NamedBase a no-argument subclass that cannot itself be extended.
 */
package unnamed;

public final class DefaultNamed2 extends NamedBase {

    public DefaultNamed2() {
        super("");
    }

}
