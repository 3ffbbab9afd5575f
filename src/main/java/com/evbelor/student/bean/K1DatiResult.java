/*
 * Records the answer state of one question as a Parcelable so a page's results can be handed
 * across Android components.
 */
package com.evbelor.student.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The answer state of one question on a quiz page: isCorrect -1 unanswered, 0 wrong, 1 right.
 */
public class K1DatiResult implements Parcelable {

    public int questionId;
    public String answer;
    public String answerStr;
    public int isCorrect;

    /**
     * A new result starts unanswered, with answerStr empty and isCorrect -1, while answer holds
     * the value passed in.
     */
    public K1DatiResult(int questionId, String answer) {
        this.questionId = questionId;
        this.answer = answer;
        this.answerStr = "";
        this.isCorrect = -1;
    }

    /**
     * Fields are read in the exact order writeToParcel writes them: int, String, String, int.
     * Adding or moving a field must change both methods the same way, or later values are read
     * from the wrong slots.
     */
    protected K1DatiResult(Parcel in) {
        questionId = in.readInt();
        answer = in.readString();
        answerStr = in.readString();
        isCorrect = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(questionId);
        dest.writeString(answer);
        dest.writeString(answerStr);
        dest.writeInt(isCorrect);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<K1DatiResult> CREATOR = new Creator<K1DatiResult>() {
        @Override
        public K1DatiResult createFromParcel(Parcel in) {
            return new K1DatiResult(in);
        }

        @Override
        public K1DatiResult[] newArray(int size) {
            return new K1DatiResult[size];
        }
    };
}
