/*
 * Holder for a user's profile text, covering school, academy, contact and employer details; every
 * field starts as an empty string rather than null.
 */
package com.brivenia.common.net.bean;

public class BeanUser {
    public String name = "";
    public String userIcon = "";
    public String sex = "";
    public String school = "";
    public String special = "";
    public String academy = "";
    public String xueli = "";
    public String nianji = "";
    public String banji = "";
    public String phone = "";
    public String email = "";
    public String companyName = "";
    public String department = "";
    public String position = "";
}
