package bot.touchkin.utils;

public interface ResultCallback2<T> {
    void onResult(T result);

    default void onError(String error) {
    }
}
