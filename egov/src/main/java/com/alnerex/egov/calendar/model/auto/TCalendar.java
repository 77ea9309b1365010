/*
 * Plain bean with one property per column of t_calendar.
 */
package com.alnerex.egov.calendar.model.auto;

import java.io.Serializable;
import java.util.Date;

/**
 * 表 t_calendar
 *
 */
public class TCalendar implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    /** 名称 */
    private String name;
    /** 描述 */
    private String description;
    /** 颜色 */
    private String color;
    /** 所有者(群日历为机构标识) */
    private String owner;
    /** 创建人 */
    private String creator;
    /** 创建时间 */
    private Date createTime;
    /** 类型 */
    private Short type;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * The example gives a primary calendar the owner ann.
     */
    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * The example gives calendars a type of either Calendar.PRIMARY or Calendar.STANDARD.
     */
    public Short getType() {
        return type;
    }

    public void setType(Short type) {
        this.type = type;
    }
}
