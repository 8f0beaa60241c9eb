/*
 * Holds one question node of a tree, whose parts are nested entities in single fields and lists.
 * It passes between screens as a Parcelable by turning the whole tree into one Gson JSON string.
 */
package com.ixnevel.mockexam.entity.testpager;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/**
 * 试卷中的一个题（或题的一部分：描述、提示、选项、子题）。
 * category 为题型（106 选择，160 朗读，161 情景应答，162 口头作文，171 听力短篇，174 听力模仿），
 * stitleType 为选择题的形式（31 单题，21 带子题）；id 为数字，页面上对应的控件以它为 id。
 * 音频为 soundEng / soundEngPieces / engPiecesUrl（相对地址），时间以秒计。
 * 选择题的选项是 child，选项的 answer 为要提交的答案。
 */
public class TestPaperEntity implements Parcelable {

    /**
     * Must be an integer string wherever it is used as a view id, because TPViewController parses
     * it with Integer.parseInt.
     */
    public String id;
    public int category;
    public int stitleType;
    public boolean isPlayer;
    public int pageFlag;
    public double playtime;
    public double playnumber;
    public double waitTime;
    public double answerTime;
    public String soundEng;
    public String soundEngPieces;
    public String engPiecesUrl;
    /** 显示的文字 */
    public String astring;
    /** 选项的答案；朗读等题的参考答案 */
    public String answer;
    public String answerStr;
    public String skeyPoint;
    public List<TestPaperEntity> child;
    public TestPaperEntity description;
    public TestPaperEntity sectionStr;
    public List<TestPaperEntity> promptChilds;
    public List<TestPaperEntity> questionDesFor161;
    public TestPaperEntity dialogueFor171;
    public List<TestPaperEntity> questionFor171;
    public TestPaperEntity promptFor174;
    public TestPaperEntity originalFor174;
    public TestPaperEntity questionFor174;
    public TestPaperEntity bigQuestion;
    public TestPaperEntity bigQuestionDes;
    public TestPaperEntity bigQuestionDes2;

    public TestPaperEntity() {
    }

    @Override
    public String toString() {
        // Prints only the identifying fields, not the nested tree.
        return "TestPaperEntity{id=" + id + ", category=" + category + ", stitleType=" + stitleType + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object, nested parts included, as one JSON string. Field names become
        // the JSON keys, so renaming a field changes what createFromParcel reads back.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<TestPaperEntity> CREATOR = new Creator<TestPaperEntity>() {
        @Override
        public TestPaperEntity createFromParcel(Parcel source) {
            // Must read exactly the single string that writeToParcel wrote.
            return new Gson().fromJson(source.readString(), TestPaperEntity.class);
        }

        @Override
        public TestPaperEntity[] newArray(int size) {
            return new TestPaperEntity[size];
        }
    };
}
