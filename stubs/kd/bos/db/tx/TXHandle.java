/*
 * Host platform stand-in (not the project's code): the handle of a transaction; closing it ends it.
 */
package kd.bos.db.tx;

public class TXHandle implements AutoCloseable {

    @Override
    public void close() {
    }
}
