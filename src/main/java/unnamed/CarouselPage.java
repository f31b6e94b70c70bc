/*
 * Holds the multi-document activity whose switcher page the carousel updates.
 */
package unnamed;

import com.qo.android.quickcommon.mdv.ui.MultiDocumentViewActivity;

/**
 * A switcher screen whose page indicators the carousel keeps in step.
 */
public final class CarouselPage {

    public final MultiDocumentViewActivity activity;

    public CarouselPage(MultiDocumentViewActivity activity) {
        this.activity = activity;
    }
}
