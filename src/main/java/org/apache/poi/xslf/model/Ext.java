/*
 * Models an extension element whose uri, cx and cy attributes are kept as raw strings, with any
 * number of child elements kept in read order. cx and cy also have int accessors that parse or
 * format those strings.
 */
package org.apache.poi.xslf.model;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.xmlpull.v1.XmlPullParser;

import unnamed.ElementTag;

public class Ext extends XSLFFullRoundtripContainer {
  /**
   * Children in read order; resetChildren replaces this list rather than clearing it.
   */
  private ArrayList elementList = new ArrayList();

  private String uri;

  private String cx;

  private String cy;

  public Ext()
  {
    super(ElementTag.EXT);
  }

  public Ext(XmlPullParser pullParser)
  {
    super(pullParser);
  }

  /**
   * Parses the text on every call. Returns 0 when cx is absent and throws NumberFormatException
   * when it is not an integer.
   */
  public final int getCx()
  {
    return this.cx != null ? Integer.parseInt(this.cx) : 0;
  }

  @Override
  public final Hashtable getAttributes()
  {
    Hashtable hashtable = new Hashtable();

    if (this.uri != null) {
      hashtable.put("uri", this.uri);
    }
    if (this.cx != null) {
      hashtable.put("cx", this.cx);
    }
    if (this.cy != null) {
      hashtable.put("cy", this.cy);
    }

    return hashtable;
  }

  @Override
  public final List getChildren() {
    List list = new ArrayList();
    list.addAll(this.elementList);
    return list;
  }

  /**
   * Stores the decimal text, so setCx(914400) later writes cx as "914400".
   */
  public final void setCx(int cx) {
    this.cx = String.valueOf(cx);
  }

  @Override
  protected final void parseAttribute(String name, String value, String prefix)
  {
    if (name.equals("uri")) {
      this.uri = value;
    }
    if (name.equals("cx")) {
      this.cx = value;
    }
    if (name.equals("cy"))
      this.cy = value;
  }

  @Override
  protected final void addChild(XPOIStubObject element)
  {
    if (element != null)
      this.elementList.add(element);
  }

  /**
   * Works like getCx: returns 0 when cy is absent and throws NumberFormatException on non-integer
   * text.
   */
  public final int getCy()
  {
    return this.cy != null ? Integer.parseInt(this.cy) : 0;
  }

  @Override
  protected final void resetChildren()
  {
    this.elementList = new ArrayList();
  }

  public final void setCy(int cy) {
    this.cy = String.valueOf(cy);
  }

  @Override
  public String toString()
  {
    return "Ext{elementList=" + this.elementList + ", uri='" + this.uri + '\'' + ", cx='" + this.cx + '\'' + ", cy='" + this.cy + '\'' + '}';
  }
}
