/*
 * Public fields for a visitor's name, phone, company, photo and total visit count.
 */
package com.dorsario.lock.service.visitor.bean;

public class VisitorInfo {
    public String Name;
    public String Phone;
    public String Company;
    public String Photo;
    public int TotalVisit;
}
