/*
 * Writes each tax item type node's level back to the database during the save transaction. The
 * node list, with each node's id and level, is read from GlobalParam under the key "allNodes". The
 * levels are then applied to the matching sitbs_taxitemtype rows in one query and one update. The
 * GlobalParam state is always cleared when the method ends, even if the write-back fails.
 */
package kd.sit.sitbs.opplugin.web.taxitemlibrary;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sit.sitbp.common.util.GlobalParam;

public final class TaxItemTypeSaveOp extends AbstractOperationServicePlugIn {
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs ex) {
        try {
            // 从GlobalParam中获取树结构节点数据
            List<DynamicObject> allNodes = (List<DynamicObject>)GlobalParam.get("allNodes");
            if (null != allNodes && allNodes.size() > 0) {
                // 按树结构节点数据回写各节点的层级
                Map<String, Integer> allNodesAndLevel = allNodes.stream().collect(Collectors.toMap(dy -> dy.getString("id"), dy -> dy.getInt("level")));

                HRBaseServiceHelper taxItemTypeHelper = new HRBaseServiceHelper("sitbs_taxitemtype");
                QFilter idFilter = new QFilter("id", "in", allNodesAndLevel.keySet().stream().map(Long::valueOf).collect(Collectors.toSet()));
                DynamicObject[] dynamicObjects = taxItemTypeHelper.query("id,level", new QFilter[]{idFilter});
                // Rows are matched back by their id as a string, the same form used for the map
                // keys. An id with no node entry gets a null level.
                for (DynamicObject dynamicObject : dynamicObjects) {
                    String id = dynamicObject.getString("id");
                    dynamicObject.set("level", allNodesAndLevel.get(id));
                }
                taxItemTypeHelper.update(dynamicObjects);
            }
        } finally {
            // Runs on success and on failure, so node data from this operation is not read again
            // by a later call.
            GlobalParam.remove();
        }
    }
}
