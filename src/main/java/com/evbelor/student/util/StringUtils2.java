/*
 * Packs one question's answer record into a short hex string and reads it back. The code is the
 * question id in hex, then one hex digit for the attempt count, then one hex digit whose low three
 * bits hold the correct count and whose bit 3 is the lock-screen flag. The decoders split only on
 * the last two characters, because the id part has no fixed length.
 */
package com.evbelor.student.util;

/***
 *编码 1.题目id，2.答题次数，3.答题正确次数,4.答题是否是锁屏状态
 * 用于存储答题信息的字符串
 *
 */
public abstract class StringUtils2 {
    /***
     * 制作答题信息字符串
     *
     * @param question id
     * @param total    作答次数
     * @param correct  答对次数
     * @param visible  是否锁屏状态,1锁屏，0不锁屏
     * @return
     */
    public static String createProgressStr(Integer question, Integer total, Integer correct, Integer visible) {
        String name = null;
        int qid = question;
        // question, total and correct must be non-null, since they are unboxed here; visible may
        // be null.
        int to = total > 15 ? 15 : total;//用于表示次数的字符串长度为1,数值为16进制,最多为15次
        int co = correct > 7 ? 7 : correct;//用于表示次数的字符串长度为1,数值为16进制,最多为7次
        // Each count fills exactly one hex digit after capping, keeping the trailing two-character
        // layout the decoders assume.
        name = Integer.toHexString(qid) + Integer.toHexString(to & 0xf);
        if (visible != null && visible == 1) {
            // Sets bit 3, so correct 0 with visible 1 gives digit 8.
            co = co | 1 << 3;
        }
        name += Integer.toHexString(co & 0xf);
        return name;
    }

    /***
     *获取答题题目的ID
     *
     * @param progress
     * @return
     */
    public static Integer getProgressQuestionId(String progress) {
        // Everything before the last two characters, read as hex: "271218" gives 0x2712 = 10002.
        return Integer.parseInt(progress.substring(0, progress.length() - 2), 16);
    }

    /******
     * 获取答题题目的总次数
     *
     * @param progress
     * @return
     */
    public static Integer getProgressTotal(String progress) {
        return Integer.parseInt(progress.substring(progress.length() - 2, progress.length() - 1), 16);
    }

    /***
     * 获取答题题目 连续正确的次数
     * @param progress
     * @return
     */
    public static Integer getProgressConCorrect(String progress) {
        // Masks off the lock-screen bit: last digit "8" gives 0.
        return Integer.parseInt(progress.substring(progress.length() - 1, progress.length()), 16) & 7;
    }

    // 获取锁屏状态标志位
    public static Integer getVisiable(String progress) {
        // Keeps only bit 3: last digit "8" gives 1, and "7" gives 0.
        return Integer.parseInt(progress.substring(progress.length() - 1, progress.length()), 16) >> 3;
    }

    /**
     * Round trip: id 10002, one attempt, none correct, locked encodes to "271218" and decodes back
     * to 10002.
     */
    public static void main(String[] args) {
        Integer questionId = 10002;//题目ID
        Integer answer = 1;
        String answerId = createProgressStr(questionId, answer, 0, 1);
        System.out.println("answerId = " + answerId);
        questionId = getProgressQuestionId(answerId);
        System.out.println("questionId = " + questionId);
    }

}
