/*
 * Ties a text range to its LinkGoTo target. The target is fixed at construction and is null if
 * null was passed.
 */
package com.qo.android.am.pdflib.blocker;

import com.qo.android.am.pdflib.pdf.LinkGoTo;

/** Marks a range of the page text that is a link to a place in the document. */
public class LinkSpan
{
    private final LinkGoTo goToLink;

    public LinkSpan(LinkGoTo goToLink)
    {
        this.goToLink = goToLink;
    }

    public LinkGoTo getGoToLink()
    {
        return goToLink;
    }
}
