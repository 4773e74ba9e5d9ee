/*
 * Refuses enabling a tax item whose number or name another enabled tax item already holds, either a
 * stored one (sitbs_taxitem, enable "1", other id) or one that passed earlier in the same batch.
 */
package kd.sit.sitbs.opplugin.web.taxitemlibrary;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 个税项目启用校验
 */
public class TaxItemEnableValidator extends AbstractValidator {

    /**
     * Two queries fetch the enabled tax items that share any number or any name of the batch, then
     * the records are judged in order. The number is checked before the name, so a record gets at
     * most one message.
     */
    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        Set<String> numbers = Arrays.stream(dataEntities).map(e -> e.getDataEntity().getString("number"))
                .collect(Collectors.toSet());
        Set<String> names = Arrays.stream(dataEntities).map(e -> e.getDataEntity().getString("name"))
                .collect(Collectors.toSet());
        HRBaseServiceHelper helper = new HRBaseServiceHelper("sitbs_taxitem");
        // Filtering on enable "1" leaves disabled holders out, so a number held only by a disabled
        // item does not block.
        DynamicObject[] sameNumberDys = helper.query("id,number", new QFilter[]{
                new QFilter("enable", "=", "1").and("number", "in", numbers)});
        DynamicObject[] sameNameDys = helper.query("id,name", new QFilter[]{
                new QFilter("enable", "=", "1").and("name", "in", names)});
        // Number or name to the id of the enabled tax item holding it; later records of the batch
        // meet the ones that passed before them here.
        Map<String, Long> enabledNumbers = new HashMap<>(16);
        // Both maps are filled only by records that pass, so a refused record blocks nothing later
        // in the batch.
        Map<String, Long> enabledNames = new HashMap<>(16);
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject taxItem = dataEntity.getDataEntity();
            long id = taxItem.getLong("id");
            String number = taxItem.getString("number");
            String name = taxItem.getString("name");
            // Example: with a stored enabled item id 7 numbered "A", a record id 7 numbered "A"
            // passes this check, and a record id 8 numbered "A" is refused.
            if (heldByOther(sameNumberDys, "number", number, id, enabledNumbers)) {
                this.addErrorMessage(dataEntity, MessageFormat.format(ResManager.loadKDString(
                        "已存在编码为“{0}”的可用个税项目，无法启用。", "TaxItemEnableValidator_0",
                        "sit-sitbs-opplugin", new Object[0]), number));
            } else if (heldByOther(sameNameDys, "name", name, id, enabledNames)) {
                // This branch is reached only when the number is free, so a record that clashes on
                // both gets only the number message.
                this.addErrorMessage(dataEntity, MessageFormat.format(ResManager.loadKDString(
                        "已存在名称为“{0}”的可用个税项目，无法启用。", "TaxItemEnableValidator_1",
                        "sit-sitbs-opplugin", new Object[0]), name));
            } else {
                // From here on, any later record with this number or name is refused, whatever its
                // id, because the batch maps are checked without comparing ids.
                enabledNumbers.put(number, id);
                enabledNames.put(name, id);
            }
        }
    }

    /**
     * Checks the values taken earlier in the batch first, then scans the stored rows, skipping the
     * row whose id equals the record's own.
     */
    private boolean heldByOther(DynamicObject[] storedDys, String field, String value, long id,
                                Map<String, Long> enabledInBatch) {
        if (enabledInBatch.containsKey(value)) {
            return true;
        }
        for (DynamicObject storedDy : storedDys) {
            // A null value never matches a stored row; it can only match a null key that an
            // earlier passing record put into the map.
            if (storedDy.getLong("id") != id && value != null && value.equals(storedDy.getString(field))) {
                return true;
            }
        }
        return false;
    }
}
