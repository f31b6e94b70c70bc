/*
 * Wraps a link action whose type is not otherwise handled, keeping its action name.
 */
package com.qo.android.am.pdflib.pdf;

public class LinkUnknown extends LinkAction
{
  private String action;

  LinkUnknown(String action)
  {
    this.action = action;
  }

  public String getAction() {
    return this.action;
  }

  public int getKind() {
    return actionUnknown;
  }
}
