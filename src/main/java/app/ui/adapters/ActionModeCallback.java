/*
 * Supplies a minimal action-mode callback: returning true from creation lets the action mode
 * start, while false from the click and prepare hooks leaves item taps unhandled and never reports
 * the menu as changed.
 */
package app.ui.adapters;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

  /**
   * Implements ActionMode.Callback with fixed results: onCreateActionMode returns true, the other two false.
   */
  class ActionModeCallback implements ActionMode.Callback{

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
      return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
      return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
      return false;
    }
  }
