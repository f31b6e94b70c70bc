package unnamed;

import org.apache.poi.xwpf.usermodel.BorderProperties;

/**
 * Holds <strong>resolved</strong> border settings.
 * A border spec with width = 0 is &quot;none&quot; border.
 */
public final class BorderSpec {
    float width = 0f; // 0f means no border
    int color   = 0;  // 0 means no color

    /**
     * Applies border properties to this spec.
     * <p/>
     * If properties are <code>null</code> or marked as &quot;not specified&quot;, the spec is left unchanged.
     * If properties specify a &quot;nil&quot; or &quot;none&quot; border, the spec is cleared.
     * Otherwise, color and width are taken from the properties.
     *
     * @param src border properties to resolve.
     */
    public final void applyBorder(BorderProperties src) {
        // A null or unspecified property keeps whatever an earlier, lower-priority source set, so
        // the call order decides precedence.
        if (src == null || src.isUnspecified()) {
            return;
        }

        // none and nil mean a NOP border
        final String type = src.getType();
        if (type != null &&
            ("nil".equalsIgnoreCase(type) ||
             "none".equalsIgnoreCase(type))) {
            width = 0f;
            color = 0;
            return;
        }
        
        // Alpha is forced to opaque so a stored color is never fully transparent. Width converts
        // twentieths to points, scaled by 2.5, e.g. getWidth()=8 gives 0.4*2.5 = 1.0.
        color = (src.getColor() | 0xFF000000);
        // Width is at least 1.
        width = Math.max(1f, ((float)src.getWidth() / 20f) * 2.5f);
    }
}
