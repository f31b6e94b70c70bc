package unnamed;

import com.qo.android.quickword.PageControl;

 /**
  * Applies a numbering level through page settings in paged mode, otherwise through the list
  * controller.
  */
 final class NumberingStateListener
     implements FormatChangeCallback
{

     NumberingStateListener(ParagraphToolbar paragraphToolbar)
    {
        panel = paragraphToolbar;
    }

     public final void onValueChanged(int i)
    {
        panel.numberingLevel = i;
        if(panel.callback != null)
        {
            EditorHost documentHost = panel.callback;
            // the editor applies the level to the paragraphs in page and in reflow view alike, and
            // lays the page out again; nothing happens without a callback
            documentHost.setBulletLevel(i);
        }
    }

    private ParagraphToolbar panel;
}
