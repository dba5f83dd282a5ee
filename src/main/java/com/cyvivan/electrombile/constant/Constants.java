package com.cyvivan.electrombile.constant;

public class Constants {
    /**
     * The key pages are registered under with PageRouter; also the intent extra of the route.
     */
    public static final String routerKey = "router";
}
