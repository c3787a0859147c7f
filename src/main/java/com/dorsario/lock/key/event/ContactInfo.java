/*
 * Bus event carrying a token, a secret, a country code and a contact number as plain strings, set
 * and read through accessors. Every field starts null, and the no-arg constructor sets nothing.
 */
package com.dorsario.lock.key.event;

import app.event.BusEvent;

public class ContactInfo implements BusEvent {
    /**
     * Four separate String fields declared together, each with its own getter and setter.
     */
    private String token,secret,countryCode,contactNumber;

    public String getCountryCode() {
        return countryCode;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getToken() {
        return token;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public ContactInfo() {
    }

    public String getSecret() {
        return secret;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
