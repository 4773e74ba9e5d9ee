/*
 * The messages of the social insurance validators and services. Each constant holds its Chinese text
 * and resource key; getErrInfo loads it in the current language and fills {0}, {1}... from the
 * arguments, where an argument that is itself a constant of this enum stands for that constant's text.
 */
package kd.sit.sitbs.business.socinsurance.errinfo;

import java.util.Arrays;

import kd.bos.dataentity.resource.ResManager;

/**
 * Each constant pairs a default Chinese text with a resource key. The lookup in getErrInfo goes by
 * the key, with the text as the fallback, so changing a key detaches a constant from its stored
 * translations.
 */
public enum SocInsuranceErrInfoEnum {

    /**
     * This constant is a fragment meant to be passed as an argument. For example,
     * BASE_CAL_RULE_FOR_COUNTRY_NOT_CHINA.getErrInfo(COMMON_COUNTRY_CHINA) puts the localized
     * country name into {0}.
     */
    COMMON_COUNTRY_CHINA("中国", "SocInsuranceErrInfoEnum_0"),
    COMMON_NAME_CAN_NOT_SPECIAL_CHAR("名称不能包含特殊字符。", "SocInsuranceErrInfoEnum_1"),
    /** The delimiter of the names listed in one message. */
    INSURANCE_ATTR_STOP_SIGN("、", "SocInsuranceErrInfoEnum_2"),
    /**
     * {0} takes the display name of the field that is empty or invalid.
     */
    INSURANCE_ATTR_IS_NULL("请按要求填写“{0}”。", "SocInsuranceErrInfoEnum_3"),
    INSURANCE_TYPE_APP_COUNTRY_FAILED("国家/地区不属于当前应用，社保分类无法保存。", "SocInsuranceErrInfoEnum_4"),
    INSURANCE_TYPE_COUNTRY_CURRENCY_ERROR("国家/地区为中国时，币种只能为人民币。", "SocInsuranceErrInfoEnum_5"),
    INSURED_AREA_APP_COUNTRY_FAILED("国家/地区不属于当前应用，参保地无法保存。", "SocInsuranceErrInfoEnum_6"),
    INSURANCE_ITEM_APP_COUNTRY_FAILED("国家/地区不属于当前应用，保险项目无法保存。", "SocInsuranceErrInfoEnum_7"),
    BASE_FETCH_ITEM_FOR_APP_COUNTRY_FAILED("国家/地区不属于当前应用，保险基数获取项目无法保存。", "SocInsuranceErrInfoEnum_8"),
    WELFARE_PAYER_APP_COUNTRY_FAILED("国家/地区不属于当前应用，参保单位无法保存。", "SocInsuranceErrInfoEnum_9"),
    BASE_CAL_RULE_FOR_COUNTRY_NOT_CHINA("国家/地区只能为“{0}”。", "SocInsuranceErrInfoEnum_10"),
    PERIOD_TYPE_WITHOUT_COUNTRY_PERMISSION("无国家/地区“{0}”的数据权限。", "SocInsuranceErrInfoEnum_11"),
    /**
     * The row messages from here on take the row number as {0}. For example, getErrInfo(3) gives
     * the message for row 3.
     */
    BASE_CAL_RULE_FOR_INSURANCE_ITEM_INVALID("第{0}行：保险项目无效或与国家/地区不一致。", "SocInsuranceErrInfoEnum_12"),
    BASE_CAL_RULE_FOR_INSURANCE_ITEM_REPETITIVE("第{0}行：保险项目重复。", "SocInsuranceErrInfoEnum_13"),
    BASE_CAL_RULE_FOR_CAL_FORMULA_REPETITIVE("第{0}行：计算规则重复。", "SocInsuranceErrInfoEnum_14"),
    BASE_CAL_RULE_FOR_CAL_FORMULA_NOT_EXISTS_VALID_VERSION("第{0}行：计算规则不存在有效版本。", "SocInsuranceErrInfoEnum_15"),
    BASE_CAL_RULE_FOR_CAL_FORMULA_CREATE_ORG_INVALID("第{0}行：计算规则的创建组织不在基数计算规则创建组织范围内。",
            "SocInsuranceErrInfoEnum_16"),
    BASE_CAL_RULE_FOR_CAL_FORMULA_AND_ITEM_INCONSISTENT("第{0}行：计算规则的结果项目与保险项目不一致。", "SocInsuranceErrInfoEnum_17"),
    BASE_CAL_RULE_FOR_NOT_EXISTS_CAL_FORMULA_VERSION("第{0}行：计算规则版本的初始生效日期为空或晚于生效日期。", "SocInsuranceErrInfoEnum_18"),
    PERIOD_FREQUENCY_REPEAT("频率为年、半年或季度时，序号只能为1或2。", "SocInsuranceErrInfoEnum_19"),
    MUST_INPUT_END_DAY("频率为月时，请填写“结束日”。", "SocInsuranceErrInfoEnum_20"),
    PERIOD_TYPE_REPEAT("同一国家/地区已存在频率为“{0}”的期间类型。", "SocInsuranceErrInfoEnum_21"),
    /**
     * The arguments fill the placeholders in order: {0} is the insurance type name and {1} is the
     * name of the existing configuration.
     */
    INSUR_TYPE_EXISTS_FOR_SAME_COUNTRY_AND_STD_CFG("同一国家/地区下，社保分类“{0}”已存在已审核且可用的标准配置“{1}”。",
            "SocInsuranceErrInfoEnum_22"),
    STD_CFG_RESULT_ITEM_IS_NULL("结果分录第{0}行：请填写“保险项目”。", "SocInsuranceErrInfoEnum_23"),
    STD_CFG_RESULT_ITEM_REPETITIVE("结果分录第{0}行：保险项目与前面的行重复。", "SocInsuranceErrInfoEnum_24"),
    SOC_INSURANCE_STD_CAN_NOT_MODIFY_WHEN_IMPORT("引入时不允许修改创建组织、国家/地区、编码和控制策略。", "SocInsuranceErrInfoEnum_25"),
    SOC_INSURANCE_STD_IMPORT_CAN_NOT_MODIFY_AUDITED_INSUR_AREA("已审核的社保福利标准引入时不允许修改参保地。", "SocInsuranceErrInfoEnum_26"),
    SOC_IMPORT_STD_COUNTRY_OF_INSUR_AREA_MUST_BE_CHINA("参保地的国家/地区必须为中国。", "SocInsuranceErrInfoEnum_27"),
    SOC_IMPORT_STD_CAN_NOT_ADD_INSUR_TYPE("社保福利标准至少需要一个社保分类。", "SocInsuranceErrInfoEnum_28"),
    SOC_INSURANCE_STD_CACHE_EXPIRED("页面数据已失效，请刷新页面后重试。", "SocInsuranceErrInfoEnum_29"),
    SOC_INSURANCE_STD_INSUR_TYPE_NO_ITEM("社保分类“{0}”未添加保险项目。", "SocInsuranceErrInfoEnum_30"),
    /**
     * As with SOC_INSURANCE_STD_INSUR_TYPE_NO_ITEM, the insurance type name comes first and the
     * item name second.
     */
    SOC_INSURANCE_STD_ITEM_NO_VALUE("社保分类“{0}”的保险项目“{1}”未填写值。", "SocInsuranceErrInfoEnum_31");

    /**
     * Both fields are fixed per constant, so a constant always yields the same message apart from
     * its arguments and the current language.
     */
    private final String text;
    private final String key;

    SocInsuranceErrInfoEnum(String text, String key) {
        this.text = text;
        this.key = key;
    }

    /**
     * Messages without placeholders are called with no arguments, which gives an empty values
     * array.
     */
    public String getErrInfo(Object... args) {
        // An argument that is a constant of this enum is resolved through its own getErrInfo()
        // with no arguments, so it is localized before it is put into the outer message. Any other
        // argument, such as a row number, is passed through unchanged.
        Object[] values = Arrays.stream(args).map(arg -> arg instanceof SocInsuranceErrInfoEnum
                ? ((SocInsuranceErrInfoEnum) arg).getErrInfo() : arg).toArray();
        // Every key is looked up under the "sit-sitbs-opplugin" resource project, so a new
        // constant's key must be registered there.
        return ResManager.loadKDString(text, key, "sit-sitbs-opplugin", values);
    }
}
