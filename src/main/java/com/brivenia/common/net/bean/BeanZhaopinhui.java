/*
 * Serializable holder with an id, a logo path, name, detail, time and address, a state code with
 * its text, and company and job counts.
 */
package com.brivenia.common.net.bean;

import java.io.Serializable;

public class BeanZhaopinhui implements Serializable {
    public int zhaopinhuiId = -1;
    public String logopath = "";
    public String name = "";
    public String detail = "";
    public String time = "";
    public String address = "";
    public int state = 0;
    public String statetext = "";
    public long companyCount = 0;
    public long jobCount = 0;
}
