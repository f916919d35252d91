/*
 * Holder for wanted-job preferences such as industry, salary and city; all fields default to empty
 * strings.
 */
package com.brivenia.common.net.bean;

public class BeanWantInfo {
    public String industry = "";
    public String jobname = "";
    public String salary = "";
    public String workCity = "";
    public String workProvince = "";
    public String people = "";

    public String companytype = "";
    public String issel = "";
}
