/*
 * create reads the slide's transition element and picks a subclass by the effect's tag, wipe or
 * zoom, or returns null. The constructor notes the animation clock, and getProgress turns each
 * later render time into a 0 to 1 fraction of the duration. Subclasses implement render, using
 * that progress and clipTo to set the clip of the slide drawn on top, and report whether they are
 * reversed or clipping.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.Region;
import android.view.animation.AnimationUtils;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.xslf.usermodel.AbstractSlide;
import org.apache.poi.xslf.usermodel.transition.Transition;
import org.apache.poi.xslf.usermodel.transition.TransitionEffect;

/**
 * A slide transition that the slideshow plays from the slide before (otherSlide) to the slide
 * coming in (slide). Each frame, render() sets the clip of the slide drawn on top and tells whether
 * the transition has ended: a reversed transition draws the slide coming in on top, clipped, the
 * others the slide before.
 */
public abstract class SlideTransition
{
    protected final AbstractSlide slide;
    protected final AbstractSlide otherSlide;
    /** The id the transition was made for (the effect's element name). */
    protected final String refId;
    private final long start;
    /**
     * 500 ms unless create replaces it with the transition's own duration, which happens after
     * construction, so subclass constructors always see 500.
     */
    private long duration = 500;

    protected SlideTransition(AbstractSlide slide, AbstractSlide otherSlide, String refId)
    {
        this.slide = slide;
        this.otherSlide = otherSlide;
        this.refId = refId;
        // Progress counts from construction, not from the first render call.
        this.start = AnimationUtils.currentAnimationTimeMillis();
    }

    /**
     * The transition the slide shows on coming in after the other slide, null when it has none
     * that is drawn.
     */
    public static SlideTransition create(AbstractSlide slide, AbstractSlide otherSlide)
    {
        XPOIStubObject child = slide.getChild("p:transition");
        // A missing transition, a different element under that name, or a transition without an
        // effect all give null.
        if (!(child instanceof Transition) || ((Transition) child).getEffect() == null)
        {
            return null;
        }
        Transition transition = (Transition) child;
        TransitionEffect effect = transition.getEffect();
        SlideTransition created;
        if ("p:wipe".equals(effect.getTagName()))
        {
            created = new WipeFromCenterTransition(effect, slide, otherSlide, effect.getTagName());
        }
        else if ("p:zoom".equals(effect.getTagName()))
        {
            created = new BoxTransition(effect, slide, otherSlide, effect.getTagName());
        }
        else
        {
            return null;
        }
        created.duration = transition.getDuration();
        return created;
    }

    /** From 0 at the start to 1 once the duration has passed. */
    protected final float getProgress(long currentTime)
    {
        // With a duration of 500 ms, a render 250 ms after start gives 0.5; a time before start
        // gives 0, and any time past 500 ms gives 1.
        return Math.max(0f, Math.min(1f, (currentTime - this.start) / (float) this.duration));
    }

    /** Adds a path to the clip the slide is drawn with. */
    protected final void clipTo(AbstractSlide clipped, float progress, Path path, Region.Op op)
    {
        // The op decides how the path combines with the clip already set, such as intersecting
        // with it or cutting the path out of it.
        clipped.clip(path, op);
    }

    public final AbstractSlide getSlide()
    {
        return this.slide;
    }

    public final AbstractSlide getOtherSlide()
    {
        return this.otherSlide;
    }

    public abstract boolean isReversed();

    /** Sets the clip for the time given, the page being width by height; true once it has ended. */
    public abstract boolean render(long currentTime, float width, float height);

    public abstract boolean isClipping();
}
