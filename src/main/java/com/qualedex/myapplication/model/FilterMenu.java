/*
 * Groups the filter options: district holds a DistrictBean whose items are DistrictKeyValue
 * entries with their sub-areas, props holds a PropsBean listing PropsKeyValue items, and sort,
 * supplier_type, price_range and category each hold a FilterMenuKey. All six fields are null until
 * set, so callers check them before reading items.
 */
package com.qualedex.myapplication.model;

import java.util.List;

/**
 * 筛选条件
 */
public class FilterMenu {

    private DistrictBean district;
    private FilterMenuKey sort;
    private FilterMenuKey supplier_type;
    private FilterMenuKey price_range;
    private FilterMenuKey category;
    private PropsBean props;

    public DistrictBean getDistrict() {
        return district;
    }

    public void setDistrict(DistrictBean district) {
        this.district = district;
    }

    public FilterMenuKey getSort() {
        return sort;
    }

    public void setSort(FilterMenuKey sort) {
        this.sort = sort;
    }

    public FilterMenuKey getSupplier_type() {
        return supplier_type;
    }

    public void setSupplier_type(FilterMenuKey supplier_type) {
        this.supplier_type = supplier_type;
    }

    public FilterMenuKey getPrice_range() {
        return price_range;
    }

    public void setPrice_range(FilterMenuKey price_range) {
        this.price_range = price_range;
    }

    public FilterMenuKey getCategory() {
        return category;
    }

    public void setCategory(FilterMenuKey category) {
        this.category = category;
    }

    public PropsBean getProps() {
        return props;
    }

    public void setProps(PropsBean props) {
        this.props = props;
    }

    /**
     * A static nested class, so it can be created without a FilterMenu; its items field holds the
     * list passed to setItems, not a copy.
     */
    public static class DistrictBean {

        private List<DistrictKeyValue> items;

        public List<DistrictKeyValue> getItems() {
            return items;
        }

        public void setItems(List<DistrictKeyValue> items) {
            this.items = items;
        }
    }

    /**
     * Same shape as DistrictBean, but it holds PropsKeyValue items.
     */
    public static class PropsBean {

        private List<PropsKeyValue> items;

        public List<PropsKeyValue> getItems() {
            return items;
        }

        public void setItems(List<PropsKeyValue> items) {
            this.items = items;
        }
    }
}
