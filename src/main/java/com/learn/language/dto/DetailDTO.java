/*
 * Plain holder for one row of table korean or example, filled by DatabaseHelper.getDetails.
 */
package com.learn.language.dto;

/**
 * One word, phrase or example. The text fields are read by name through
 * AppUtils.getWordForLanguage, so they are declared here and not in BaseData.
 */
public class DetailDTO extends BaseData {
    public int id, subId, isRead;
    public String audio, pinyin;
    public String vietnamese, vietnamese1, english;
}
