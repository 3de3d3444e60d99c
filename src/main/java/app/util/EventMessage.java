/*
 * Event carried on the default EventBus: an int code tells receivers what happened, and data holds
 * a payload of the type parameter.
 */
package app.util;

public class EventMessage<T> {
    public int code;
    public T data;

    public EventMessage(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return this.code;
    }

    public T getData() {
        return this.data;
    }

    @Override
    public String toString() {
        return "EventMessage{code=" + this.code + ", data=" + this.data + '}';
    }
}
