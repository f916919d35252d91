/*
 * Serializable message holder; id defaults to -1, and the text fields default to empty strings.
 */
package com.brivenia.common.net.bean;

import java.io.Serializable;

public class BeanMessage implements Serializable {
    public long id = -1;
    public String title = "";
    public String content = "";
    public String date = "";
}
