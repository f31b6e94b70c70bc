/*
 * Callback invoked when a dragged item is dropped onto a target view.
 */
package com.lormelio.mx.mbrowser;

import android.view.View;

public abstract interface MbDnDListener
{
  public abstract void onDrop(Object item, View target);
}
