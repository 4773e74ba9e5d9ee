/*
 * Host platform stand-in (not the project's code): a holder that a call may write a value into.
 */
package kd.bos.dataentity;

public class RefObject<T> {

    private T value;

    public RefObject(T value) {
        this.value = value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
