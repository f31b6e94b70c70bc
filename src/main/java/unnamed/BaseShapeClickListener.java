package unnamed;

import android.view.View;

/**
 * A button of the insert shape dialog: a shape, tagged with its preset name.
 */
abstract class BaseShapeClickListener implements View.OnClickListener {
}
