/*
 * One net tax algorithm per tax category: a record whose tax category another stored algorithm
 * (sitbs_nettaxalgo, other id) or an earlier passing record of the batch already holds is refused.
 */
package kd.sit.sitbs.opplugin.web.nettaxalgo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 公式设置保存校验
 */
public class NetTaxAlgoSaveValidator extends AbstractValidator {

    /**
     * Reads every stored algorithm of the batch's tax categories in one query, then walks the
     * records in order. Traced on the test's data (stored id 1 holds category 5; the batch is new
     * 6, new 5, new 6, id 1 with 5): the first passes, the second is refused by stored id 1, the
     * third by the first record's 6, and the fourth passes because the only stored holder of 5 is
     * itself.
     */
    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        Set<Long> taxCategoryIds = Arrays.stream(dataEntities)
                .map(e -> e.getDataEntity().getLong("taxcategory.id")).collect(Collectors.toSet());
        // The filter keeps only rows of the batch's categories; a record's own stored row is still
        // returned and is set aside later by the id comparison.
        DynamicObject[] storedDys = new HRBaseServiceHelper("sitbs_nettaxalgo").query("id,taxcategory",
                new QFilter[]{new QFilter("taxcategory.id", "in", taxCategoryIds)});
        // Only records that pass add their category, so a refused record never blocks a later one.
        Set<Long> heldInBatch = new HashSet<>(16);
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject algo = dataEntity.getDataEntity();
            long id = algo.getLong("id");
            long taxCategoryId = algo.getLong("taxcategory.id");
            // The batch set is checked first, so the stored rows are scanned only when no earlier
            // passing record holds the category.
            boolean held = heldInBatch.contains(taxCategoryId) || Arrays.stream(storedDys)
                    .anyMatch(dy -> dy.getLong("id") != id && dy.getLong("taxcategory.id") == taxCategoryId);
            if (held) {
                this.addErrorMessage(dataEntity, ResManager.loadKDString("该税目已存在公式设置，一个税目只能设置一个算法公式。",
                        "NetTaxAlgoSaveValidator_0", "sit-sitbs-opplugin", new Object[0]));
            } else {
                heldInBatch.add(taxCategoryId);
            }
        }
    }
}
