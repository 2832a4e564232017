package inapp.wysa;

public class InAppBR {
    public static final int _all = 0;
    public static final int model = 1;
}
