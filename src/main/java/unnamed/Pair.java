/*
 * Immutable pair of two objects with null-safe value equality; hashCode is the first hash plus 37
 * times the second, with null counting as 0, so hashes 3 and 5 give 3 + 185 = 188.
 */
package unnamed;

public final class Pair {
	public final Object first;
	public final Object second;
	
	public Pair(Object first, Object second) {
		this.first = first;
		this.second = second;
	}
	
	private static boolean objectsEqual(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
	
	@Override
	public final boolean equals(Object o) {
		if ((o instanceof Pair)) {
			Pair other = (Pair) o;
			return (objectsEqual(this.first, other.first)) && (objectsEqual(this.second, other.second));
		}
		return false;
	}
	
	@Override
	public final int hashCode() {
		return (this.first == null ? 0 : this.first.hashCode()) + 37 * (this.second == null ? 0 : this.second.hashCode());
	}
}
