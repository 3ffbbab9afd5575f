/*
 * Holds one record's strings and id, plus a JSON string in content that parseLightList turns into
 * a nested list of SimLightBean. The list field stays null until parseLightList runs, and the
 * constructor does not call it, so callers must invoke it after content is set and before reading
 * getList. Parsing takes the declared generic type of the list field through reflection, so Gson
 * sees the full List<List<SimLightBean>> type rather than an erased List.
 */
package com.evbelor.student.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.List;

public class SimLightKaochang implements Serializable {
    private String audioPathSSL;
    private String kaochangName;
    private String areaId;
    private int id;
    private String audioPath;
    private String content;
    /**
     * Its declared generic type is read reflectively by parseLightList, so changing this
     * declaration changes how content is parsed.
     */
    private List<List<SimLightBean>> list;

    public SimLightKaochang() {
    }

    public SimLightKaochang(String audioPathSSL, String kaochangName, String areaId, int id, String audioPath, String content) {
        this.audioPathSSL = audioPathSSL;
        this.kaochangName = kaochangName;
        this.areaId = areaId;
        this.id = id;
        this.audioPath = audioPath;
        this.content = content;
    }

    public String getAudioPathSSL() {
        return audioPathSSL;
    }

    public void setAudioPathSSL(String audioPathSSL) {
        this.audioPathSSL = audioPathSSL;
    }

    public String getKaochangName() {
        return kaochangName;
    }

    public void setKaochangName(String kaochangName) {
        this.kaochangName = kaochangName;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<List<SimLightBean>> getList() {
        return list;
    }

    public void setList(List<List<SimLightBean>> list) {
        this.list = list;
    }

    // Parses the JSON in content into list, using the field's generic type
    public void parseLightList() {
        // When content is null the method does nothing, and list keeps its previous value, which
        // may be null.
        if (null != this.content) {
            try {
                // Looks the field up by its literal name; if the name no longer matches,
                // NoSuchFieldException is only printed and list stays unchanged.
                Field list = SimLightKaochang.class.getDeclaredField("list");
                ParameterizedType listType = (ParameterizedType) list.getGenericType();
                // Gson parse errors on malformed content are not caught here and reach the caller;
                // content holding JSON null yields a null list.
                List<List<SimLightBean>> tmpList = new Gson().fromJson(content, listType);
                // Assigned only after a successful parse, so any failure leaves the earlier list
                // in place.
                this.list = tmpList;
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
    }
}
