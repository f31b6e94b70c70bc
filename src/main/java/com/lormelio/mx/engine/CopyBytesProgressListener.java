/*
 * Turns per-file progress from a multi-file copy into one running byte total for the delegate. The
 * constructor gives the delegate the overall size. Each positive init adds the previous file's
 * size to baseBytes, and every update is reported offset by baseBytes.
 */
package com.lormelio.mx.engine;

public class CopyBytesProgressListener implements ProgressListener {

    private ProgressListener delegate;
    private long baseBytes = 0;
    private long currentFileBytes = 0;

    public CopyBytesProgressListener(ProgressListener delegate, long currentFileBytes) {
        this.delegate = delegate;
        this.delegate.init(currentFileBytes);
    }

    @Override
    public void init(long maxValue) {
        if (maxValue <= 0) {
            delegate.init(maxValue);
            return;
        }

        // With files of 100 and 50 bytes, the second init makes baseBytes 100, so update(20)
        // reports 120.
        baseBytes += currentFileBytes;
        currentFileBytes = maxValue;

        delegate.update(null, baseBytes, baseBytes + maxValue);
    }

    @Override
    public void setIndeterminate(boolean isIndeterminate) {
        delegate.setIndeterminate(isIndeterminate);
    }

    public void setMax(long maxValue) {
        setIndeterminate(maxValue <= 0);

        delegate.init(baseBytes + maxValue);
    }

    @Override
    public void signalError(RecoverableError message) {
        delegate.signalError(message);
    }

    public void undoLastFile() {
        currentFileBytes = 0;
    }

    @Override
    public void update(String phase, long currentValue, long maxValue) {
        update(phase, currentValue);
    }

    @Override
    public void update(String phase, long value) {
        delegate.update(phase, baseBytes + value);
    }

}
