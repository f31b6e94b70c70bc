/*
 * Holds one tag-tree node's value and finished flag, starting at 0 and false.
 */
package com.qo.android.am.pdflib.pdf;

class JPXStream$JPXTagTreeNode
{
    boolean finished;
    int val;
    
    JPXStream$JPXTagTreeNode() {
        super();
    }
}
