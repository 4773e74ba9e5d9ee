/*
 * Host platform stand-in (not the project's code): the parameters of a call registered on a session.
 */
package kd.bos.kdtx.common;

import java.util.HashMap;

public class CommonParam extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;
}
