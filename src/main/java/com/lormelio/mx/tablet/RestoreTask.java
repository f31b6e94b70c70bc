/*
 * Rebuilds a chain of file list models for a path of Uris, one level per Uri, on a background
 * thread. For each Uri but the last it asks the engine for children and blocks on a one-permit
 * semaphore until handleResponse or handleError releases it, so requests run one at a time and
 * responses arrive in order. Each response becomes a TabletFileListModel with filtered files,
 * restrictions and a tracked child pointing at the next Uri in the path. The collected models go
 * to the listener in onPostExecute, which runs even after an error or a stop.
 */
package com.lormelio.mx.tablet;

import com.qo.logger.Logger;
import android.net.Uri;



import com.lormelio.mx.FileListModel;
import com.lormelio.mx.engine.ArchiveUtils;
import com.lormelio.mx.engine.FileSystemInfo;
import com.lormelio.mx.engine.MimeTypeFilter;
import com.lormelio.mx.engine.MxEngine;
import com.lormelio.mx.engine.MxEngine$Request;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.MxResponseListener;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

import unnamed.BackgroundTask;

public class RestoreTask extends BackgroundTask implements MxResponseListener
{

    private static final String TAG = RestoreTask.class.getSimpleName();
    /**
     * Starts with one permit, taken by the first acquire, so each later acquire waits for a
     * handler to release.
     */
    private final Semaphore responseLock = new Semaphore(1);
    private IRestorePathListener listener;
    private ArrayList models;
    private ArrayList uris;
    private MimeTypeFilter mimeFilter;
    private FileListModel.SortBy sortBy;
    private FileListModel.MultiselectMode multiselectMode;
    private MxEngine engine;
    private MxEngine$Request request;
    /**
     * Set by an error or by a missing path entry; checked before each new request.
     */
    private boolean stopped;
    private boolean archivesAsFiles;

    public RestoreTask(ArrayList uris, IRestorePathListener listener,
            MimeTypeFilter mimeFilter, FileListModel.SortBy sortBy,
            FileListModel.MultiselectMode multiselectMode, MxEngine engine, boolean archivesAsFiles)
    {
        this.uris = uris;
        this.listener = listener;
        this.mimeFilter = mimeFilter;
        this.sortBy = sortBy;
        this.multiselectMode = multiselectMode;
        this.engine = engine;
        models = new ArrayList();
        this.archivesAsFiles = archivesAsFiles;
    }


    public void cancelTask()
    {
        if (request != null)
        {
            request.cancel();
        }
        responseLock.release();
        cancel(true);
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        return doInBackground((Void[])params);
    }

    protected ArrayList doInBackground(Void... params)
    {
        try
        {
            responseLock.acquire();
        }
        catch (InterruptedException e)
        {
            Logger.getLogger().error(TAG, e.getLocalizedMessage());
        }
        final int size = uris.size();
        for (int i = 0; i < size; i++)
        {
            final Uri uriToListChildrenFrom = (Uri)uris.get(i);
            if (stopped)
            {
                break;
            }
            // The last Uri is only tracked, never listed, and null, "null" or empty entries are
            // not requested. Example: for [root, /a, /a/b], children of root and /a are requested,
            // giving two models, the second tracking /a/b.
            if (i < size - 1 && uriToListChildrenFrom != null &&  !uriToListChildrenFrom.toString().equals("null") && !uriToListChildrenFrom.equals(Uri.EMPTY))
            {
                request = engine.requestChildren(uriToListChildrenFrom, this);
                try
                {
                    responseLock.acquire();
                }
                catch (InterruptedException e)
                {
                    Logger.getLogger().error(TAG, e.getLocalizedMessage());
                }
            }
        }
        return models;
    }

    @Override
    public void handleError(Exception e)
    {
        // After an error the restore stops at this level, since the index of later responses
        // comes from models.size() and would pair them with the wrong URI.
        stopped = true;
        listener.handleFullPathError(e);
        responseLock.release();
    }

    @Override
    public void handleResponse(Object response)
    {
        handleResponse((MxFile[])response);
    }

    public void handleResponse(MxFile[] files)
    {
        // Responses come one per request in order, so the count of models built so far is the
        // index of the Uri just listed: with two models built, this response belongs to uris[2].
        final Uri currentUri = (Uri)uris.get(models.size());
        TabletFileListModel model = new TabletFileListModel(multiselectMode,
                sortBy, currentUri, "", engine.getContainerCapabilities(currentUri));

        String[] restrictions = new String[0];

        // Deeper levels take restrictions from the entry for currentUri in an earlier model's
        // files; the first level takes the account's root restrictions, or none without a file
        // system or account.
        if(models.size() > 0)
        {
            for(TabletFileListModel m : (ArrayList<TabletFileListModel>)models)
            {
                MxFile[] fs = m.getFiles();
                if(fs != null)
                {
                    for(MxFile f : fs)
                    {
                        if(f.getUri().equals(currentUri))
                        {
                            restrictions = f.getRestrictions();
                            break;
                        }
                    }
                }
            }
        }
        else
        {
            FileSystemInfo fs = engine.getFileSystemForUri(currentUri);
            if(fs != null && fs.m_account != null)
            {
                restrictions = fs.m_account.getRootRestrictions();
            }
        }

        model.setRestrictions(restrictions);

        ArrayList list = new ArrayList();

        for (MxFile file : files)
        {
            // Kept: directories, local archives when archives are not treated as files, everything
            // when there is no filter, and otherwise whatever the filter accepts.
            if (file.isDirectory()
                    || (!archivesAsFiles && ArchiveUtils.isArchive(file.getUri()) && file.getUri().getScheme().equals("file"))
                    || (mimeFilter == null)
                    || mimeFilter.accept(file.getMimeType()))
            {
                list.add(file);
            }
        }

        model.setFiles((MxFile[])list.toArray(new MxFile[list.size()]));

        // Added before the next-Uri check, so a level whose child is missing is still part of the
        // result.
        models.add(model);

        if(models.size() < uris.size())
        {
            Uri newTrackUri = (Uri)uris.get(models.size());
            int trackPos = model.getItemPosition(newTrackUri);
            // If the next Uri is not among this level's kept files, the restore stops here and
            // later levels are not built.
            if(trackPos == -1)
            {
                stopped = true;
                responseLock.release();
                return;
            }
            model.setTrackUri(newTrackUri);
        }

        if(models.size() > 1)
        {
            // The parent model tracks this level's Uri, so the tracked entry's name becomes this
            // model's root name.
            TabletFileListModel parent = (TabletFileListModel)models.get(models.size() - 2);
            if(parent.getTrackUri() != null)
            {
                String rootName = parent.getItem(parent.getItemPosition(parent.getTrackUri())).getName();
                model.setRootName(rootName);

            }
        }

        responseLock.release();
    }

    @Override
    protected void onPostExecute(Object result)
    {
        onPostExecute((ArrayList)result);
    }

    protected void onPostExecute(ArrayList result)
    {
        super.onPostExecute((Object)result);
        listener.handleFullPathResult(result);
    }
}
