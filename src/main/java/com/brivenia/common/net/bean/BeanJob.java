/*
 * Mutable holder for a job's fields, its company's fields and invitation fields; jobId defaults to
 * -1, and the invitation fields have no initializer.
 */
package com.brivenia.common.net.bean;

public class BeanJob {
    public int jobId = -1;
    public String jobName = "";
    public String jobPay = "";
    public String workPlace = "";
    public String jobTags = "";
    public int jobWantNum = 0;
    public String jobDescript = "";
    public String jobRequest = "";

    public String companyLogo = "";
    public String companyName = "";
    public String companySite = "";
    public String companyIndustry = "";

    public int invitationId;
    public String time;
    public int invitationState;
}
