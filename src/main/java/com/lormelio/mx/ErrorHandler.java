/*
 * Turns exceptions from file and server operations into user-facing text and wraps that text in
 * Android alert dialogs. getErrorMessage does the shared work: it tests the exception against a
 * chain of instanceof checks, fills a localized string resource with details taken from the
 * matched exception, and otherwise falls back to the caller's alternative message. The
 * getErrorDialog overloads only build a dialog. The showErrorDialog, showLinkifiedMessage and
 * showRecoverableErrorDialog methods also display it at once. The recoverable dialog does not
 * return the user's choice; it reports it through the nested listener interface.
 */
package com.lormelio.mx;

import com.qo.logger.Logger;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.text.util.Linkify;
import android.widget.TextView;

import com.qo.android.R;
import com.qo.android.base.ResourceHelper;
import com.lormelio.mx.exceptions.ArchiveCreationException;
import com.lormelio.mx.exceptions.CopyIntoSelfException;
import com.lormelio.mx.exceptions.DeleteException;
import com.lormelio.mx.exceptions.DirectoryNotWritableException;
import com.lormelio.mx.exceptions.FileAlreadyExistsException;
import com.lormelio.mx.exceptions.FileCreationException;
import com.lormelio.mx.exceptions.FileNotFoundException;
import com.lormelio.mx.exceptions.FolderCreationException;
import com.lormelio.mx.exceptions.InvalidFileNameCharacterException;
import com.lormelio.mx.exceptions.InvalidNameException;
import com.lormelio.mx.exceptions.MxCommException;
import com.lormelio.mx.exceptions.MxServerException;
import com.lormelio.mx.exceptions.NoDiskSpaceException;
import com.lormelio.mx.exceptions.RenameException;
import com.lormelio.mx.exceptions.UnreadableZipException;
import com.lormelio.mx.exceptions.UnsupportedActionException;
import com.lormelio.mx.exceptions.UnsupportedTypeException;

import unnamed.DialogFactory;
import unnamed.MimeTypes;

/**
 * Contains utility functions to show error dialogs.
 */
public class ErrorHandler
{

    /**
     * @param context
     *        See {@link AlertDialog.Builder#AlertDialog.Builder(Context)}.
     * @param title
     *        See {@link AlertDialog.Builder#setTitle(CharSequence)}.
     * @param message
     *        This message will be shown if we couldn't find any message
     *        explicitly describing the given {@code exception}.
     * @param exception
     *        The exception that caused the error.
     * @return The Dialog with the specified content.
     */
    public static Dialog getErrorDialog(Context context, String title, String message, Exception exception)
    {
        // Delegates with no dismiss listener and no button listener, so the OK button just closes
        // the dialog.
        return getErrorDialog(context, title, message, exception, null, null);
    }

    /**
     * See {@link #getErrorDialog(Context, String, String, Exception)}.
     *
     * @param listener
     *        a listener that gets notified when the dialog is dismissed
     */
    public static Dialog getErrorDialog(Context context,
                                        String title,
                                        String message,
                                        Exception exception,
                                        DialogInterface.OnDismissListener listener)
    {
        // Passes a null button listener, so OK simply dismisses the dialog, which still reaches
        // the given dismiss listener.
        return getErrorDialog(context, title, message, exception, listener, null);
    }

    /**
     * See {@link #getErrorDialog(Context, String, String, Exception)}.
     *
     * @param listener
     *        a listener that gets notified when the dialog is dismissed
     * @param buttonListener
     *        a listener forwarded to the dialog button 
     */
    public static Dialog getErrorDialog(Context context,
                                        String title,
                                        String message,
                                        Exception exception,
                                        DialogInterface.OnDismissListener listener,
                                        DialogInterface.OnClickListener buttonListener)
    {
        // The dialog is built here but not shown; the caller decides when to call show().
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // Because the message comes from getErrorMessage, the caller's message appears only when
        // the exception matches none of the known cases.
        builder.setMessage(getErrorMessage(context, exception, message));
        // The OK label's resource id is looked up by name at runtime rather than through a
        // compiled R constant.
        builder.setPositiveButton(ResourceHelper.getStringId("cer_misc_ok"), buttonListener);
        // Each dialog in this class gets the same shared key listener from DialogFactory, so they
        // all handle keys alike.
        builder.setOnKeyListener(DialogFactory.getKeyListener());
        AlertDialog errorDialog = builder.create();
        // The dismiss listener is set on the created dialog rather than on the builder; passing
        // null leaves the dialog without one.
        errorDialog.setOnDismissListener(listener);
        return errorDialog;
    }

    /**
     * @param context
     *        The context that wants to show the error.
     * @param exception
     *        The exception from which we want to get the error message.
     * @param alternativeErrorMessage
     *        This message will be shown if we couldn't find any message
     *        explicitly describing the given {@code exception}.
     * @return An error message that describes the specified {@code exception}.
     */
    public static String getErrorMessage(Context context, Exception exception, String alternativeErrorMessage)
    {
        // Each branch of the chain below assigns this exactly once, so the method never leaves it
        // unset.
        String errorMessage;
        // The branches are tested in order and the first instanceof match wins, so a subclass must
        // come before any superclass it extends to get its own message.
        if (exception instanceof UnreadableZipException) {
            UnreadableZipException unreadableZipException = (UnreadableZipException) exception;
            // The zip file name carried by the exception fills the placeholder in the cannot-read
            // resource string.
            errorMessage = context.getString(R.string.error_cannot_read_zip, unreadableZipException.getZipFileName());
        } else if (exception instanceof UnsupportedActionException) {
            UnsupportedActionException unsupportedActionException = (UnsupportedActionException) exception;
            errorMessage =
                context.getString(R.string.error_unsupported_action, unsupportedActionException.getRepositoryName());
        } else if (exception instanceof ActivityNotFoundException) {
            // This is the platform exception raised when no activity can handle an Intent; its
            // message takes no format arguments.
            errorMessage = context.getString(R.string.error_no_application_found);
        } else if (exception instanceof InvalidNameException) {
            InvalidNameException invalidNameException = (InvalidNameException) exception;
            errorMessage = context.getString(R.string.error_invalid_name, invalidNameException.getInvalidName());
        } else if (exception instanceof CopyIntoSelfException) {
            // Copying or moving a folder into itself gets a fixed text with no arguments.
            errorMessage = context.getString(R.string.error_could_not_copy_move_folder_into_itself);
        } else if (exception instanceof FolderCreationException) {
            FolderCreationException createFolderException = (FolderCreationException) exception;
            errorMessage =
                context.getString(R.string.error_could_not_create_folder_format, createFolderException.getFolderName());
        } else if (exception instanceof FileCreationException) {
            // For file creation the wording depends on the screen that raised it. The save-as
            // screen names its own destination file, the paste and open screens use fixed texts,
            // and any other context names the file carried by the exception.
            if (context instanceof SaveFileAsActivity) {
                // Here the name comes from the activity, not from the exception.
                final String destFileName = ((SaveFileAsActivity) context).getDestFileName();
                errorMessage = context.getString(R.string.error_could_not_create_file_format, destFileName);
            } else if (context instanceof PasteActivity) {
                errorMessage = context.getString(R.string.error_copy_file_dlg_title);
            } else if (context instanceof OpenActivity) {
                errorMessage = context.getString(R.string.document_cannot_be_opened);
            } else {
                FileCreationException createFileException = (FileCreationException) exception;
                errorMessage =
                    context.getString(R.string.error_could_not_create_file_format, createFileException.getFileName());
            }
        } else if (exception instanceof ArchiveCreationException) {
            ArchiveCreationException archiveCreationException = (ArchiveCreationException) exception;
            errorMessage = context.getString(R.string.error_could_not_create_archive_format,
                                             archiveCreationException.getArchiveName());
        } else if (exception instanceof DirectoryNotWritableException) {
            DirectoryNotWritableException directoryNotWritableException = (DirectoryNotWritableException) exception;
            errorMessage = context.getString(R.string.error_destination_directory_not_writable,
                                             directoryNotWritableException.getDirectoryName());
        } else if (exception instanceof FileNotFoundException) {
            FileNotFoundException fileNotFoundException = (FileNotFoundException) exception;
            errorMessage =
                context.getString(R.string.error_could_not_find_file_format, fileNotFoundException.getFileName());
        } else if (exception instanceof RenameException) {
            // A rename failure carries both names: the old name fills the first placeholder and
            // the new name the second.
            RenameException renameException = (RenameException) exception;
            errorMessage = context.getString(R.string.error_rename_failed,
                                             renameException.getOldName(),
                                             renameException.getNewName());
        } else if (exception instanceof InvalidFileNameCharacterException) {
            InvalidFileNameCharacterException invalidFileNameCharacterException =
                (InvalidFileNameCharacterException) exception;
            errorMessage =
                context.getString(R.string.error_name_contains_invalid_character,
                                  invalidFileNameCharacterException.getInvalidCharacter());
        } else if (exception instanceof DeleteException) {
            DeleteException deleteException = (DeleteException) exception;
            errorMessage =
                context.getString(R.string.error_could_not_delete_format, deleteException.getFileName());
        } else if (exception instanceof FileAlreadyExistsException) {
            FileAlreadyExistsException fileAlreadyExistsException = (FileAlreadyExistsException) exception;
            errorMessage =
                context.getString(R.string.error_file_already_exists_format,
                                  fileAlreadyExistsException.getFileName());
        } else if (exception instanceof UnsupportedTypeException) {
            UnsupportedTypeException unsupportedTypeException = (UnsupportedTypeException) exception;
            // Picks what to show as the type. With a non-empty file name, a dot is prepended to
            // whatever MimeTypes.getExtension returns for it. With an empty name, the raw MIME
            // type is used instead.
            final String extension =
                (unsupportedTypeException.getFileName().length() > 0)
                    ? "." + MimeTypes.getExtension(unsupportedTypeException.getFileName())
                    : unsupportedTypeException.getMimeType();
            // The repository name and the chosen extension or MIME type fill the two placeholders.
            errorMessage =
                context.getString(R.string.error_unsupported_type,
                                  unsupportedTypeException.getRepositoryName(),
                                  extension);
        } else if (exception instanceof NoDiskSpaceException) {
            // Running out of disk space gets a fixed text with no details.
            errorMessage = context.getString(R.string.error_no_disk_space);
        } else if (exception instanceof MxCommException) {
            // Communication failures get one fixed text, whatever their details.
            errorMessage = context.getString(R.string.error_could_not_connect);
        } else if (exception instanceof MxServerException) {
            final MxServerException mxserverException = (MxServerException) exception;
            // A user message supplied with the server exception takes precedence over the code
            // mapping below.
            if (mxserverException.getUserMessage() != null) {
                errorMessage = mxserverException.getUserMessage();
            } else {
                // Fall-through groups numeric server codes onto shared messages. For example,
                // 1016, 1057, 1058 and 1059 all yield the login failure text.
                switch (mxserverException.getCode()) {
                    case 1001: //$FALL-THROUGH$
                    case 1002: //$FALL-THROUGH$
                    case 1008:
                        errorMessage = context.getString(R.string.error_api_failure);
                        break;
                    case 1016: //$FALL-THROUGH$
                    case 1057: //$FALL-THROUGH$
                    case 1058: //$FALL-THROUGH$
                    case 1059:
                        errorMessage = context.getString(R.string.error_login_failure);
                        break;
                    case 1082: //$FALL-THROUGH$
                    case 1083:
                        errorMessage = context.getString(R.string.error_mx_call_requires_token);
                        break;
                    case 1007:
                        errorMessage = context.getString(R.string.error_file_or_folder_not_found);
                        break;
                    case 5000:
                        errorMessage = context.getString(R.string.error_action_not_supported);
                        break;
                    default:
                        // A code outside the switch is logged together with the exception's string
                        // form and then falls back to the caller's text.
                        Logger.getLogger().error("Got unmapped MxServerException: " + mxserverException);
                        errorMessage = alternativeErrorMessage;
                        break;
                }
            }
        } else {
            // Any other exception, including null, ends here, since instanceof is false for null.
            errorMessage = alternativeErrorMessage;
        }
        return errorMessage;
    }    

                                
    /**
     * See {@link #getErrorDialog(Context, String, String, Exception)}.
     *
     * @param context
     *        the context that will invoke the dialog
     * @param exception
     *        The exception that caused the error.
     * @param alternativeErrorMessage
     *        This message will be shown if we couldn't find any message
     *        explicitly describing the given {@code exception}.
     * @return The Dialog with the specified content, or {@code null} if the
     *         activity is finishing.
     */
    public static Dialog showErrorDialog(Context context, Exception exception,
            String alternativeErrorMessage, OnDismissListener dismissListener)
    {
        // Only an Activity can be finishing; any other Context counts as not finishing and always
        // gets a dialog.
        boolean isFinishing = false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            isFinishing = activity.isFinishing();
        }
        Dialog dialog = null;
        // When the activity is finishing, no dialog is attached to it and null is returned
        // instead.
        if (!isFinishing) {
            String message = getErrorMessage(context, exception, alternativeErrorMessage);
            // Delegates to the string overload below, which both builds and shows the dialog.
            dialog = showErrorDialog(context, message, dismissListener);
        }
        return dialog;
    }
    
    /**
     * Unlike getErrorDialog, this uses the fixed generic error title, shows the dialog at once,
     * and skips the finishing check made by the overload above.
     */
    public static Dialog showErrorDialog(Context context, String message, OnDismissListener dismissListener)
    {
        Dialog dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.dlg_title_generic_error);
        builder.setMessage(message);
        builder.setPositiveButton(ResourceHelper.getStringId("cer_misc_ok"), null);
        builder.setOnKeyListener(DialogFactory.getKeyListener());
        dialog = builder.create();
        // A null listener is passed through as is, whereas showLinkifiedMessage sets the listener
        // only when it is non-null.
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
        return dialog;
    }
    
    /**
     * Shows an untitled dialog whose body is a custom TextView, so web addresses, email addresses,
     * phone numbers and map addresses in the message become tappable links.
     */
    public static void showLinkifiedMessage(Context context, String message, OnDismissListener dismissListener)
    {
        AlertDialog dialog = new AlertDialog.Builder(context)
            .setPositiveButton(ResourceHelper.getStringId("cer_misc_ok"), null)
            .setOnKeyListener(DialogFactory.getKeyListener())
            .create();
        
        // Show the message in an own TextView so that links in it are clickable.
        TextView textView = new TextView(dialog.getContext());
        // The auto-link mask is set before setText so that links are detected when the text is
        // applied.
        textView.setAutoLinkMask(
                Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);
        textView.setText(message);
        // Uses the dialog's own context so the text follows the dialog's theme.
        textView.setTextAppearance(dialog.getContext(), android.R.style.TextAppearance_Theme_Dialog);
        // The padding is in raw pixels: 16 on the left and right, 8 on the top and bottom.
        textView.setPadding(16, 8, 16, 8);
        
        // The custom view is set after create() and before show(), and takes the place of a plain
        // message area.
        dialog.setView(textView);
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        dialog.show();
    }
    
    /**
     * Show an error that the user might recover from.
     */    
    public static AlertDialog showRecoverableErrorDialog(final Context context, 
            final Exception exception, final String alternativeErrorMessage, 
            boolean offerSkip, final RecoverableErrorActionListener listener)
    {
        // Show retry for communication errors and server code 1084.
        boolean offerRetry = exception instanceof MxCommException
            || (exception instanceof MxServerException && ((MxServerException) exception)
                .getCode() == 1084);
        
        // File exists prompts overwrite, not retry.
        boolean offerOverwrite = exception instanceof FileAlreadyExistsException;
        // Overwrite and retry compete for the positive button; the assertion states that both
        // never apply at once.
        assert !offerOverwrite || !offerRetry;

        // Uses the same message lookup as the other dialogs, so the caller's alternative text
        // appears only for unmapped exceptions.
        String message = getErrorMessage(context, exception, alternativeErrorMessage);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.dlg_title_generic_error)
                .setMessage(message);
        // Skip is added as the neutral button only when the caller asks for it.
        if (offerSkip) {
            builder.setNeutralButton(R.string.button_skip, new OnClickListener() {
                public void onClick(DialogInterface dialog, int which)
                {
                    listener.skip();
                }
            });
        }
        // Cancel is always offered, and its label is looked up by resource name.
        builder.setNegativeButton(ResourceHelper.getStringId("format_cancel"), new OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                listener.cancel();
            }
        });
        // At most one positive button is set, with overwrite checked first. When neither overwrite
        // nor retry applies, the dialog has only Cancel and possibly Skip.
        if (offerOverwrite) {
            builder.setPositiveButton(R.string.button_overwrite, new OnClickListener() {
                public void onClick(DialogInterface dialog, int which)
                {
                    listener.overwrite();
                }
            });
        } else if (offerRetry) {
            builder.setPositiveButton(R.string.button_retry, new OnClickListener() {
                public void onClick(DialogInterface dialog, int which)
                {
                    listener.retry();
                }
            });
        }
        // Closing the dialog without a button, for example with Back, still reaches the listener
        // as cancel.
        builder.setOnCancelListener(new OnCancelListener() {
            public void onCancel(DialogInterface dialog)
            {
                listener.cancel();                
            }
        });
        builder.setOnKeyListener(DialogFactory.getKeyListener());
        AlertDialog dialog = builder.create();
        // The dialog is shown before it is returned, so callers get a visible dialog that they may
        // dismiss themselves.
        dialog.show();
        return dialog;
    }

    /**
     * Gets notified when the user reacts to the error dialog from
     * {@link ErrorHandler#showRecoverableErrorDialog(Context, Exception, String, boolean, RecoverableErrorActionListener)}.
     */
    public interface RecoverableErrorActionListener
    {

        /**
         * Called when the user wants to retry an operation.
         */
        void retry();

        /**
         * Called when the user wants to skip an operation.
         */
        void skip();

        /**
         * Called when the user wants to overwrite an existing file.
         */
        void overwrite();

        /**
         * Called when the user cancels the operation.
         */
        void cancel();
    }
}
