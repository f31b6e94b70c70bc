/*
 * Holds a list of integer keys that resolve to paragraphs through ObjectCache.instance, and
 * exposes them as indexed blocks and as an iterator. The numbering, footnote, summary, alignment
 * and change-tracking hooks here are empty or return null. Page setup is read from the owning
 * editor's document. A byte counter records nested lock requests. The object is its own iterator,
 * so calling iterator() resets one shared position and only one traversal can run at a time.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.poi.commonxml.model.SummaryInformation;
import org.apache.poi.xwpf.model.AbstractNumbering;
import org.apache.poi.xwpf.model.Numbering;
import org.apache.poi.xwpf.model.XPOIBlock;
import org.apache.poi.xwpf.usermodel.XParagraph;

public abstract class AbstractParagraphList implements DocumentContent, DocumentBlockList, ParagraphSource, java.util.Iterator {
  private LayoutSettings layoutData = new LayoutSettings();
  private StyleSettings styleData = new StyleSettings();
  private DocumentAttributes attributes = new DocumentAttributes ();
  private BoundsSettings boundsData = new BoundsSettings();
  /**
   * Byte counter: more than 127 net increments wrap it negative, and isLocked then reports false.
   */
  private byte lockDepth;
  transient protected EditorHost owner;
  /**
   * The host we are contained in.
   */
  transient protected DocumentHost host;
  /**
   * Stores Integer cache keys, not paragraphs; a key's position in this list is the paragraph
   * index used by getParagraph and getBlock.
   */
  protected ArrayList paragraphIndices = new ArrayList();
  
  @Override
  public final LayoutSettings getLayoutData() {
    return layoutData;
  }
  
  @Override
  public final StyleSettings getStyleData() {
    return styleData;
  }
  
  @Override
  public final PageSetup getPageSetup() {
    // Needs owner to be set first, otherwise this throws a NullPointerException.
    return owner.document.getPageSetup();
  }
  
  @Override
  public final DocumentHost getHost() {
    return host;
  }
  
  @Override
  public final void setTrackChanges(boolean trackChanges) {
    
  }
  
  @Override
  public final byte getLockDepth() {
    return lockDepth;
  }
  
  @Override
  public final void adjustLock(boolean up) {
    if (up) {
      lockDepth++;
    } else {
      lockDepth--;
    }
  }
  
  @Override
  public final boolean isLocked() {
    return lockDepth > 0;
  }
  
  @Override
  public final void setSummary(SummaryInformation info) {
    
  }
  
  @Override
  public final void accept(Object v) throws IOException {
    ((ElementVisitor)v).visit(this);
  }
  
  @Override
  public final void writeTo(Object writer, java.io.OutputStream out) throws IOException {
    ((OutputWriter)writer).write(this, out);
  }
  
  @Override
  public final int getParagraphCount() {
    return paragraphIndices.size();
  }
  
  public final XParagraph getParagraph(int index) {
    // Reads the cache key stored at index and casts the cached object to XParagraph; an index
    // outside 0..getParagraphCount()-1 throws IndexOutOfBoundsException from ArrayList.
    return (XParagraph)ObjectCache.instance.get((Integer.valueOf(((Integer)paragraphIndices.get(index)).intValue())));
  }
  
  @Override
  public final XPOIBlock getBlock(int index) {
    return getParagraph(index);
  }
  
  @Override
  public final FootnoteSettings getFootnoteSettings() {
    return null;
  }
  
  @Override
  public final AbstractNumbering getAbstractNumbering(Integer key) {
    return null;
  }
  
  @Override
  public final void setAbstractNumbering(Integer key, AbstractNumbering abstractNumbering) {
  }
  
  @Override
  public final Numbering getNumbering(Integer key) {
    return null;
  }
  
  @Override
  public final void setNumbering(Integer key, Numbering numbering) {
  }
  
  @Override
  public final void setAlignment(int alignment) {
  }
  
  public final void addParagraphIndex(int index) {
    paragraphIndices.add(Integer.valueOf(index));
  }
  
  /**
   * Shared cursor for the self-iterator, read and advanced by hasNext and next.
   */
  protected int iterIndex;

  @Override
  public Iterator iterator() {
    // Returns this after resetting the cursor, so a second iterator() call restarts any traversal
    // already in progress.
    iterIndex = 0;
    return this;
  }

  @Override
  public boolean hasNext() {
    return iterIndex < paragraphIndices.size();
  }

  @Override
  public void remove() {
  }

  @Override
  public Object next() {
    // Past the end this returns null instead of throwing NoSuchElementException.
    Object o = null;
    if (hasNext()) {
      o = getParagraph(iterIndex);
      iterIndex++;
    }
    return o;
  }
}
