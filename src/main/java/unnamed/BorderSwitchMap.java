/*
 * Maps each BordersChangeListener.AFFECTED_BORDERS constant, by its ordinal, to a fixed case
 * number from LEFT 1 through VERTICAL 7. A switch can then branch on those numbers rather than on
 * ordinals. The table is sized to the enum's constant count at run time and is filled once, in the
 * static initializer.
 */
package unnamed;

import com.qo.android.quicksheet.listeners.BordersChangeListener;

final class BorderSwitchMap
{
  static final int[] $SwitchMap$com$qo$android$quicksheet$listeners$BordersChangeListener$AFFECTED_BORDERS =
          new int[BordersChangeListener.AFFECTED_BORDERS.values().length];

  static
  {
    // Each assignment has its own try. A constant missing from the enum at run time throws
    // NoSuchFieldError, which is swallowed, and its slot stays 0, which matches no case.
    try {
      $SwitchMap$com$qo$android$quicksheet$listeners$BordersChangeListener$AFFECTED_BORDERS[BordersChangeListener.AFFECTED_BORDERS.LEFT.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$qo$android$quicksheet$listeners$BordersChangeListener$AFFECTED_BORDERS[BordersChangeListener.AFFECTED_BORDERS.TOP.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$qo$android$quicksheet$listeners$BordersChangeListener$AFFECTED_BORDERS[BordersChangeListener.AFFECTED_BORDERS.RIGHT.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$qo$android$quicksheet$listeners$BordersChangeListener$AFFECTED_BORDERS[BordersChangeListener.AFFECTED_BORDERS.BOTTOM.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$qo$android$quicksheet$listeners$BordersChangeListener$AFFECTED_BORDERS[BordersChangeListener.AFFECTED_BORDERS.NONE.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$qo$android$quicksheet$listeners$BordersChangeListener$AFFECTED_BORDERS[BordersChangeListener.AFFECTED_BORDERS.HORIZONTAL.ordinal()] = 6;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$qo$android$quicksheet$listeners$BordersChangeListener$AFFECTED_BORDERS[BordersChangeListener.AFFECTED_BORDERS.VERTICAL.ordinal()] = 7;
    } catch (NoSuchFieldError e) {}
  }
}
