/*
 * Turns off the long-press, selection and paste menus of an EditText.
 */
package com.elritra.ailove.moe.widget;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

public class UIKits {

    /**
     * Returning false from onCreateActionMode stops the action mode from starting, so no copy or
     * paste bar appears; the callback holds no state, so one instance serves every field.
     */
    private static final ActionMode.Callback NO_ACTION_MODE = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
    };

    /**
     * No long-press menu on the field: no select, copy or paste.
     */
    public static void disableEidtTextLongClick(EditText editText) {
        editText.setLongClickable(false);
        editText.setTextIsSelectable(false);
        // Both the selection menu and the insertion menu at the cursor get the blocking callback.
        editText.setCustomSelectionActionModeCallback(NO_ACTION_MODE);
        editText.setCustomInsertionActionModeCallback(NO_ACTION_MODE);
    }
}
