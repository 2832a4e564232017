package inapp.wysa.ui.fullscreen;

import android.os.Bundle;

import androidx.appcompat.app.c;

/**
 * Hosts the full-screen in-app layout and only sets its content view.
 */
public class InAppActivity extends c {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(inapp.wysa.R.layout.activity_in_app);
  }
}
