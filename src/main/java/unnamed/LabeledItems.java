/*
 * Pairs a name with an iterable of entries, both publicly mutable.
 */
package unnamed;

public final class LabeledItems {
	public String name;
	public Iterable entries;

	public LabeledItems(String name, Iterable entries) {
		super();
		this.name = name;
		this.entries = entries;
	}
}
