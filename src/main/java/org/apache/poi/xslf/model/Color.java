/*
 * Abstract base for colour elements. Subclasses supply the colour value and a transform, while
 * this class keeps the list of colour-effect children. Parsing adds each ColorEffect child in
 * order and makes this colour its parent; other children are ignored.
 */
package org.apache.poi.xslf.model;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.xslf.model.effect.color.ColorEffect;
import org.xmlpull.v1.XmlPullParser;

import unnamed.ColorTransformer;
import unnamed.TypedElementTag;

public abstract class Color extends XSLFFullRoundtripContainer
  implements Cloneable {
  /**
   * Effect children in read order. The field is protected, so subclasses can read or replace it
   * directly.
   */
  protected ArrayList colorEffects = new ArrayList();

  public Color(TypedElementTag type) {
    super(type);
  }

  public Color(XmlPullParser p) {
    super(p);
  }

  public abstract Color transformWith(ColorTransformer transformer);

  public abstract Integer getColorValue();

  @Override
  public Hashtable getAttributes()
  {
    return null;
  }

  @Override
  public final List getChildren() {
    List list = new ArrayList();
    list.addAll(this.colorEffects);
    return list;
  }

  @Override
  protected void parseAttribute(String name, String value, String prefix)
  {
  }

  /**
   * Stores the given list itself, not a copy, so later changes by the caller show up here.
   */
  public final void setColorEffects(ArrayList v) {
    this.colorEffects = v;
  }

  /**
   * Makes a new list holding the same effect objects, so the two colours share effects but not the
   * list. Each element must be a ColorEffect or the cast throws ClassCastException.
   */
  public final void copyEffectsFrom(Color c) {
    Iterator i = c.colorEffects.iterator();
    this.colorEffects = new ArrayList();
    while (i.hasNext()) {
      ColorEffect ce = (ColorEffect)i.next();
      this.colorEffects.add(ce);
    }
  }

  @Override
  protected final void resetChildren()
  {
    this.colorEffects = new ArrayList();
  }

  @Override
  protected final void addChild(XPOIStubObject element) {
    if ((element instanceof ColorEffect)) {
      // The parent is set before the effect is added, so the effect points back to this colour.
      element.setParent(this);

      this.colorEffects.add((ColorEffect)element);
    }
  }
}
