/*
 * A full-screen activity whose onCreate only sets activity_in_app as its content view.
 */
package inapp.wysa.ui.fullscreen;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class InAppActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(inapp.wysa.R.layout.activity_in_app);
  }
}
