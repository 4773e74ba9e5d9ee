/*
 * Validates social insurance standard configurations in two independent passes over the batch. The
 * first pass covers save, submit, audit, change-save and confirm-change. Outside upgrade runs, it
 * rejects a record when a different audited, enabled configuration already covers the same country
 * and insurance type. The second pass runs only when exactly one record is edited in detail view.
 * It adds one fatal error for each message that SocInsuranceStandardCfgService reports for the
 * record's rentryentity rows.
 */
package kd.sit.sitbs.opplugin.web.sinsurstandardcfg;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.RefObject;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.common.util.guava.ImmutableSetUtil;
import kd.sit.sitbs.business.socinsurance.errinfo.SocInsuranceErrInfoEnum;
import kd.sit.sitbs.business.socinsurance.standardcfg.helper.SocInsuranceStandardCfgHelper;
import kd.sit.sitbs.business.socinsurance.standardcfg.service.SocInsuranceStandardCfgService;

/**
 * kd.sit.sitbs.opplugin.web.sinsurstandardcfg.SInsurStandardCfgSaveValidator
 * 社保标准配置表，保存校验器
 */
public class SInsurStandardCfgSaveValidator extends AbstractValidator {

    /**
     * Operation keys that trigger the duplicate country-and-type check; any other key skips
     * straight to the single-record check.
     */
    private static final Set<String> NEED_CHECK_INSUR_TYPE_REPEATED_OPERATORS = ImmutableSetUtil.of(
            "save",
            "submit",
            "audit",
            "changesave",
            "confirmchange"
    );

    @Override
    public void validate() {
        String operateKey = this.getOperateKey();
        ExtendedDataEntity[] dataEntities = getDataEntities();
        // With an empty batch there is nothing to check, and neither pass runs.
        if (dataEntities.length == 0) {
            return;
        }
        // The boolean returned by tryGetVariableValue decides this flag; the text written into the
        // RefObject is never read.
        boolean isUpgrade = this.getOption().tryGetVariableValue("isUpgrade", new RefObject<>(Boolean.TRUE.toString()));
        // Upgrade runs skip the duplicate check entirely, whatever the operation key.
        if (!isUpgrade && NEED_CHECK_INSUR_TYPE_REPEATED_OPERATORS.contains(operateKey)) {
            // 同一国家地区下同一社保分类已存在其他已审核且启用的标准配置时报错
            Map<String, DynamicObject> auditAndEnableInsurTypeCfgs =
                    SocInsuranceStandardCfgHelper.queryAuditAndEnableInsurTypeCfgs();
            for (ExtendedDataEntity dataEntity : dataEntities) {
                DynamicObject cfgInfoDy = dataEntity.getDataEntity();
                long countryId = cfgInfoDy.getLong("country.id");
                long insurTypeId = cfgInfoDy.getLong("insurtype.id");
                // The key joins both ids with a comma; for example, country 1001 with type 2002
                // gives "1001,2002". This must match how the helper keys its map.
                String key = countryId + "," + insurTypeId;
                DynamicObject auditAndEnableCfgDy = auditAndEnableInsurTypeCfgs.get(key);
                // A hit with the same boid counts as the same configuration and passes; only a
                // different boid is an error.
                if (auditAndEnableCfgDy != null && cfgInfoDy.getLong("boid") != auditAndEnableCfgDy.getLong("boid")) {
                    String errInfo = SocInsuranceErrInfoEnum.INSUR_TYPE_EXISTS_FOR_SAME_COUNTRY_AND_STD_CFG
                            .getErrInfo(cfgInfoDy.getString("insurtype.name"), auditAndEnableCfgDy.getString("name"));
                    this.addFatalErrorMessage(dataEntity, errInfo);
                } else if ("audit".equals(operateKey) && "B".equals(cfgInfoDy.getString("status"))) {
                    // Only on audit is a status "B" record that passed written into the map. A
                    // later record in the same batch with the same key is then checked against it.
                    // For example, if two new records share "1001,2002", the first passes and the
                    // second fails, naming the first.
                    auditAndEnableInsurTypeCfgs.put(key, cfgInfoDy);
                }
            }
        }

        // 单条编辑时，才校验，批量编辑，跳过校验。
        boolean needCheckResultEntity = dataEntities.length == 1 && getOption().tryGetVariableValue("is_detail_view", new RefObject<>(Boolean.TRUE.toString()));
        // Batch edits skip this check; it runs only for one record that also has the detail-view
        // option.
        if (needCheckResultEntity) {
            ExtendedDataEntity dataEntity = dataEntities[0];
            DynamicObject cfgInfoDy = dataEntity.getDataEntity();
            SocInsuranceStandardCfgService cfgService = SocInsuranceStandardCfgService.createInstance();
            // Every returned message becomes its own fatal error on the record, and an empty list
            // adds none.
            List<String> errorInfoList = cfgService.getErrorInfoList(cfgInfoDy.getDynamicObjectCollection("rentryentity"));
            errorInfoList.forEach(errInfo -> this.addFatalErrorMessage(dataEntity, errInfo));
        }
    }
}
