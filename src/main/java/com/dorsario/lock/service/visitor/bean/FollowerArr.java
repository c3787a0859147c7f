/*
 * Serializable holder for one accompanying person's phone, name, photo, id and linked project id.
 * It has getters and setters for every field except the local removal flag, which is reached only
 * through the public field.
 */
package com.dorsario.lock.service.visitor.bean;

import java.io.Serializable;

/**
 * 随访人员的JavaBean
 */
public class FollowerArr implements Serializable {
    public String Phone;
    public String Name;
    public String Photo;
    public String Id;
    public String SpaceId;//随访人关联的项目Id
    public boolean isRemove;//  前台本地新增字段,判断是否可以删除  true/false

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getPhone() {
        return Phone;
    }

    public String getPhoto() {
        return Photo;
    }

    public String getSpaceId() {
        return SpaceId;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public void setSpaceId(String spaceId) {
        SpaceId = spaceId;
    }

    @Override
    public String toString() {
        // Prints only the phone, name and photo; the id, the project id and the removal flag are
        // left out of the text.
        return "FollowerArr{" +
                "Phone='" + Phone + '\'' +
                ", Name='" + Name + '\'' +
                ", Photo='" + Photo + '\'' +
                '}';
    }
}
