/*
 * Host platform stand-in (not the project's code): a list of DynamicObjects (entry rows, multi-select
 * references).
 */
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    private static final long serialVersionUID = 1L;
}
