/*
 * Callbacks from RestoreTask: the per-level list models built, or an error.
 */
package com.lormelio.mx.tablet;

import java.util.ArrayList;

public interface IRestorePathListener
{

    public void handleFullPathResult(ArrayList models);

    public void handleFullPathError(Exception e);

}
