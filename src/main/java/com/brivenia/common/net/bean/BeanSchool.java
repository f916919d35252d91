/*
 * Holder for one school's id, name, two domain strings and logo path.
 */
package com.brivenia.common.net.bean;

public class BeanSchool {
    public long schoolId = 0;
    public String schoolName = "";
    public String domainName = "";
    public String domainLong = "";
    public String logoPath = "";
}
