/*
 * Plain holder for one row of table subject, filled by DatabaseHelper.getCategories.
 */
package com.learn.language.dto;

/**
 * One subject of a group; korean and example count the words and examples read in it.
 */
public class SubjectDTO extends BaseData {
    public int id, groupId, korean, example;
    public String english, vietnamese;
}
