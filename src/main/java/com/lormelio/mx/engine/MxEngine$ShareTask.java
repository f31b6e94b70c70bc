/*
 * A Callable that finds the file system of the service uri and takes its account. It then uploads
 * the given files through MxEngine$UploadTask and sends a ShareRequest with the upload's items and
 * the account's access, service and id. Both steps run in order on the calling thread, since the
 * share needs the uploaded items, and a failure in either propagates out of call.
 */
package com.lormelio.mx.engine;

import android.content.Context;
import android.net.Uri;

import com.lormelio.mx.MxApplication;
import com.lormelio.mx.engine.remote.Account;
import com.lormelio.mx.engine.remote.ShareRequest;
import com.lormelio.mx.exceptions.MxCommException;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Shares files through the account whose URI is given: local files are uploaded first, then the
 * server sends the files to the recipients. An invitation's start and end close the message.
 */
class MxEngine$ShareTask implements Callable<Void> {
    private final MxEngine engine;
    private final Context context;
    private final Uri serviceUri;
    private final String from;
    private final String to;
    private final String subject;
    private final Meeting meeting;
    private final String message;
    private final MxFile[] files;

    MxEngine$ShareTask(MxEngine engine, Context context, Uri serviceUri, String from, String to, String subject,
            Meeting meeting, String message, MxFile[] files) {
        this.engine = engine;
        this.context = context;
        this.serviceUri = serviceUri;
        this.from = from;
        this.to = to;
        this.subject = subject;
        this.meeting = meeting;
        this.message = message;
        this.files = files;
    }

    public Void call() throws Exception {
        // When no file system handles the uri, or it has no account, MxCommException ends the task
        // before any upload.
        FileSystem fileSystem = engine.sourceFromUri(serviceUri);
        Account account = fileSystem == null ? null : fileSystem.getAccount();
        if (account == null) {
            throw new MxCommException("No account for " + serviceUri);
        }
        // The upload's returned list is exactly what the share request receives; the task passes
        // null as the upload's last argument.
        ArrayList items = new MxEngine$UploadTask(engine, files, context,
                ((MxApplication) context.getApplicationContext()).getAccountManager(), null).call();
        // With a meeting, the text gets a blank line and then the start and end in ISO 8601 joined
        // by " - "; without one, the message is sent as it is.
        String text = meeting == null ? message
                : message + "\n\n" + meeting.getIso8601Start() + " - " + meeting.getIso8601End();
        new ShareRequest(context, items, account.getAccountAccess(), account.getService(), account.getAccountId(),
                subject, from, to, text).call();
        return null;
    }
}
