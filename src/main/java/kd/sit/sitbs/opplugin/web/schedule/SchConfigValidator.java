/*
 * Rejects schedule configuration records whose schedule reference is empty or points to a
 * sch_schedule row that no longer exists, for the save, submit and audit operations only.
 */
package kd.sit.sitbs.opplugin.web.schedule;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 保存单据校验器
 * <p>
 * kd.sit.sitbs.opplugin.web.schedule.SchConfigValidator
 *
 */
public class SchConfigValidator extends AbstractValidator {

    @Override
    public void validate() {

        final String operateKey = getOperateKey();
        // Other operation keys, such as enable, pass without checks, even though SchConfigAuditOp
        // also attaches this validator.
        if ("save".equals(operateKey) || "submit".equals(operateKey) || "audit".equals(operateKey)) {
            doValidate();
        }
    }

    private void doValidate() {

        final String delTips = ResManager.loadKDString("调度计划对应数据被删除，请重新维护。", "SchConfigValidator_0", "swc-hsbs-opplugin");
        final HRBaseServiceHelper helper = new HRBaseServiceHelper("sch_schedule");
        for (ExtendedDataEntity dataEntity : dataEntities) {
            String scheduleId = dataEntity.getDataEntity().getString("schedule");
            // Each record gets its own isExists lookup, so n records cost n lookups; an empty id
            // fails before any lookup is made.
            if (StringUtils.isEmpty(scheduleId) || !helper.isExists(scheduleId)) {
                addErrorMessage(dataEntity, delTips);
            }
        }
    }
}
