/*
 * Operations on one standard's detail data (StandardDimCollDTO).
 */
package kd.sit.sitbs.business.socinsurance.standard.service;

import kd.sit.sitbs.business.socinsurance.dto.StandardDimCollDTO;
import kd.sit.sitbs.business.socinsurance.dto.StandardDimCollDTO.StandardItemValueDTO;

public class StandardDimCollService {

    private final StandardDimCollDTO standardDimCollDTO;

    public StandardDimCollService(StandardDimCollDTO standardDimCollDTO) {
        this.standardDimCollDTO = standardDimCollDTO;
    }

    /**
     * Re-rounds every item value to its scale by its round type; values or round types not set are
     * left as they are.
     */
    public void updateRoundType() {
        standardDimCollDTO.getStandardInsurDimDTOMap().values().forEach(insurDim -> {
            for (StandardItemValueDTO itemValue : insurDim.getItemValueMap().values()) {
                if (itemValue.getValue() != null && itemValue.getRoundType() != null) {
                    itemValue.setValue(itemValue.getValue().setScale(itemValue.getScale(), itemValue.getRoundType()));
                }
            }
        });
    }
}
