/*
 * getSkillAudioAdd joins the audio base, "k" plus the subject, the speaker and the file name:
 * subject 1, speaker "male" and "a.mp3" give the base followed by "k1/male/a.mp3".
 */
package com.evbelor.student.config;

/**
 * Addresses of user photos and skill audio files.
 */
public class URLConfig {

    public static String USERPhotoURL = "https://service.example/pic/xcx/user/";

    private static final String SKILL_AUDIO_URL = "https://audio.service.example/resources/audio/";

    public static String getSkillAudioAdd(int subject, String speaker, String skillAudio) {
        return SKILL_AUDIO_URL + "k" + subject + "/" + speaker + "/" + skillAudio;
    }
}
