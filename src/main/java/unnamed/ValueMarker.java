/*
 * Adds no members to Refreshable; BooleanCombiningFunction coerces such values directly.
 */
package unnamed;

public interface ValueMarker extends Refreshable {
}
