/*
 * Wires the activity's redo and undo image buttons to the static undo manager, and shows each
 * button only while the UndoRedoState says that step is possible. The constructor finds both
 * buttons by resource id, attaches the click handlers and registers the buttons under the keys
 * btn_redo and btn_undo. setVisibility later looks the buttons up by those keys. show refreshes
 * both visibilities before the base class displays the controls.
 */
package com.qo.android.quickword.dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickword.Quickword;

import unnamed.DialogControls;
import unnamed.UndoRedoState;

public class QWUndoRedoControls extends DialogControls {

    UndoRedoState undoRedo;

    public QWUndoRedoControls(Activity activity, UndoRedoState undoRedo) {
        this.undoRedo = undoRedo;
        ImageButton redo = (ImageButton) activity.findViewById(ResourceHelper.getViewId("btn_redo"));
        ImageButton undo = (ImageButton) activity.findViewById(ResourceHelper.getViewId("btn_undo"));
        redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Commits the document's open transaction and refreshes the state before redoing,
                // so the redo runs only after any pending change is committed.
                QWUndoRedoControls.this.undoRedo.getDocument().getTransaction().commit();
                QWUndoRedoControls.this.undoRedo.refresh();
                Quickword.getUndoManager().redo();
            }
        });
        undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QWUndoRedoControls.this.undoRedo.getDocument().getTransaction().commit();
                QWUndoRedoControls.this.undoRedo.refresh();
                Quickword.getUndoManager().undo();
            }
        });
        addView("btn_redo", redo);
        addView("btn_undo", undo);
    }

    @Override
    public void show() {
        updateDrawableState();
        super.show();
    }

    public void updateDrawableState() {
        // INVISIBLE rather than GONE keeps each button's space in the layout, so the other button
        // does not shift.
        setVisibility("btn_redo", undoRedo.canRedo() ? View.VISIBLE : View.INVISIBLE);
        setVisibility("btn_undo", undoRedo.canUndo() ? View.VISIBLE : View.INVISIBLE);
    }

}
