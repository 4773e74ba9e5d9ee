/*
 * The detail data of one social insurance standard, as its detail page and its import hold it: per
 * insurance type id, the values of its insurance items, each with its scale and round type.
 */
package kd.sit.sitbs.business.socinsurance.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.sit.sitbs.business.socinsurance.standard.service.StandardDimCollService;

public class StandardDimCollDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<Long, StandardInsurDimDTO> standardInsurDimDTOMap = new LinkedHashMap<>(16);

    /**
     * Insurance type id to that type's items and values, in the page's order.
     */
    public Map<Long, StandardInsurDimDTO> getStandardInsurDimDTOMap() {
        return standardInsurDimDTOMap;
    }

    public StandardDimCollService createServiceInstance() {
        return new StandardDimCollService(this);
    }

    /**
     * One insurance type of the standard: its name and, per insurance item id, the item's value.
     */
    public static class StandardInsurDimDTO implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String insurTypeName;
        private final Map<Long, StandardItemValueDTO> itemValueMap = new LinkedHashMap<>(16);

        public StandardInsurDimDTO(String insurTypeName) {
            this.insurTypeName = insurTypeName;
        }

        public String getInsurTypeName() {
            return insurTypeName;
        }

        public Map<Long, StandardItemValueDTO> getItemValueMap() {
            return itemValueMap;
        }
    }

    /**
     * The value of one insurance item, rounded to its scale by its round type.
     */
    public static class StandardItemValueDTO implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String itemName;
        private BigDecimal value;
        private final int scale;
        private final RoundingMode roundType;

        public StandardItemValueDTO(String itemName, BigDecimal value, int scale, RoundingMode roundType) {
            this.itemName = itemName;
            this.value = value;
            this.scale = scale;
            this.roundType = roundType;
        }

        public String getItemName() {
            return itemName;
        }

        public BigDecimal getValue() {
            return value;
        }

        public void setValue(BigDecimal value) {
            this.value = value;
        }

        public int getScale() {
            return scale;
        }

        public RoundingMode getRoundType() {
            return roundType;
        }
    }
}
