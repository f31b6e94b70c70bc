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
            DocumentHost documentHost = panel.callback;
            if(documentHost.editor.pageSettings.isPaged())
                documentHost.editor.pageSettings.setNumberingLevel(i);
            else
                PageControl.getListController(documentHost.editor).applyNumberingLevel(i);
            // Refreshes after either path so the change shows; nothing happens without a callback.
            documentHost.editor.refresh();
        }
    }

    private ParagraphToolbar panel;
}
