/*
 * Extends GradeEntity with an int school_id and a String in_year.
 */
package com.melsarel.green.one.entity;

/**
 * 作用 : 获取年级数据集合
 */
public class OrganizeEntity extends GradeEntity{
    private int school_id;
    private String in_year;
}
