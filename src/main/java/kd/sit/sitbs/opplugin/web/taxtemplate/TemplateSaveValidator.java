/*
 * Refuses saving a tax template whose template type, tax group or scene is empty: the sync disable
 * that follows the save reads all three.
 */
package kd.sit.sitbs.opplugin.web.taxtemplate;

import java.util.Arrays;

import kd.sit.sitbs.opplugin.web.common.MandatoryFieldValidator;

/**
 * 个税模板保存校验
 */
public class TemplateSaveValidator extends MandatoryFieldValidator {

    public TemplateSaveValidator() {
        super(Arrays.asList("templatetype", "taxgroup", "scene"), "TemplateSaveValidator_0");
    }
}
