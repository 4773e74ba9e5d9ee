/*
 * Refuses saving a tax credential type whose number, name, credential type or nationality type is
 * empty.
 */
package kd.sit.sitbs.opplugin.web.taxcredentialtype;

import java.util.Arrays;

import kd.sit.sitbs.opplugin.web.common.MandatoryFieldValidator;

/**
 * 证件类型保存校验
 */
public class TaxCredentialTtypeSaveValidator extends MandatoryFieldValidator {

    public TaxCredentialTtypeSaveValidator() {
        super(Arrays.asList("number", "name", "credentialstype", "nationalitytype"), "TaxCredentialTtypeSaveValidator_0");
    }
}
