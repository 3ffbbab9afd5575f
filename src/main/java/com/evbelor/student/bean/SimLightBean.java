/*
 * Serializable holder of one entry made of three strings and four ints, set through the
 * seven-argument constructor or individually by setters. SimLightKaochang builds nested lists of
 * these from JSON with Gson, which matches JSON keys to field names. Renaming a field here
 * therefore changes which key fills it, and an unmatched key leaves the field at null or 0.
 */
package com.evbelor.student.bean;

import java.io.Serializable;

public class SimLightBean implements Serializable {

    private String content;
    private int customRule;
    private int id;
    private String lightSoundName;
    private int rule;
    private String ruleName;
    private int value;

    /**
     * Gson calls this no-argument constructor before assigning fields from JSON.
     */
    public SimLightBean() {
    }

    /**
     * Arguments follow field declaration order; customRule, id, rule and value are all int, so a
     * misordered call still compiles.
     */
    public SimLightBean(String content, int customRule, int id, String lightSoundName, int rule, String ruleName, int value) {
        this.content = content;
        this.customRule = customRule;
        this.id = id;
        this.lightSoundName = lightSoundName;
        this.rule = rule;
        this.ruleName = ruleName;
        this.value = value;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCustomRule() {
        return customRule;
    }

    public void setCustomRule(int customRule) {
        this.customRule = customRule;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLightSoundName() {
        return lightSoundName;
    }

    public void setLightSoundName(String lightSoundName) {
        this.lightSoundName = lightSoundName;
    }

    public int getRule() {
        return rule;
    }

    public void setRule(int rule) {
        this.rule = rule;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
