/*
 * A generic event wrapping one value; getData and getPayload return the same reference.
 */
package app.ui.events;

public class PaymentModeEvent<T> {
    private final T data;

    public PaymentModeEvent(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public T getPayload() {
        return data;
    }
}
