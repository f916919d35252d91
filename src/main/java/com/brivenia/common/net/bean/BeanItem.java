/*
 * Mutable holder pairing an integer id and a name with a checked flag.
 */
package com.brivenia.common.net.bean;

public class BeanItem {
    public int itemId = 0;
    public String name = "";
    public boolean check = false;
}
