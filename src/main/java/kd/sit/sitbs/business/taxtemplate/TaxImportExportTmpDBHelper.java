/*
 * Database helper of tax templates. syncDisable: when enabled templates of a type other than "2"
 * are saved or enabled, the other enabled templates of type "1" with the same tax group and scene
 * are disabled (used by TemplateSaveOp and TemplateEnableOp).
 */
package kd.sit.sitbs.business.taxtemplate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 个税模板数据库帮助类
 */
public final class TaxImportExportTmpDBHelper {

    private TaxImportExportTmpDBHelper() {
    }

    public static void syncDisable(DynamicObject[] dataEntities){
        Set<Long> set = new HashSet<>(16);
        List<DynamicObject> list = new ArrayList<>();
        // 保存的启用中的非后置模版，同适用个税组织、同工作场景的其他启用中的前置模版需要禁用。
        // 未启用的模版不需要执行同步禁用
        for (DynamicObject dy: dataEntities) {
            // String equality against the literal throws NullPointerException if templatetype is
            // null.
            if(!dy.getString("templatetype").equals("2")){
                if(dy.getBoolean("enable")){
                    list.add(dy);
                    set.add(dy.getLong("id"));
                }
            }
        }
        // If no saved template is both enabled and of a type other than "2", nothing is disabled.
        if(CollectionUtils.isEmpty(list)){
            return;
        }
        HRBaseServiceHelper helper = new HRBaseServiceHelper("sitbs_taxtemplate");
        // Each saved template disables the others of its own tax group and scene.
        for (DynamicObject dyObj : list) {
            QFilter qFilter = new QFilter("enable","=","1");
            qFilter.and("templatetype","=","1");
            qFilter.and("taxgroup.id","=",dyObj.getLong("taxgroup.id"));
            qFilter.and("scene","=",dyObj.get("scene"));
            DynamicObject[] templateArr = helper.query("id,enable", new QFilter[]{qFilter});
            for (DynamicObject calTable : templateArr) {
                // The saved templates' own ids are in the set, so matching rows that belong to the
                // current save stay enabled. The rows are still passed to update unchanged.
                if(!set.contains(calTable.getLong("id"))){
                    calTable.set("enable", "0");
                }
            }
            helper.update(templateArr);
        }
    }
}
