/*
 * Host platform stand-in (not the project's code): a new transaction on the in-memory store, whose
 * writes stand at once, apart from the operation's own transaction, unless its handle is marked for
 * rollback.
 */
package kd.bos.db.tx;

public final class TX {

    private TX() {
    }

    public static TXHandle requiresNew() {
        return new TXHandle();
    }
}
