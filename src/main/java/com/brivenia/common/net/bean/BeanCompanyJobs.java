/*
 * Plain data holder for one company and its jobs; ids and state default to -1, and jobList starts
 * empty, not null.
 */
package com.brivenia.common.net.bean;

import java.util.ArrayList;
import java.util.List;

public class BeanCompanyJobs {
    public int companyId = -1;
    public String companyLogoPath = "";
    public String companyName = "";
    public int companyState = -1;
    public String companyStateText = "已结束";
    public String areaText;
    public List<BeanJob> jobList = new ArrayList<>();
    public int queueCount = 0;
    public boolean isShowMore = false;
}
