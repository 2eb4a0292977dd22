package com.zenviren.tool;

/**
 * Addresses of the company server. They are settable so that a run can point the app elsewhere.
 */
public class Constants {
    public static String baseUrl = "https://company.example";
    public static String socketUrl = "wss://company.example/ws";
}
