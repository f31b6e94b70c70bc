/*
 * Callback that handles recoverable errors in place of the default dialog.
 */
package com.lormelio.mx;

import com.lormelio.mx.engine.RecoverableError;

public interface FileProgressListener$ErrorHandlerInterface
{
		public void onSignalError(RecoverableError error);
}
