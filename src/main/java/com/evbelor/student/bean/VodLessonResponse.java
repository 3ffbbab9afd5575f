/*
 * Holds one video lesson record and defines a natural order on latestPlayTime, so sorting a list
 * of lessons puts the most recently played first. All other members are plain getters and setters
 * over private fields, and compareTo reads no field but latestPlayTime. Lessons with equal play
 * times compare as 0 even when every other field differs, and equals is not overridden, so a
 * TreeSet or TreeMap keeps only one of them.
 */
package com.evbelor.student.bean;

public class VodLessonResponse implements Comparable<VodLessonResponse> {

    private String appI;

    private int category;

    private String cover;

    /**
     * Stored apart from price; nothing here derives one from the other or checks which is lower.
     */
    private double discountPrice;

    /**
     * A long, while playedDuration below is an int, so copying between them needs a cast.
     */
    private long duration;

    private String exper;

    private int favorite;

    private String fileId;

    /**
     * The only field compareTo reads; it reads 0 when never set, so such lessons sort after any
     * lesson with a positive play time.
     */
    private long latestPlayTime;

    private String name;

    private int playTimes;
    //1.视频,2.课程回放
    private int replay;

    private String sign;

    private int sub;

    private String timeout;

    private String title;

    private String tryWatch;

    private String us;

    private String uuid;

    private String video;

    private double price;

    private int playedDuration;

    public String getAppI() {
        return appI;
    }

    public void setAppI(String appI) {
        this.appI = appI;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getExper() {
        return exper;
    }

    public void setExper(String exper) {
        this.exper = exper;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public long getLatestPlayTime() {
        return latestPlayTime;
    }

    public void setLatestPlayTime(long latestPlayTime) {
        this.latestPlayTime = latestPlayTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public int getPlayedDuration() {
        return playedDuration;
    }

    public void setPlayedDuration(int playedDuration) {
        this.playedDuration = playedDuration;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getReplay() {
        return replay;
    }

    public void setReplay(int replay) {
        this.replay = replay;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getSub() {
        return sub;
    }

    public void setSub(int sub) {
        this.sub = sub;
    }

    public String getTimeout() {
        return timeout;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTryWatch() {
        return tryWatch;
    }

    public void setTryWatch(String tryWatch) {
        this.tryWatch = tryWatch;
    }

    public String getUs() {
        return us;
    }

    public void setUs(String us) {
        this.us = us;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    // Most recently played first
    @Override
    public int compareTo(VodLessonResponse o) {
        // Uses the sign of the difference; e.g. 2000 against 1000 gives 1000 > 0 and returns -1,
        // so this lesson sorts ahead.
        if (latestPlayTime - o.latestPlayTime > 0) {
            return -1;
        } else if (latestPlayTime - o.latestPlayTime < 0) {
            // E.g. an unset 0 against 1500 gives -1500, so this lesson sorts after the other.
            return 1;
        }
        // Equal times return 0, so stable sorts such as Collections.sort keep their input order
        // for ties.
        return 0;
    }
}
