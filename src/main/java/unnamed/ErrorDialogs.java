package unnamed;

import com.qo.android.base.ResourceHelper;
import com.qo.logger.Logger;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;

import com.qo.android.R;
import com.lormelio.mx.OpenActivity;
import com.lormelio.mx.PasteActivity;
import com.lormelio.mx.SaveFileAsActivity;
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

/**
 * Helper class to create the various commonly used dialogs and handle the listeners associated with them.
 */
public class ErrorDialogs {


    /**
     * Creates and shows a custom error dialog.
     * <p>
     * The action buttons (skip, cancel, overwrite and retry) are controlled by the
     * error and the flags passed here. The corresponding methods of the actions are
     * called whenever a button in the error dialog is pressed.
     *
     * @param context        Context of the current activity
     * @param error          Error to display to the user.
     * @param defaultMessage Message to use if no specific message could be determined.
     * @param showSkip       Whether to show a skip button.
     * @param actions        Which commonly used action methods to call for each button.
     * @return The created dialog instance.
     */
    public static AlertDialog showError(Context context,
                                        Exception error, String defaultMessage,
                                        boolean showSkip, ErrorActions actions) {
        // Retry is offered only for communication failures and for server error code 1084; any
        // other server code gets no retry button.
        boolean showRetry = false;
        if ((error instanceof MxCommException)
                || ((error instanceof MxServerException) &&
                ((MxServerException) error).getErrorCode() == 1084)) {
            showRetry = true;
        }
        // Overwrite and retry never both apply, because a FileAlreadyExistsException is neither an
        // MxCommException nor an MxServerException. The assert documents that assumption.
        boolean showOverwrite = false;
        if (error instanceof FileAlreadyExistsException) {
            assert (!showRetry);
            showOverwrite = true;
        }

        // This falls back to defaultMessage when the exception maps to no specific text, including
        // a null error.
        String errorMessage = getErrorMessage(context, error, defaultMessage);

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(
                R.string.dlg_title_generic_error).setMessage(errorMessage);

        // Skip uses the neutral slot, so it can appear beside cancel and one positive button.
        if (showSkip) {
            builder.setNeutralButton(R.string.button_skip,
                    new SkipClickListener(actions));
        }
        // Cancel is always present, whatever the error.
        builder.setNegativeButton(ResourceHelper.getStringId("format_cancel"),
                new CancelClickListener2(actions));
        // Overwrite is checked first, so it takes the single positive slot if both flags were ever
        // true.
        if (showOverwrite) {
            builder.setPositiveButton(R.string.button_overwrite,
                    new OverwriteClickListener(actions));
        } else if (showRetry) {
            builder.setPositiveButton(R.string.button_retry,
                    new RetryClickListener(actions));
        }
        // A back-press cancel routes to onCancel as well, so a dismissal by back and a press of
        // the cancel button behave alike.
        builder.setOnCancelListener(new CancelListener(actions));
        builder.setOnKeyListener(BitmapUtils.getSearchKeyListener());

        AlertDialog dlg = builder.create();
        dlg.show();
        return dlg;
    }


    /**
     * Shows an error dialog whose message is generated from the exception, falling back to the default message.
     * <p>
     * An optional onDismiss listener can be attached to select certain functions to call after the dialog is
     * dismissed.
     *
     * @param activity          Context that triggered the error
     * @param error             Exception caused by the error.
     * @param defaultMessage    Message to display if no specific message could be determined
     * @param onDismissListener Optional onDismiss callback
     * @return The shown dialog, or null if the activity is finishing
     */
    public static Dialog showErrorDialog(Context activity, Exception error,
                                         String defaultMessage, DialogInterface.OnDismissListener onDismissListener) {

        // A dialog shown on a finishing activity would outlive its window, so nothing is shown and
        // null is returned. Callers must handle a null result.
        if (activity instanceof Activity &&
                ((Activity) activity).isFinishing()) {
            return null;
        }

        String errorMsg = getErrorMessage(activity, error, defaultMessage);
        return showMessageDialog(activity, errorMsg, onDismissListener);
    }


    /**
     * Shows a dialog with the specified message.
     */
    public static Dialog showMessageDialog(Context context, String msg,
                                           DialogInterface.OnDismissListener onDismiss) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.dlg_title_generic_error);
        builder.setMessage(msg);
        // OK has no listener of its own; any follow-up work belongs in the onDismiss callback.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setOnKeyListener(BitmapUtils.getSearchKeyListener());

        Dialog dialog = builder.create();
        // A null listener is skipped, which leaves any existing dismiss listener on the dialog
        // untouched.
        if (onDismiss != null) {
            dialog.setOnDismissListener(onDismiss);
        }
        dialog.show();
        return dialog;
    }


    /**
     * Converts an exception into a user-friendly error message.
     *
     * @param context       Activity context
     * @param exception     Caused exception
     * @param defaultString Default message to use if no specific message could be determined
     * @return A user friendly error message.
     */
    public static String getErrorMessage(Context context,
                                         Exception exception, String defaultString) {
        // Branch order matters because of instanceof subclass relations. A more specific exception
        // type must be tested before any supertype it extends. Unknown types, and null, keep
        // defaultString.
        String message = defaultString;
        if (exception instanceof UnreadableZipException) {
            message = context.getString(R.string.error_cannot_read_zip,
                    ((UnreadableZipException) exception).getFileName());
        } else if (exception instanceof UnsupportedActionException) {
            message = context.getString(R.string.error_unsupported_action,
                    ((UnsupportedActionException) exception).getFileName());
        } else if (exception instanceof ActivityNotFoundException) {
            message = context.getString(R.string.error_no_application_found);
        } else if (exception instanceof InvalidNameException) {
            message = context.getString(R.string.error_invalid_name,
                    ((InvalidNameException) exception).getFileName());
        } else if (exception instanceof CopyIntoSelfException) {
            message = context.getString(R.string.error_could_not_copy_move_folder_into_itself);
        } else if (exception instanceof FolderCreationException) {
            message = context.getString(R.string.error_could_not_create_folder_format,
                    ((FolderCreationException) exception).getFileName());
        } else if (exception instanceof FileCreationException) {
            // The text depends on the calling screen. For example, save-as reports the name the
            // user typed rather than the exception's file name.
            if (context instanceof SaveFileAsActivity) {
                message = context.getString(R.string.error_could_not_create_file_format,
                        ((SaveFileAsActivity) context).getTargetName());
            } else if (context instanceof PasteActivity) {
                message = context.getString(R.string.error_copy_file_dlg_title);
            } else if (context instanceof OpenActivity) {
                message = context.getString(R.string.document_cannot_be_opened);
            } else {
                message = context.getString(R.string.error_could_not_create_file_format,
                        ((FileCreationException) exception).getFileName());
            }
        } else if (exception instanceof ArchiveCreationException) {
            message = context.getString(R.string.error_could_not_create_archive_format,
                    ((ArchiveCreationException) exception).getFileName());
        } else if (exception instanceof DirectoryNotWritableException) {
            message = context.getString(R.string.error_destination_directory_not_writable,
                    ((DirectoryNotWritableException) exception).getFileName());
        } else if (exception instanceof FileNotFoundException) {
            message = context.getString(R.string.error_could_not_find_file_format,
                    ((FileNotFoundException) exception).getFileName());
        } else if (exception instanceof RenameException) {
            RenameException renameException = (RenameException) exception;
            message = context.getString(R.string.error_rename_failed,
                    renameException.getFileName(),
                    renameException.getNewName());
        } else if (exception instanceof InvalidFileNameCharacterException) {
            message = context.getString(R.string.error_name_contains_invalid_character,
                    ((InvalidFileNameCharacterException) exception).getFileName());
        } else if (exception instanceof DeleteException) {
            message = context.getString(R.string.error_could_not_delete_format,
                    ((DeleteException) exception).getFileName());
        } else if (exception instanceof FileAlreadyExistsException) {
            String fileName = ((FileAlreadyExistsException) exception).getFileName();
            message = context.getString(R.string.error_file_already_exists_format,
                    fileName);
        } else if (exception instanceof UnsupportedTypeException) {
            final UnsupportedTypeException unsupportedTypeException = (UnsupportedTypeException) exception;
            String suffix;
            // A non-empty extension is shown as a dotted suffix mapped through MimeUtils. With an
            // empty extension, the whole file name is shown instead.
            if (unsupportedTypeException.getExtension().length() > 0) {
                suffix = "." + MimeUtils.getExtension(unsupportedTypeException.getExtension());
            } else {
                suffix = unsupportedTypeException.getFileName();
            }
            message = context.getString(R.string.error_unsupported_type,
                    unsupportedTypeException.getTypeName(), suffix);
        } else if (exception instanceof NoDiskSpaceException) {
            message = context.getString(R.string.error_no_disk_space);
        } else if (exception instanceof MxCommException) {
            message = context.getString(R.string.error_could_not_connect);
        } else if (exception instanceof MxServerException) {
            MxServerException mxse = (MxServerException) exception;
            // Server-supplied text takes precedence over the local mapping by error code.
            if (mxse.getServerMessage() != null) {
                message = mxse.getServerMessage();
            } else {
                switch (mxse.getErrorCode()) {
                    case 1057:
                    case 1059:
                    case 1058:
                    case 1016:
                        message = context.getString(R.string.error_login_failure);
                        break;

                    case 1082:
                    case 1083:
                        message = context.getString(R.string.error_mx_call_requires_token);
                        break;

                    case 1007:
                        message = context.getString(R.string.error_file_or_folder_not_found);
                        break;

                    case 1001:
                    case 1002:
                    case 1008:
                        message = context.getString(R.string.error_api_failure);
                        break;

                    case 5000:
                        message = context.getString(R.string.error_action_not_supported);
                        break;

                    // Unmapped codes keep defaultString and are only logged.
                    default:
                        Logger.getLogger().debug("Got unmapped MxServerException: " + mxse);
                }
            }
        }

        return message;
    }

}
