/*
 * Holds one public, mutable raw HashMap of entries; its key and value types are not fixed.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class RenderCache {
    public Map entries = new HashMap();
}
