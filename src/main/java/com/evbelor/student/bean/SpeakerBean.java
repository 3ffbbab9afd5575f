/*
 * Holds one voice option as a code and a display name, plus a JSON constant listing five such
 * pairs; no method checks either string.
 */
package com.evbelor.student.bean;

import java.io.Serializable;

public class SpeakerBean implements Serializable {

    /**
     * JSON array of five objects whose keys match the two field names below.
     */
    public static final String DEFAULT_STR="[{\"speakerName\":\"普男\",\"speaker\":\"male\"},{\"speakerName\":\"普女\",\"speaker\":\"femal\"},{\"speakerName\":\"河南\",\"speaker\":\"henan\"},{\"speakerName\":\"成都\",\"speaker\":\"chengdu\"},{\"speakerName\":\"志玲\",\"speaker\":\"zhiling\"}]";
    /**
     * speaker : male
     * speakerName : 普男
     */

    private String speaker;
    private String speakerName;

    public  SpeakerBean(){}

    /**
     * Takes the code first and the display name second; both are Strings, so swapping them still
     * compiles.
     */
    public SpeakerBean(String speaker, String speakerName) {
        this.speaker = speaker;
        this.speakerName = speakerName;
    }

    public String getSpeaker() {
        return speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public String getSpeakerName() {
        return speakerName;
    }

    public void setSpeakerName(String speakerName) {
        this.speakerName = speakerName;
    }


}
