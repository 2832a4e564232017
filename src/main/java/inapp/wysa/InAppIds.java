package inapp.wysa;

/**
 * View ids the in-app bindings look up in their layouts.
 */
public class InAppIds {
  public static final int buttonContainer = R.id.buttonContainer;
  public static final int close_btn = R.id.close_btn;
  public static final int close_btn_container = R.id.close_btn_container;
  public static final int data_container = R.id.data_container;
  public static final int loading = R.id.loading;
}
