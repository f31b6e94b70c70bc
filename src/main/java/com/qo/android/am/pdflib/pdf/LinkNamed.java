/*
 * Carries a named link action, storing the action name without its leading slash.
 */
package com.qo.android.am.pdflib.pdf;

class LinkNamed extends LinkAction
{
  private String name;

  LinkNamed(Object obj)
    throws SyntaxException
  {
    // Only a name object (a String starting with "/") is accepted; a PDF string is rejected.
    if (((obj instanceof String)) && (((String)obj).startsWith("/")))
      this.name = ((String)obj).substring(1);
    else
      throw new SyntaxException("Illegal named-type link");
  }

  public int getKind()
  {
    return actionNamed;
  }

  String getName() {
    return this.name;
  }
}
