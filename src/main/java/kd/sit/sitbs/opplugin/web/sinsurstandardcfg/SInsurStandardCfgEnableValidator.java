/*
 * Applies the save validator's duplicate rule on enable: a configuration is not enabled when
 * another audited, enabled configuration (other boid) of the same country and insurance type is
 * stored or is enabled earlier in the same batch.
 */
package kd.sit.sitbs.opplugin.web.sinsurstandardcfg;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.sit.sitbs.business.socinsurance.errinfo.SocInsuranceErrInfoEnum;
import kd.sit.sitbs.business.socinsurance.standardcfg.helper.SocInsuranceStandardCfgHelper;

/**
 * 社保标准配置表，启用校验器
 */
public class SInsurStandardCfgEnableValidator extends AbstractValidator {

    @Override
    public void validate() {
        Map<String, DynamicObject> auditAndEnableInsurTypeCfgs = SocInsuranceStandardCfgHelper.queryAuditAndEnableInsurTypeCfgs();
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject cfgInfoDy = dataEntity.getDataEntity();
            String key = cfgInfoDy.getLong("country.id") + "," + cfgInfoDy.getLong("insurtype.id");
            DynamicObject auditAndEnableCfgDy = auditAndEnableInsurTypeCfgs.get(key);
            if (auditAndEnableCfgDy != null && cfgInfoDy.getLong("boid") != auditAndEnableCfgDy.getLong("boid")) {
                this.addFatalErrorMessage(dataEntity, SocInsuranceErrInfoEnum.INSUR_TYPE_EXISTS_FOR_SAME_COUNTRY_AND_STD_CFG
                        .getErrInfo(cfgInfoDy.getString("insurtype.name"), auditAndEnableCfgDy.getString("name")));
            } else {
                // Once enabled, this configuration holds the key for the later records of the batch.
                auditAndEnableInsurTypeCfgs.put(key, cfgInfoDy);
            }
        }
    }
}
