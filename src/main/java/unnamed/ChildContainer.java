package unnamed;

import java.util.ArrayList;

/**
 * An abstract node implementation that has its own children.
 */
public abstract class ChildContainer extends LayoutNode {

    /** The children of this node */
    protected ArrayList children;

    public final LayoutNode getChild(final int i) {
        return (LayoutNode) this.children.get(i);
    }

    public final ArrayList getChildren() {
        return this.children;
    }
    
    public final int getChildCount() {
        // Safe to call before children is set; the accessors above are not.
        return this.children == null ? 0 : this.children.size();
    }

    @Override
    public final int getLineCount() {
        return 0;
    }
}
