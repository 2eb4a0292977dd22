/*
 * Three strings with getters and setters. The rate is text, so any computation must parse it
 * first.
 */
package com.zenviren.bean;

/**
 * A nursing item with its card discount rate.
 */
public class Nursing {
    private String sourceName;
    private String surperName;
    private String consumeRate;

    public String getSourceName() { return sourceName; }
    public void setSourceName(String sourceName) { this.sourceName = sourceName; }
    public String getSurperName() { return surperName; }
    public void setSurperName(String surperName) { this.surperName = surperName; }
    public String getConsumeRate() { return consumeRate; }
    public void setConsumeRate(String consumeRate) { this.consumeRate = consumeRate; }
}
