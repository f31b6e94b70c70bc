/*
 * Collects laid-out characters into a Vector in placement order. Each CharObj gets a running index
 * and is linked to the character before and after it. PdfTextBoxAnnot feeds it one character at a
 * time during layout and then takes the finished Vector.
 */
package com.qo.android.am.pdflib.cpdf;

import com.qo.android.am.pdflib.blocker.CharObj;
import com.qo.android.am.pdflib.render.TextObj;

import java.util.Vector;

class CharObjArrayBuilder
{
  private int index;
  private CharObj prevChar;
  final PdfTextBoxAnnot annot;
  private Vector charObjArray;
  
  CharObjArrayBuilder(PdfTextBoxAnnot annot)
  {
    this.annot = annot;
    this.charObjArray = new Vector(100, 100);
  }
  
  protected void addChar(int x, int y, int width, int height, char c, char code, TextObj textObj)
  {
    CharObj charObj = new CharObj(x, y, x + width, y + height, y + height, c, code, textObj);
    // Indices start at 0 and equal the character's slot in the Vector; the previous link is null
    // only for the first character.
    charObj.index = (this.index++);
    charObj.prevChar = this.prevChar;
    if (this.prevChar != null) {
      this.prevChar.nextChar = charObj;
    }
    this.charObjArray.add(charObj);
    this.prevChar = charObj;
  }
  
  Vector getCharObjArray()
  {
    return this.charObjArray;
  }
}
