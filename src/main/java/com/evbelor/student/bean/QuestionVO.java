/*
 * Represents one question with its text, four option strings, answer, media references and related
 * metadata, and moves it between Android components as a Parcelable. Instances come from the
 * 28-argument constructor, from setters, or from CREATOR reading a Parcel that writeToParcel
 * produced. The Parcel constructor and writeToParcel must stay in lockstep: both walk the same 28
 * fields in the same order with matching int or string calls, and toString prints that same set.
 */
package com.evbelor.student.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionVO implements Parcelable {

    private int id;
    private String question;//题干
    private int type;//题型
    private String opItem1;//选项1
    private String opItem2;
    private String opItem3;
    private String opItem4;
    private String answer;//答案
    private String img;//题目图片

    private String explain;//题目解析
    private int difficult;
    private int subject;

    /**
     * Android finds this public static field by name to rebuild instances; createFromParcel
     * delegates to the Parcel constructor, and newArray returns a typed array of the requested
     * size with every slot null.
     */
    public static final Creator<QuestionVO> CREATOR = new Creator<QuestionVO>() {
        @Override
        public QuestionVO createFromParcel(Parcel in) {
            return new QuestionVO(in);
        }

        @Override
        public QuestionVO[] newArray(int size) {
            return new QuestionVO[size];
        }
    };

    /**
     * Leaves all int fields at 0 and all strings null, so each value must be filled afterwards
     * through setters.
     */
    public QuestionVO() {
    }

    /**
     * Takes all 28 fields in the same order the Parcel methods use; neighbouring parameters often
     * share a type (opItem1 through opItem4, or local and areaId), so a swapped argument compiles
     * without error.
     */
    public QuestionVO(int id, String question, int type, String opItem1, String opItem2, String opItem3,
                      String opItem4, String answer, String img, String explain, int difficult, int subject,
                      int local, int areaId, String createTime, String skillTxt, String skillImg, String skillAudio,
                      int contentType, int analysis, String analysisContent, String analysisCover, String points,
                      int skillGroupNum, int questionBank, String vod, String vodCover, String vcover) {

        this.id = id;
        this.question = question;
        this.type = type;
        this.opItem1 = opItem1;
        this.opItem2 = opItem2;
        this.opItem3 = opItem3;
        this.opItem4 = opItem4;
        this.answer = answer;
        this.img = img;
        this.explain = explain;
        this.difficult = difficult;
        this.subject = subject;
        this.local = local;
        this.areaId = areaId;
        this.createTime = createTime;
        this.skillTxt = skillTxt;
        this.skillImg = skillImg;
        this.skillAudio = skillAudio;
        this.contentType = contentType;
        this.analysis = analysis;
        this.analysisContent = analysisContent;
        this.analysisCover = analysisCover;
        this.points = points;
        this.skillGroupNum = skillGroupNum;
        this.questionBank = questionBank;
        this.vod = vod;
        this.vodCover = vodCover;
        this.vcover = vcover;
    }

    /**
     * Placing these fields after the constructor has no effect on initialisation or on parcel
     * layout; only the read and write sequences below fix that order.
     */
    private int local;

    private int areaId;
    private String createTime;

    /**
     * Reads fields in exactly the sequence writeToParcel writes them, because a Parcel carries no
     * field names. One misplaced read shifts every later value: for example, reading skillTxt
     * before createTime would put the creation time into skillTxt. Protected, so code outside the
     * package reaches it only through subclasses or through CREATOR.
     */
    protected QuestionVO(Parcel in) {
        id = in.readInt();
        // A string written as null by writeString comes back as null from readString, so any of
        // these string fields may be null after unparceling.
        question = in.readString();
        type = in.readInt();
        opItem1 = in.readString();
        opItem2 = in.readString();
        opItem3 = in.readString();
        opItem4 = in.readString();
        answer = in.readString();
        img = in.readString();
        explain = in.readString();
        difficult = in.readInt();
        subject = in.readInt();
        local = in.readInt();
        areaId = in.readInt();
        createTime = in.readString();
        skillTxt = in.readString();
        skillImg = in.readString();
        skillAudio = in.readString();
        contentType = in.readInt();
        analysis = in.readInt();
        analysisContent = in.readString();
        analysisCover = in.readString();
        points = in.readString();
        skillGroupNum = in.readInt();
        questionBank = in.readInt();
        vod = in.readString();
        vodCover = in.readString();
        vcover = in.readString();
    }

    /**
     * Writes 10 ints and 18 strings, each with the call matching its declared type, in the order
     * the Parcel constructor reads them. A new field must be added at the same position in both
     * methods, or every value after it misaligns. The flags argument is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(question);
        dest.writeInt(type);
        dest.writeString(opItem1);
        dest.writeString(opItem2);
        dest.writeString(opItem3);
        dest.writeString(opItem4);
        dest.writeString(answer);
        dest.writeString(img);
        dest.writeString(explain);
        dest.writeInt(difficult);
        dest.writeInt(subject);
        dest.writeInt(local);
        dest.writeInt(areaId);
        dest.writeString(createTime);
        dest.writeString(skillTxt);
        dest.writeString(skillImg);
        dest.writeString(skillAudio);
        dest.writeInt(contentType);
        dest.writeInt(analysis);
        dest.writeString(analysisContent);
        dest.writeString(analysisCover);
        dest.writeString(points);
        dest.writeInt(skillGroupNum);
        dest.writeInt(questionBank);
        dest.writeString(vod);
        dest.writeString(vodCover);
        dest.writeString(vcover);
    }

    /**
     * Returns 0 because no field holds a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Plain accessors with no validation; changing a field after parceling does not alter a parcel
     * already written.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOpItem1() {
        return opItem1;
    }

    public void setOpItem1(String opItem1) {
        this.opItem1 = opItem1;
    }

    public String getOpItem2() {
        return opItem2;
    }

    public void setOpItem2(String opItem2) {
        this.opItem2 = opItem2;
    }

    public String getOpItem3() {
        return opItem3;
    }

    public void setOpItem3(String opItem3) {
        this.opItem3 = opItem3;
    }

    public String getOpItem4() {
        return opItem4;
    }

    public void setOpItem4(String opItem4) {
        this.opItem4 = opItem4;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public int getDifficult() {
        return difficult;
    }

    public void setDifficult(int difficult) {
        this.difficult = difficult;
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public int getLocal() {
        return local;
    }

    public void setLocal(int local) {
        this.local = local;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSkillTxt() {
        return skillTxt;
    }

    public void setSkillTxt(String skillTxt) {
        this.skillTxt = skillTxt;
    }

    public String getSkillImg() {
        return skillImg;
    }

    public void setSkillImg(String skillImg) {
        this.skillImg = skillImg;
    }

    public String getSkillAudio() {
        return skillAudio;
    }

    public void setSkillAudio(String skillAudio) {
        this.skillAudio = skillAudio;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getAnalysis() {
        return analysis;
    }

    public void setAnalysis(int analysis) {
        this.analysis = analysis;
    }

    public String getAnalysisContent() {
        return analysisContent;
    }

    public void setAnalysisContent(String analysisContent) {
        this.analysisContent = analysisContent;
    }

    public String getAnalysisCover() {
        return analysisCover;
    }

    public void setAnalysisCover(String analysisCover) {
        this.analysisCover = analysisCover;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public int getSkillGroupNum() {
        return skillGroupNum;
    }

    public void setSkillGroupNum(int skillGroupNum) {
        this.skillGroupNum = skillGroupNum;
    }

    public int getQuestionBank() {
        return questionBank;
    }

    public void setQuestionBank(int questionBank) {
        this.questionBank = questionBank;
    }

    public String getVod() {
        return vod;
    }

    public void setVod(String vod) {
        this.vod = vod;
    }

    public String getVodCover() {
        return vodCover;
    }

    public void setVodCover(String vodCover) {
        this.vodCover = vodCover;
    }

    public String getVcover() {
        return vcover;
    }

    public void setVcover(String vcover) {
        this.vcover = vcover;
    }

    /**
     * skillTxt, skillImg and skillAudio travel as strings and contentType as an int, so changing
     * any of these types also requires changing the matching read and write calls.
     */
    private String skillTxt;
    private String  skillImg;      //图片技巧
    private String  skillAudio;      //音频技巧
    private int        contentType;

    /**
     * analysis is an int while analysisContent and analysisCover are strings, so in the parcel
     * they take one readInt followed by two readString calls, in that order.
     */
    private int        analysis;
    private String analysisContent;
    private String analysisCover;

    private String  points;//知识点拼接
    /**
     * skillGroupNum and questionBank are ints read and written immediately after points.
     */
    private int        skillGroupNum;//题目属于哪个技巧组
    private int       questionBank;

    /**
     * vod, vodCover and vcover are the last three values written and read, all as strings.
     */
    private String vod;
    private String vodCover;
    private String vcover;

    /**
     * Lists all 28 fields with string values in single quotes; a null string prints as the text
     * null inside the quotes, e.g. img='null', so an absent value and the literal text null look
     * the same.
     */
    @Override
    public String toString() {
        return "QuestionVO{" +
                "id=" + id +
                ", question='" + question + '\'' +
                ", type=" + type +
                ", opItem1='" + opItem1 + '\'' +
                ", opItem2='" + opItem2 + '\'' +
                ", opItem3='" + opItem3 + '\'' +
                ", opItem4='" + opItem4 + '\'' +
                ", answer='" + answer + '\'' +
                ", img='" + img + '\'' +
                ", explain='" + explain + '\'' +
                ", difficult=" + difficult +
                ", subject=" + subject +
                ", local=" + local +
                ", areaId=" + areaId +
                ", createTime='" + createTime + '\'' +
                ", skillTxt='" + skillTxt + '\'' +
                ", skillImg='" + skillImg + '\'' +
                ", skillAudio='" + skillAudio + '\'' +
                ", contentType=" + contentType +
                ", analysis=" + analysis +
                ", analysisContent='" + analysisContent + '\'' +
                ", analysisCover='" + analysisCover + '\'' +
                ", points='" + points + '\'' +
                ", skillGroupNum=" + skillGroupNum +
                ", questionBank=" + questionBank +
                ", vod='" + vod + '\'' +
                ", vodCover='" + vodCover + '\'' +
                ", vcover='" + vcover + '\'' +
                '}';
    }
}
