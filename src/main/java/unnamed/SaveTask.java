/*
 * Saves the owner's content on a background thread. The owner's saving flag is cleared for the
 * save and set back to true in finally, even when saveContent throws. An OutOfMemoryError is
 * passed to the registry's handler.
 */
package unnamed;

import com.qo.android.quickcommon.AsyncTask;

public final class SaveTask extends AsyncTask
{
    private SheetModel owner;

    public SaveTask(SheetModel owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    protected final Object runInBackground()
    {
        return saveInBackground();
    }

    private Void saveInBackground()
    {
        try
        {
            this.owner.saving = false;
            this.owner.saveContent();
        }
        catch (OutOfMemoryError e)
        {
            ViewRegistry.instance.handleOutOfMemory();
        }
        finally
        {
            this.owner.saving = true;
        }
        return null;
    }
}
