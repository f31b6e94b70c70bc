/*
 * An animation behavior that shows or hides its target frame. It takes the state from the behavior
 * and treats only the string "visible" as shown. onStart applies the state to the frame's
 * transform, and onIndexChange records it in the shape's per-slide visibility map. onProgress does
 * nothing, so the change takes effect at once and not over the duration.
 */
package unnamed;

import org.apache.poi.xslf.usermodel.AbstractShape;
import org.apache.poi.xslf.usermodel.Frame;
import org.apache.poi.xslf.usermodel.animation.SetTimeNodeBehavior;

public final class SetVisibilityNode extends AnimationBehavior {
    private boolean visible = false;

    public SetVisibilityNode(Frame target, SetTimeNodeBehavior behavior) {
        super(target, behavior);
        // Any other value, including null, counts as hidden. Calling equals on the literal avoids
        // a null check.
        this.visible = "visible".equals(behavior.a_31().a_27());
    }

    @Override // unnamed.AnimationBehavior
    public final void onStart() {
        if (!this.visible) {
            this.target.getTransform().b(this.target);
        }
        this.target.getTransform().a(this.visible);
    }

    @Override // unnamed.AnimationBehavior
    public final void onProgress(float progress, float from, float to, long duration) {
    }

    @Override // unnamed.AnimationBehavior
    public final void onIndexChange(int slideIndex) {
        ShapeProperties2 theme = ((AbstractShape) this.target).getShapeProperties();
        if (!this.visible) {
            theme.visibilityMap.remove(Integer.valueOf(slideIndex));
        }
        theme.setVisibility(Integer.valueOf(slideIndex), this.visible);
    }
}
