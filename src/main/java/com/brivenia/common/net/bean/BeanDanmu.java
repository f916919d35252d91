/*
 * Plain data holder for one danmu entry: a timestamp and its text.
 */
package com.brivenia.common.net.bean;

public class BeanDanmu {
    public long timeStamp = 0;
    public String text = "";
}
