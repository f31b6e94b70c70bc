/*
 * Holds the slides in an array plus a map from visible positions to slide indexes, and keeps both
 * in step as slides are inserted, removed and moved. Subclasses supply the model: counting,
 * hiding, creating, loading and saving slides. Each structural change rebuilds the visible map,
 * rewrites every slide's index, clears the shared undo history unless suppressUndo was set
 * (insertion also requires editable), then resets suppressUndo. deleteSlide runs the hide and
 * remove tasks, which call back into the abstract model methods and the view listener.
 */
package unnamed;

import android.graphics.RectF;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.AbstractCollection;

public abstract class SlideList {
   protected Slide[] slides;
   /**
    * Maps each visible position to its slide index in ascending order; null until recomputeVisible
    * first runs, which toSlideIndex and getVisibleCount treat as empty.
    */
   private int[] visibleIndexes;
   protected boolean editable;
   public SlideListener view;
   public DataSource selector;
   public boolean readOnly;
   /**
    * When true, the next remove, move or insert keeps the undo history; each of them resets it to
    * false.
    */
   public boolean suppressUndo;
   public SlideChangeListener changeListener;
   protected SlideAddedListener listener;
   
   public SlideList() {
      this.slides = new Slide[0];
      this.suppressUndo = false;
   }

   /**
    * Non-positive intervals become 5000 and 1 through 1000 become 1000, so 0 gives 5000, 500 gives
    * 1000 and 1500 stays 1500.
    */
   public static int clampInterval(int interval) {
      if(interval <= 0) {
         interval = 5000;
      } else if(interval <= 1000) {
         interval = 1000;
      }

      return interval;
   }

   /**
    * Sets each slide's index to its array position, then rebuilds the visible map that the
    * structural changes rely on.
    */
   private void reindexSlides() {
      int position = 0;

      while(true) {
         if(position >= this.slides.length) {
            this.recomputeVisible();
            return;
         }

         this.slides[position].index = position;
         ++position;
      }
   }

   public abstract int countSlides();

   /**
    * Maps a visible position to a slide index; yields 0 before the map exists and throws for a
    * position outside it.
    */
   public final int toSlideIndex(int position) {
      int slideIndex = 0;
      if(this.visibleIndexes != null) {
         slideIndex = this.visibleIndexes[position];
      }

      return slideIndex;
   }

   public abstract RectF getPageBounds();

   protected abstract Slide createSlide(int position);

   public abstract LabeledItems lookupPage(String name);

   public abstract Iterable getEntries();

   public abstract Object getSelection();

   public abstract AbstractCollection getItems();

   public abstract void refresh();

   public abstract void removeView(int slideIndex);

   public abstract void moveItem(int from, int to);

   public final void setListener(SlideAddedListener listener) {
      this.listener = listener;
   }

   protected final void notifyListener(Slide slide) {
      if(this.listener != null) {
         this.listener.onSlideAdded(slide);
      }

   }

   /**
    * The stream is closed quietly in finally, so a failing loadStream still releases the file.
    */
   public void loadFile(File file, SlideProgressListener slideProgressListener) throws IOException {
      FileInputStream fis = null;

      try {
         fis = new FileInputStream(file);
         this.loadStream(fis, slideProgressListener);
      } finally {
         IoUtils.closeQuietly(fis);
      }
   }

   public abstract void loadStream(InputStream stream, SlideProgressListener progressListener) throws IOException;

   public abstract void saveTo(String path) throws IOException;

   public abstract void renameSlide(String name, int start, int end);

   public abstract void setDirty(boolean dirty);

   public final boolean isEditable() {
      return this.editable;
   }

   protected abstract boolean isHidden(int slideIndex);

   public final int getVisibleCount() {
      int count = 0;
      if(this.visibleIndexes != null) {
         count = this.visibleIndexes.length;
      }

      return count;
   }

   // position of the slide among the visible ones; the last position if it is not visible
   public final int indexOfSlide(int i) {
      // Stays -1 when no slide is visible; with the map {0, 2, 3}, slide 2 gives 1 and hidden
      // slide 1 gives 2.
      int position = -1;
      if(this.hasVisibleSlides()) {
         position = 0;

         while(true) {
            if(position >= this.visibleIndexes.length) {
               position = this.visibleIndexes.length - 1;
               break;
            }

            if(this.visibleIndexes[position] == i) {
               break;
            }

            ++position;
         }
      }

      return position;
   }

   /**
    * Returns null rather than throwing for a negative or too large index.
    */
   public final Slide getSlide(int index) {
      Slide theSlide = null;
      if (index >= 0) {
         if (index < this.slides.length) {
            theSlide = this.slides[index];
         }
      }
      return theSlide;
   }

   /**
    * Counts visible slides first so the array is sized exactly, then fills it in slide order in a
    * second pass.
    */
   protected final void recomputeVisible() {
      int i = 0;
      int total = this.countSlides();
      int visible = 0;

      int slideIndex;
      for(slideIndex = 0; slideIndex < total; ++slideIndex) {
         if(!this.isHidden(slideIndex)) {
            ++visible;
         }
      }

      this.visibleIndexes = new int[visible];

      for(slideIndex = 0; slideIndex < this.countSlides(); ++slideIndex) {
         if(!this.isHidden(slideIndex)) {
            this.visibleIndexes[i] = slideIndex;
            ++i;
         }
      }

   }

   public final void removeSlide(int index) {
      // The position is looked up in the map built before the removal (removeView takes the slide
      // out of the model first, so a map built now would lack it); the slide array is then
      // treated as if positions and array indexes coincide.
      int i = this.indexOfSlide(index);
      this.recomputeVisible();
      Slide[] newArr = new Slide[this.slides.length - 1];
      System.arraycopy(this.slides, 0, newArr, 0, i);
      System.arraycopy(this.slides, i + 1, newArr, i, newArr.length - i);
      this.slides = newArr;
      this.reindexSlides();
      if (!this.suppressUndo) {
         UndoManager.getInstance().clear();
      }
      this.suppressUndo = false;
   }

   /**
    * Shifts the slides between the two positions by one and drops the moved slide into the gap:
    * moving 1 to 3 in [A,B,C,D] copies C,D left to give [A,C,D,D], then writes B to give
    * [A,C,D,B].
    */
   public final void moveSlide(int index1, int index2) {
      this.recomputeVisible();
      int from = this.indexOfSlide(index1);
      int to = this.indexOfSlide(index2);
      Slide moved = this.slides[from];
      if(to > from) {
         System.arraycopy(this.slides, from + 1, this.slides, from, to - from);
      } else {
         System.arraycopy(this.slides, to, this.slides, to + 1, from - to);
      }

      this.slides[to] = moved;
      this.reindexSlides();
      if(!this.suppressUndo) {
         UndoManager.getInstance().clear();
      }

      this.suppressUndo = false;
   }

   public final boolean hasVisibleSlides() {
      return this.getVisibleCount() > 0;
   }

   public final void insertSlide(int index) {
      this.recomputeVisible();
      int indexOfSlide = this.indexOfSlide(index);
      // A missing slide makes indexOfSlide return the last visible position, so the new slide
      // lands there. Like remove and move, suppressUndo is reset afterwards.
      Slide slide = this.createSlide(indexOfSlide);
      Slide[] newSlides = new Slide[this.slides.length + 1];
      System.arraycopy(this.slides, 0, newSlides, 0, indexOfSlide);
      newSlides[indexOfSlide] = slide;
      System.arraycopy(this.slides, indexOfSlide, newSlides, indexOfSlide + 1, this.slides.length - indexOfSlide);
      this.slides = newSlides;
      this.reindexSlides();
      if (this.editable && !this.suppressUndo) {
         UndoManager.getInstance().clear();
      }
      this.suppressUndo = false;
   }

   public final void deleteSlide(int index) {
      // With only one visible slide left, the hide task runs before removal; both tasks get the
      // slide index mapped from the visible position.
      if (this.getVisibleCount() == 1) {
         new HideSlideTask(this, this.toSlideIndex(index)).run();
      }
      new RemoveSlideTask(this, this.toSlideIndex(index)).run();
   }
}
