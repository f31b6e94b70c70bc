/*
 * Maps glyph names to character codes, with unknown names mapping to 0.
 */
package com.qo.android.am.pdflib.pdf;

import java.util.Hashtable;

class NameToCharCode
{
  private Hashtable tab = new Hashtable();

  void add(String k, int val) {
    this.tab.put(k, new Integer(val));
  }

  int lookup(String k) {
    Integer val = (Integer)this.tab.get(k);
    // Absent names yield 0, so a name mapped to 0 cannot be told apart from a missing one.
    return val == null ? 0 : val.intValue();
  }
}
