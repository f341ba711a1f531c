package cn.pelbeto.maifutong.base;

import java.util.List;

/**
 * Home summary: the gift-package cards and whether the open-card entry shows.
 */
public class HomeSummary {

    private List<DataDictionary> packageCategoryList;
    private Boolean openCard;

    public List<DataDictionary> getPackageCategoryList() {
        return packageCategoryList;
    }

    public Boolean getOpenCard() {
        return openCard;
    }
}
