/*
 * Handles the audit and unaudit operations for a welfare payer unit. It loads the legal entity,
 * enable flag and social insurance standard fields. Before the transaction, for audit and unaudit
 * only, it sends the entity name, operation key and entities to the hbss IHBSSService relLawEntity
 * service through HRMServiceHelper. If that call throws, it logs the exception and writes a
 * localized failure message for the operation into operationResult. It then marks the result
 * failed and cancels the operation, so no audit state is written.
 */
package kd.sit.sitbs.opplugin.web.walfare;

import java.util.List;
import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;

/**
 * 参保单位审核
 */
public final class WelfarePayerAuditOp extends AbstractOperationServicePlugIn {

	private static final Log logger = LogFactory.getLog(WelfarePayerAuditOp.class);
	public static final String LAW_ENTITY = "lawentity";
	private static final String SIT_SITBS_OPPLUGIN = "sit-sitbs-opplugin";

	/**
	 * 获取参保单位审核，反审核操作字段
	 */
	@Override
	public void onPreparePropertys(PreparePropertysEventArgs ex) {
		List<String> fieldKeys = ex.getFieldKeys();
		fieldKeys.add(LAW_ENTITY);
		fieldKeys.add("enable");
		fieldKeys.add("mulsinsurstd");
		fieldKeys.add("sinsurstdcontrol");

	}

	/**
	 * HBSS法人机构使用情况
	 */
	@Override
	public void beforeExecuteOperationTransaction(final BeforeOperationArgs ex) {
		final String currEntityName = billEntityType.getName();
		final String opKey = ex.getOperationKey();
		final DynamicObject[] dataEntities = ex.getDataEntities();

		// Other operation keys routed to this plugin skip the service call entirely.
		if (!isInvokeService(opKey)) {
			return;
		}
		try {
			logger.info("调用HBSS法人机构使用情况微服务API接口");
			HRMServiceHelper.invokeBizService("hrmp", "hbss", "IHBSSService", "relLawEntity",
					new Object[]{currEntityName, opKey, dataEntities});
		} catch (Exception exception) {
			logger.error("WelfarePayerAuditOp.beginOperationTransaction exception:", exception);
			//  参保单位审核/反审核操作失败！【+ errorMsg + 】
			dealWithErrorMsg(opKey, ex, "WelfarePayerAuditOp.beginOperationTransaction exception:" + exception.getMessage());
		}

	}

	/**
	 * Returns true only for the exact keys "audit" and "unaudit". The comparison is
	 * case-sensitive, and a null key gives false.
	 */
	private boolean isInvokeService(final String opKey) {
		if (!"audit".equals(opKey)
				&& !"unaudit".equals(opKey)) {
			return false;
		}
		return true;
	}

	/**
	 * Builds the message by inserting the exception text into the localized template for the
	 * operation. For example, with the message "timeout" an audit gives the audit template with
	 * "timeout" in the brackets. Failure and cancel are set whatever the key.
	 */
	private void dealWithErrorMsg(final String opKey, final BeforeOperationArgs args, final String msg) {
		String errorMsg = null;
		if ("audit".equals(opKey)) {
			 errorMsg = String.format(Locale.ROOT,
					ResManager.loadKDString("参保单位审核操作失败！【%s】",  "WelfarePayerAuditOp_0",  SIT_SITBS_OPPLUGIN, new Object[0]), msg);
			operationResult.setMessage(errorMsg);
		} else if ("unaudit".equals(opKey)) {
			 errorMsg = String.format(Locale.ROOT,
					ResManager.loadKDString("参保单位反审核操作失败！【%s】", "WelfarePayerAuditOp_1",  SIT_SITBS_OPPLUGIN, new Object[0]), msg);
			operationResult.setMessage(errorMsg);
		}
		operationResult.setShowMessage(true);
		operationResult.setSuccess(false);
		// Cancelling the arguments stops the operation before its transaction starts.
		args.setCancel(true);
	}


}
