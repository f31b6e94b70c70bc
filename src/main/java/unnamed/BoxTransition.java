/*
 * Draws a box transition by clipping one slide to the frame between the full slide rectangle and a
 * centred inner box whose inset follows the progress. The direction comes from the effect and
 * defaults to 9 when none is set. With direction 8 the inset grows with progress, so the hole
 * widens from the centre, and `slide` is clipped. Any other direction shrinks the inset, so the
 * hole closes towards the centre, and `otherSlide` is clipped. render reports completion once
 * progress reaches 1.0.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.Region;

import org.apache.poi.xslf.usermodel.AbstractSlide;
import org.apache.poi.xslf.usermodel.transition.TransitionEffect;
import org.apache.poi.xslf.usermodel.transition.TransitionWithDirection;

public final class BoxTransition extends SlideTransition
{
    private Integer direction;

    public BoxTransition(TransitionEffect te, AbstractSlide slide, AbstractSlide otherSlide, String refId)
    {
        super(slide, otherSlide, refId);

        this.direction = ((TransitionWithDirection) te).getDirection();

        if (this.direction == null)
        {
            this.direction = 9;
        }
    }

    @Override
    public final boolean isReversed()
    {
        return this.direction.intValue() == 8;
    }

    @Override
    public final boolean render(long currentTime, float width, float height)
    {
        float p = this.getProgress(currentTime);

        float dx = 0;

        // For example, with width 800 and progress 0.25, direction 8 gives dx = 400*0.25 = 100, so
        // the inner box spans 100..700. Any other direction gives 400*0.75 = 300, an inner box of
        // 300..500.
        if (this.direction.intValue() == 8)
        {
            dx = (width / 2) * p;
        }
        else
        {
            dx = (width / 2) * (1.0f - p);
        }

        float dy = 0;

        if (this.direction.intValue() == 8)
        {
            dy = (height / 2) * p;
        }
        else
        {
            dy = (height / 2) * (1.0f - p);
        }

        AbstractSlide clippedSlide;

        if (this.direction.intValue() == 8)
        {
            clippedSlide = this.slide;
        }
        else
        {
            clippedSlide = this.otherSlide;
        }

        Path outerPath = new Path();
        outerPath.moveTo(0, 0);
        outerPath.lineTo(width, 0);
        outerPath.lineTo(width, height);
        outerPath.lineTo(0, height);
        outerPath.lineTo(0, 0);
        outerPath.close();

        Path innerPath = new Path();
        innerPath.moveTo(dx, dy);
        innerPath.lineTo(width - dx, dy);
        innerPath.lineTo(width - dx, height - dy);
        innerPath.lineTo(dx, height - dy);
        innerPath.lineTo(dx, dy);
        innerPath.close();

        // The clip is rebuilt from the two paths on every frame, so it is reset first.
        clippedSlide.clearClip();

        // Clip to the area between the outer frame and the inner box.
        this.clipTo(clippedSlide, p, outerPath, Region.Op.INTERSECT);
        this.clipTo(clippedSlide, p, innerPath, Region.Op.DIFFERENCE);

        // The caller learns that the transition has ended only when getProgress returns exactly
        // 1.0f.
        return p == 1.0f;
    }

    @Override
    public final boolean isClipping()
    {
        return true;
    }
}
