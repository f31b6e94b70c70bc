package unnamed;

import android.view.View;

/**
 * A button of the insert shape dialog: a category, tagged with its position.
 */
abstract class BaseCategoryClickListener implements View.OnClickListener {
}
