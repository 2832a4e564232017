package inapp.wysa;

/**
 * Binding variable ids of the in-app layouts.
 */
public class InAppBR {
  public static final int _all = 0;
  public static final int model = 1;
}
