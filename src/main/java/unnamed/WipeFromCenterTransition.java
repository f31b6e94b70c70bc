/*
 * Reveals `slide` through a rectangular clip that grows with the progress from one edge, chosen by
 * the effect's direction, which defaults to 5 when none is set. isReversed reports true for every
 * direction. Each render clears the slide's clip, builds one rectangle for the direction and
 * intersects the clip with it. It returns true once progress is exactly 1.0f.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.Region;

import org.apache.poi.xslf.usermodel.AbstractSlide;
import org.apache.poi.xslf.usermodel.transition.TransitionEffect;
import org.apache.poi.xslf.usermodel.transition.TransitionWithDirection;

public final class WipeFromCenterTransition extends SlideTransition
{
    private Integer direction;

    public WipeFromCenterTransition(TransitionEffect te, AbstractSlide slide, AbstractSlide otherSlide, String refId)
    {
        super(slide, otherSlide, refId);
        this.direction = ((TransitionWithDirection) te).getDirection();

        if (this.direction == null)
        {
            this.direction = 5;
        }

    }

    @Override
    public final boolean isReversed()
    {
        return true;
    }

    @Override
    public final boolean render(long currentTime, float width, float height)
    {
        float p = this.getProgress(currentTime);
        Path outerPath = new Path();

        // For example, with width 1000 and progress 0.3, dx is 300. Direction 6 shows 0..300 from
        // the left edge. Direction 5 builds 700..1300, of which 700..1000 lies on the slide, so it
        // grows leftwards from the right edge.
        float dy = height * p;
        float dx = width * p;

        // The visible region grows with the progress, its shape depends on the direction.
        switch (this.direction)
        {
            // Direction 4 grows a strip down from the top. Direction 7 starts at height - dy and
            // grows up from the bottom, with its lower edge past the slide.
            case 4:
                outerPath.moveTo(0, 0);
                outerPath.addRect(0, 0, width, dy, Path.Direction.CW);
                break;
            case 7:
                outerPath.moveTo(0, height - dy);
                outerPath.addRect(0, height - dy, width, dy + height, Path.Direction.CW);
                break;
            case 5:
                outerPath.moveTo(width - dx, 0);
                outerPath.addRect(width - dx, 0, width + dx, height, Path.Direction.CW);
                break;
            case 6:
                outerPath.moveTo(0, 0);
                outerPath.addRect(0, 0, dx, height, Path.Direction.CW);
                break;
            // Any other direction adds no rectangle, so the path stays empty before the intersect.
            default:
                break;
        }

        outerPath.close();

        this.slide.clearClip();

        this.clipTo(this.slide, p, outerPath, Region.Op.INTERSECT);

        return p == 1.0f;
    }

    @Override
    public final boolean isClipping()
    {
        return true;
    }
}
