/*
 * Base for a slide that belongs to a SlideList and carries its own position in it. Subclasses
 * supply the shape tree, timing, transition, rendering and image creation. The shared code builds
 * picture shapes, hit-tests frames by point, walks frame groups, and reports index changes through
 * the owner's change listener. The index field is rewritten by the owner each time it reindexes
 * its slides.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.qo.android.quickpoint.adapter.TextAdapter;
import com.qo.android.quickpoint.painter.XBlipFill;

import java.io.File;
import java.util.List;

import org.apache.poi.xslf.model.Blip;
import org.apache.poi.xslf.model.NoFill;
import org.apache.poi.xslf.model.ShapeProperties;
import org.apache.poi.xslf.model.geom.PrstGeom;
import org.apache.poi.xslf.model.nonvisual.CNonVisualSpPicPr;
import org.apache.poi.xslf.model.nonvisual.NonVisualPropSpPic;
import org.apache.poi.xslf.model.nonvisual.NvPr;
import org.apache.poi.xslf.model.xfrm.Transform;
import org.apache.poi.xslf.usermodel.AbstractShape;
import org.apache.poi.xslf.usermodel.AbstractShapeGroup;
import org.apache.poi.xslf.usermodel.FillRectangle;
import org.apache.poi.xslf.usermodel.Frame;
import org.apache.poi.xslf.usermodel.Presentation;
import org.apache.poi.xslf.usermodel.ShapeTree;
import org.apache.poi.xslf.usermodel.Stretch;
import org.apache.poi.xslf.usermodel.animation.Timing;
import org.apache.poi.xslf.usermodel.transition.Transition;

public abstract class Slide {
	
   public final SlideList owner;
   public ErrorLog errorLog;
   public int index;

   public Slide(SlideList owner, int index) {
	   this.owner = owner;
	   this.index = index;
   }

   /**
    * Builds a picture shape from point coordinates: each value is multiplied by EMU_PER_POINT,
    * then the shape gets the given id, the name Picture, a blip fill embedding blipId stretched
    * over its rectangle, a rectangular preset geometry and no fill.
    */
   protected static AbstractShape createPicture(int left, int top, int width, int height, String blipId, int id) {
      // points to EMU
      int l = left * Transform.EMU_PER_POINT;
      int t = top * Transform.EMU_PER_POINT;
      int w = width * Transform.EMU_PER_POINT;
      int h = height * Transform.EMU_PER_POINT;
      ShapeFactory.prepare();
      AbstractShape pic = new AbstractShape(XmlElements.PICTURE);
      
      NonVisualPropSpPic nvps = pic.getNonVisualProperties();
      // Existing non-visual properties are reused; otherwise a new set is created so the id and
      // name are still written.
      if (nvps == null) {
    	  nvps = new NonVisualPropSpPic(XmlElements.NV_PICTURE_PROPS);
      }
      nvps.setId(id);
      nvps.setName("Picture");
      nvps.setPictureProperties(new CNonVisualSpPicPr(XmlElements.C_NV_PICTURE_PROPS));
      nvps.setApplicationProperties(new NvPr());
      pic.setNonVisualProperties(nvps);
      
      XBlipFill blipFill = new XBlipFill(XmlElements.BLIP_FILL);
      Blip blip = new Blip();
      blip.setEmbedId(blipId);
      blipFill.setBlip(blip);
      Stretch st = new Stretch();
      st.setFillRectangle(new FillRectangle());
      blipFill.setStretch(st);
      pic.setBlipFill(blipFill);
      
      ShapeProperties properties = pic.getShapePropertiesOrNew();
      properties.setEmuBounds(l, t, w, h);
      PrstGeom geom = new PrstGeom();
      geom.prst = "rect";
      properties.setGeometry(geom);
      properties.setFill(new NoFill());
      pic.setShapeProperties(properties);
      return pic;
   }

   public abstract int getType();

   public abstract TextAdapter getAdapter();

   protected abstract AbstractShape createImage(File file, String mimeType, int left, int top, int right, int bottom, int id);

   public final Frame getFrame(int i) {
      return this.getShapeTree().findFrame(i);
   }

   // a shape hit replaces earlier hits; a top-level group is taken only if nothing was hit before it
   public final Frame findFrameAt(int x, int y) {
      Frame found = null;
      ViewRect bounds = new ViewRect();

      for(Frame frame : (Iterable<Frame>)this.getShapeTree().getFrames()) {
         if(frame instanceof AbstractShapeGroup) {
            AbstractShapeGroup group = (AbstractShapeGroup)frame;
            bounds.set(AlertDialogBuilderFactory.getBounds(group));
            // Nested groups are passed over; only a group whose parent is the ShapeTree itself can
            // be chosen.
            if(bounds.contains(x, y) && group.getParentGroup() instanceof ShapeTree && found == null) {
               found = group;
            }
            continue;
         }

         // Shapes take their bounds from AlertDialogBuilderFactory; other frames fall back to
         // their transform's bounds.
         bounds.set(frame instanceof AbstractShape ? AlertDialogBuilderFactory.getBounds(frame) : new ViewRect(frame.getTransform().getBounds()));
         if(bounds.contains(x, y)) {
            found = frame;
         }
      }

      return found;
   }

   public abstract ShapeTree getShapeTree();

   public abstract Timing getTiming();

   public abstract Transition getTransition();

   /**
    * Requires the owner's changeListener to be set; it receives this slide's current index.
    */
   public final void notifyIndexChanged() {
      this.owner.changeListener.onIndexChanged(this.index);
   }

   public abstract void render(Canvas canvas, Rect bounds, Frame frame, boolean highlight, RenderOptions options, boolean preview);

   /**
    * Walks group children depth first before handling the frame itself.
    */
   protected final void releaseFrame(Frame frame) {
      if(frame instanceof AbstractShapeGroup) {
         for(Frame child : (List<Frame>)((AbstractShapeGroup)frame).getFrames()) {
            this.releaseFrame(child);
         }
      }

      if(frame instanceof AbstractShape) {
         ((AbstractShape)frame).getShapeProperties();
      }

   }

   public abstract void setTiming(Timing timing);

   public abstract boolean isAnimated();

   /**
    * Master slides report the presentation's first slide number; any other slide must be a
    * LayoutSlide, whose model supplies its number, or the cast throws.
    */
   public final int getSlideNumber() {
      int number;
      if(this instanceof MasterSlide) {
         number = Presentation.getFirstSlideNumber();
      } else {
         number = ((LayoutSlide)this).getModel().getSlideNumber();
      }

      return number;
   }

   public abstract void addFrame(Frame frame);

   public abstract void deleteFrame(Frame frame);

   /**
    * Selection goes through the frame's parent group, so the frame must already be attached to
    * one.
    */
   public void setFrameSelected(Frame f) {
      f.getParentGroup().setSelected(f, true);
   }
}
