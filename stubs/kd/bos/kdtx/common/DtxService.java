/*
 * Host platform stand-in (not the project's code): a service that a session call reaches after the
 * operation commits. The runner finds it as kd.sit.<app>.mservice.<service name>.
 */
package kd.bos.kdtx.common;

public interface DtxService {

    void execute(CommonParam param);
}
