/*
 * Holder for one typed item with three text fields and an id.
 */
package com.brivenia.common.net.bean;

public class BeanResumeItem {
    public int itemType;
    public String text1 = "";
    public String text2 = "";
    public String text3 = "";
    public long itemId;
}
