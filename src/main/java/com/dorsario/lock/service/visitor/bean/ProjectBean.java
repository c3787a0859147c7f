/*
 * Carries a project's id, name, coordinates, type and smart-office flag, and converts them field
 * by field into a VillageBean.
 */
package com.dorsario.lock.service.visitor.bean;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.key.bean.VillageBean;

public class ProjectBean {
    public String ProjectId;
    public String ProjectName;
    public double longitude;
    public double latitude;
    public int type;
    /**
     * Maps the JSON key IsSmartOffice onto the lowercase field; the other fields have no
     * annotation, so Gson's default naming matches them by their own names.
     */
    @SerializedName("IsSmartOffice")
    public int isSmartOffice;

    public VillageBean toVillageBean() {
        VillageBean bean = new VillageBean();
        bean.id = ProjectId;
        bean.name = ProjectName;
        bean.longitude = longitude;
        bean.latitude = latitude;
        bean.type = type;
        bean.isSmartOffice = isSmartOffice;
        return bean;
    }
}
