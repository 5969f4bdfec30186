/*
 * Describes a pigeon medicine category for a list: an id, a title, a name, an image url and a
 * selection flag. It also links to its top category both by an enum string and by a type id. The
 * enum-like fields are strings rather than Java enums, so server values the client does not know
 * still deserialize.
 */
package com.belrorel.souge.bean.mall;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 鸽药分类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PigeonMedicineCategory implements Serializable {

    public long id;
    public String title;
    /**
     * title and name are separate fields, and neither is derived from the other.
     */
    public String name;
    public String imageUrl;
    /**
     * Selection state is held in the object itself, so it is lost whenever the list is rebuilt
     * from fresh server data.
     */
    public boolean selected;
    public String pigeonMedicineTopCategoryEnum;
    /**
     * The top category is identified twice: by pigeonMedicineTopCategoryEnum text and by this long
     * id. Nothing here keeps the two consistent.
     */
    public long pigeonMedicineTopCategoryTypeId;
    public String pigeonMedicineCategoryEnum;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getPigeonMedicineTopCategoryEnum() {
        return pigeonMedicineTopCategoryEnum;
    }

    public void setPigeonMedicineTopCategoryEnum(String pigeonMedicineTopCategoryEnum) {
        this.pigeonMedicineTopCategoryEnum = pigeonMedicineTopCategoryEnum;
    }

    public long getPigeonMedicineTopCategoryTypeId() {
        return pigeonMedicineTopCategoryTypeId;
    }

    public void setPigeonMedicineTopCategoryTypeId(long pigeonMedicineTopCategoryTypeId) {
        this.pigeonMedicineTopCategoryTypeId = pigeonMedicineTopCategoryTypeId;
    }

    public String getPigeonMedicineCategoryEnum() {
        return pigeonMedicineCategoryEnum;
    }

    public void setPigeonMedicineCategoryEnum(String pigeonMedicineCategoryEnum) {
        this.pigeonMedicineCategoryEnum = pigeonMedicineCategoryEnum;
    }
}
