package unnamed;

/* 
 * Shows the resize dialog for the captured image,
 * or reports a file error when no dialog could be created.
 */
final class ImageScanTask implements Runnable
{
    private CameraResultListener listener;
    
    ImageScanTask(CameraResultListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        ResizeImageDialog resizeImageDialog = null;
        
        // The dialog is only attempted for a non-null file.
        if(listener.file!=null)
        {
            resizeImageDialog = DeviceUtils.createResizeDialog(listener.file);
        }
        if(resizeImageDialog!=null)
        {
            resizeImageDialog.show();
        }
        else
        {
            DeviceUtils.showFileError(listener.file != null ? listener.file.getName() : "");
        }
    }
}
