/*
 * Host platform stand-in (not the project's code): a session of calls that the runner carries out after
 * the operation commits and drops when it rolls back.
 */
package kd.bos.kdtx.sdk.session.ec;

import java.util.ArrayList;
import java.util.List;

import kd.bos.db.DBRoute;
import kd.bos.kdtx.common.CommonParam;

public final class ECGlobalSession {

    /** One registered call: app, service, parameters. */
    public record Call(String app, String service, CommonParam param) {
    }

    private static final ThreadLocal<List<Call>> CALLS = ThreadLocal.withInitial(ArrayList::new);

    private ECGlobalSession() {
    }

    public static void begin(String sceneNumber, DBRoute route) {
        CALLS.get().clear();
    }

    public static void register(String cloud, String app, String service, CommonParam param, String bizKey) {
        CALLS.get().add(new Call(app, service, param));
    }

    /** The calls registered since begin; the list is emptied. */
    public static List<Call> drain() {
        List<Call> calls = new ArrayList<>(CALLS.get());
        CALLS.get().clear();
        return calls;
    }
}
