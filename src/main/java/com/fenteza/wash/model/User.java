package com.fenteza.wash.model;

/**
 * The logged-in user, as the login response carries it.
 */
public class User {

    String mobile;

    public String getMobile() {
        return mobile;
    }
}
