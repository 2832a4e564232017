package app.ui.adapters;

import android.view.Menu;
import android.view.MenuItem;

import e.a.n.b;

  /**
   * Implements b.a with fixed results: a returns true, c and d return false.
   */
  class ActionModeCallback implements b.a{

    @Override
    public boolean c(b mode, MenuItem item) {
      return false;
    }

    @Override
    public boolean a(b mode, Menu menu) {
      return true;
    }

    @Override
    public void b(b mode) {
    }

    @Override
    public boolean d(b mode, Menu menu) {
      return false;
    }
  }
