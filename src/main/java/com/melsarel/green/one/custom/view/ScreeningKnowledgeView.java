/*
 * Renders a filter panel of radio-button rows and turns the user's picks into request text.
 * setView looks up the buttons and groups them into index-ordered arrays, so fillData and the
 * getters depend on it having run first. fillData labels the stage row from server data and
 * pre-checks the stage derived from the user's grade ids. Callers read the choices back through
 * getStageId, which maps the checked stage button to a one-letter code, and getData, which
 * serialises the source, topic-type and level choices. The user record from UserCenterControl and
 * the per-user CpInfo preference decide whether the extra source button appears and which ids
 * getData writes.
 */
package com.melsarel.green.one.custom.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BasePanelView;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.AllScreenResponseEntity;
import com.melsarel.green.one.entity.CpInfo;
import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;
import com.melsarel.green.one.lib.view.FlowRadioGroup;

import java.util.List;

public class ScreeningKnowledgeView extends BasePanelView implements RadioGroup.OnCheckedChangeListener{

    private FlowRadioGroup rgStages;
    private RadioButton rbTypeYun;
    private RadioButton rbTypeMy;
    public LinearLayout lly_screening_main;
    public RadioButton[] radios2;
    private RadioButton rbTypeSection1;
    private RadioButton rbTypeSection2;
    private RadioButton rbTypeSection3;
    private RadioButton[] radios5;
    private RadioButton rbTypeAll;
    private RadioButton rbTypeSingleXT;
    private RadioButton rbTypeMultipleXT;
    private RadioButton rbTypePDT;
    private RadioButton rbTypeYDLJT;
    private RadioButton rbTypeTLT;
    private RadioButton rbTypeZGT;
    private RadioButton rbTypeTKT;
    private RadioButton rbTypeWXTKT;
    private RadioButton[] radios6;
    private RadioButton rbTypeEasyAll;
    private RadioButton rbTypeEasy;
    private RadioButton rbTypeHard;
    private RadioButton rbTypeHardest;
    private RadioButton[] radios7;
    private RadioButton rbTypeFlagAll;
    private RadioButton rbTypeFlagAS;
    private RadioButton rbTypeFlagYC;
    private RadioButton rbTypeCp;
    private RadioButton[] radios1;
    /**
     * Codes that getData sends for radios5, offset by one: radios5[i] sends topicType[i - 1]
     * because radios5[0] is the unfiltered choice and sends nothing, so these eight codes serve
     * buttons 1 to 8.
     */
    private int[] topicType = {1, 102, 2, 3, 4, 6, 5, 7};
    /**
     * Stage codes indexed like radios2: getStageId returns "x", "c" or "g" for the first, second
     * or third stage button.
     */
    private String[] stageId = {"x", "c", "g"};

    public ScreeningKnowledgeView(Context context) {
        super(context);
    }

    @Override
    protected View setContentView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_screening_knowledge, this, true);
        return contentView;
    }

    @Override
    protected void setView() {
        rgStages = (FlowRadioGroup) findViewById(R.id.rg_study_section);
        rbTypeYun = (RadioButton) findViewById(R.id.rb_type_yun);
        rbTypeMy  = (RadioButton) findViewById(R.id.rb_type_my);
        lly_screening_main = (LinearLayout) findViewById(R.id.lly_screening_main);

        // The extra source button starts hidden and is shown, labelled with the stored name, only
        // when a user record exists, its id is above zero and a CpInfo is saved for it; getData
        // and setChecked both check this visibility before using the button.
        rbTypeCp  = (RadioButton) findViewById(R.id.rb_type_nd);
        rbTypeCp.setVisibility(View.GONE);
        UserCenterBaseInfosModel userInfo = UserCenterControl.getInstance().getUserCenterEntity();
        if (userInfo != null) {
            int userId = userInfo.getUserId();
            if (userId > 0) {
                CpInfo cpInfo = CpInfo.fromPreference(getContext(), userId);
                if (cpInfo != null) {
                    rbTypeCp.setText(cpInfo.getCpName());
                    rbTypeCp.setVisibility(View.VISIBLE);
                }
            }
        }

        rbTypeSection1 = (RadioButton) findViewById(R.id.rb_type_section_1);
        rbTypeSection2 = (RadioButton) findViewById(R.id.rb_type_section_2);
        rbTypeSection3 = (RadioButton) findViewById(R.id.rb_type_section_3);
        rbTypeAll      = (RadioButton) findViewById(R.id.rb_type_all);
        rbTypeSingleXT = (RadioButton) findViewById(R.id.rb_type_single_x);
        rbTypeMultipleXT=(RadioButton) findViewById(R.id.rb_type_multiple_x);
        rbTypePDT      = (RadioButton) findViewById(R.id.rb_type_p_d);
        rbTypeYDLJT   = (RadioButton) findViewById(R.id.rb_type_y_d_lijie);
        rbTypeTLT      = (RadioButton) findViewById(R.id.rb_type_tingli);
        rbTypeZGT      = (RadioButton) findViewById(R.id.rb_type_zhuguan);
        rbTypeTKT      = (RadioButton) findViewById(R.id.rb_type_t_k);
        rbTypeWXTKT    = (RadioButton) findViewById(R.id.rb_type_wanxing);
        rbTypeEasyAll  = (RadioButton) findViewById(R.id.rb_type_easy_all);
        rbTypeEasy     = (RadioButton) findViewById(R.id.rb_type_easy);
        rbTypeHard     = (RadioButton) findViewById(R.id.rb_type_harder);
        rbTypeHardest  = (RadioButton) findViewById(R.id.rb_type_hardest);
        rbTypeFlagAll  = (RadioButton) findViewById(R.id.rb_type_flag_all);
        rbTypeFlagAS   = (RadioButton) findViewById(R.id.rb_type_a_s);
        rbTypeFlagYC   = (RadioButton) findViewById(R.id.rb_type_e_c);


        radios1 = new RadioButton[] { rbTypeYun, rbTypeMy };
        radios2 = new RadioButton[] { rbTypeSection1, rbTypeSection2, rbTypeSection3 };
        // The order here fixes which topicType code each button sends, so moving a button changes
        // the request. rbTypeTKT comes before rbTypeZGT, so they send 6 and 5.
        radios5 = new RadioButton[] { rbTypeAll, rbTypeSingleXT, rbTypeMultipleXT, rbTypePDT,  rbTypeYDLJT,
                rbTypeTLT, rbTypeTKT, rbTypeZGT , rbTypeWXTKT };
        // Index 0 is the unfiltered choice; the rest send topicLevel i - 1, so easy, harder and
        // hardest send 0, 1 and 2.
        radios6 = new RadioButton[] { rbTypeEasyAll, rbTypeEasy, rbTypeHard, rbTypeHardest };
        radios7 = new RadioButton[] { rbTypeFlagAll, rbTypeFlagAS, rbTypeFlagYC };


    }

    @Override
    protected void setValue() {

    }

    @Override
    protected void setListener() {
        rgStages.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }


    /**
     * Labels the stage buttons from listStage in order, tags each with its entity and checks only
     * the one whose stage id equals the default from getStatgeId. Entries beyond radios2.length
     * are ignored. Because getStageId maps by button position rather than by tag, the list order
     * has to line up with the x, c, g codes.
     */
    public void fillData(List<AllScreenResponseEntity.StageEntity> listStage) {
        String statgeId = getStatgeId();
        for (int i = 0; i < listStage.size(); i++) {
            AllScreenResponseEntity.StageEntity stageEntity = listStage.get(i);
            if (radios2.length > i){
                radios2[i].setText(stageEntity.getStageName());
                if (statgeId.equals(stageEntity.getStageId())){
                    radios2[i].setChecked(true);
                }else {
                    radios2[i].setChecked(false);
                }
                radios2[i].setTag(stageEntity);
            }
        }
        // With fewer stages than buttons the trailing buttons are hidden; two stages, for example,
        // hide radios2[2] only.
        if (listStage.size() < radios2.length){
            for (int i = 0; i < radios2.length - listStage.size(); i++) {
                radios2[listStage.size() + i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取默认选择的学段Id
     * @return
     */
    private String getStatgeId() {
        // The checks are substring tests on the whole grade-id string, so "1" also matches "10",
        // "11" and "12"; isHighStatge keeps those out of the first branch. Traced: "8" gives "c",
        // while "12" skips the first branch, matches none of 3 to 9 and gives "g".
        UserCenterBaseInfosModel userInfo = UserCenterControl.getInstance().getUserCenterEntity();
        String grafeIds = userInfo != null ? userInfo.getGradeIds() : "";
        String statgeId = "";
        if ((grafeIds.contains("1") || grafeIds.contains("2")) && !isHighStatge(grafeIds)){
            statgeId = "x";
        }else if (grafeIds.contains("3") || grafeIds.contains("4") || grafeIds.contains("5") || grafeIds.contains("6")){
            statgeId = "x";
        }else if (grafeIds.contains("7") || grafeIds.contains("8") || grafeIds.contains("9")){
            statgeId = "c";
        }else {
            statgeId = "g";
        }
        return statgeId;
    }
    private boolean isHighStatge(String grafeIds) {
        return grafeIds.contains("10") || grafeIds.contains("11") || grafeIds.contains("12");

    }

    /**
     * Returns the code at the position of the first checked stage button and falls back to "x"
     * when none is checked. The code comes from the stageId array, not from the entity stored in
     * the button's tag.
     */
    public String getStageId() {
        for (int i = 0; i < radios2.length; i++) {
            if (radios2[i].isChecked()){
                return stageId[i];
            }
        }
        return stageId[0];
    }

    /**
     * 返回所有选择项的数据，
     * @return
     */
    public String getData() {
        // Every entry is written as "key = value" plus a comma, the last one included, and
        // "filterType = 1" always comes first. With the first source, the multiple-choice topic
        // radios5[2] and the harder level radios6[2] checked, the result is "filterType =
        // 1,sourceId = 0,topicType = 102,topicLevel = 1,".
        StringBuilder sb = new StringBuilder();
        sb.append("filterType = 1").append(",");
        if (rbTypeYun.isChecked()){
            sb.append("sourceId = 0").append(",");
        }else if (rbTypeMy.isChecked()){
            // This branch reads the user id straight from the user record, so it needs a logged-in
            // user.
            sb.append("sourceId = " + UserCenterControl.getInstance().getUserCenterEntity().getUserId()).append(",");
        }else if (rbTypeCp.isChecked() && rbTypeCp.getVisibility() == View.VISIBLE){
            sb.append("sourceId = " + String.valueOf(getCpId())).append(",");
        }
        // Starts at 1 so the unfiltered first button adds nothing; each checked button after it
        // adds its own entry, and the level loop below works the same way.
        for (int i = 1; i < radios5.length; i++) {
            if (radios5[i].isChecked()){
                sb.append("topicType = " + topicType[i - 1]).append(",");
            }
        }
        for (int i = 1; i < radios6.length; i++) {
            if (radios6[i].isChecked()){
                sb.append("topicLevel = " + (i - 1)).append(",");
            }
        }
        return sb.toString();
    }
    /**
     * Repeats the lookup from setView and returns -1 when there is no user record, the user id is
     * not above zero, or no CpInfo is stored.
     */
    private int getCpId() {
        UserCenterBaseInfosModel userInfo = UserCenterControl.getInstance().getUserCenterEntity();
        if (userInfo != null) {
            int userId = userInfo.getUserId();
            if (userId > 0) {
                CpInfo cpInfo = CpInfo.fromPreference(getContext(), userId);
                if (cpInfo != null) {
                    return cpInfo.getCpId();
                }
            }
        }
        return -1;
    }

    /**
     * 设置筛选框内显示的默认值
     * @param sourceId
     */
    private void setChecked(int sourceId) {
        // -1 is excluded because getCpId uses it for no stored CpInfo. The extra button is checked
        // only while visible, and the other two source buttons are cleared by hand.
        if (sourceId != -1 && sourceId == getCpId()) {
            if (rbTypeCp.getVisibility() == View.VISIBLE) {
                rbTypeCp.setChecked(true);
                rbTypeYun.setChecked(false);
                rbTypeMy.setChecked(false);
            }
        }
    }
}
