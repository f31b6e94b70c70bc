package unnamed;

 /**
  * Applies the outline numbering level picked in the level list to the paragraphs, through the
  * editor host.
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
