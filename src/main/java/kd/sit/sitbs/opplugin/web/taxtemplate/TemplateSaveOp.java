/*
 * Saves tax templates. The templates pass TemplateSaveValidator, then their status is set to "C"
 * before the transaction. Inside the transaction, templates of type "1" with the same tax group
 * and scene that are still enabled are disabled. Saved templates whose type is not "2" and that
 * are enabled trigger this. The templates being saved keep their own enable flag.
 */
package kd.sit.sitbs.opplugin.web.taxtemplate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class TemplateSaveOp extends AbstractOperationServicePlugIn {
    @Override
    public void onAddValidators(AddValidatorsEventArgs ex) {
        ex.addValidator(new TemplateSaveValidator());
    }
    
    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs ex) {
        super.beforeExecuteOperationTransaction(ex);
        DynamicObject[] dataEntities = ex.getDataEntities();
        for(DynamicObject dynamicObject : dataEntities) {
            // Every saved template is stamped with status "C" regardless of its previous status.
            dynamicObject.set("status", "C");
        }
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs ex) {
        super.beginOperationTransaction(ex);
        syncDisable(ex.getDataEntities());
    }

    private void syncDisable(DynamicObject[] dataEntities){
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
        DynamicObject dyObj = list.get(0);
        HRBaseServiceHelper helper = new HRBaseServiceHelper("sitbs_taxtemplate");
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
