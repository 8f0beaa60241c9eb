/*
 * Offers twelve grade buttons in a full-screen popup and reports the one the user taps. The
 * constructor inflates the layout and then, in order, finds the buttons and tags them with grade
 * ids 1 to 12, collects them into gradeRbList and attaches this class as their click handler. It
 * then checks the first grade in the given list and shows only the rows for the school stages that
 * list contains. A tap checks that button alone, hands its id and label to the registered
 * OnGradeSelectListener and closes the popup. Callers can also use setGradeChecked to check
 * several grades at once.
 */
package com.melsarel.green.one.custom.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.melsarel.green.one.R;
import com.melsarel.green.one.entity.CourseEntity;
import com.melsarel.green.one.entity.GradeEntity;

import java.util.ArrayList;
import java.util.List;

public class TeacherGradeSelectPopupWindow extends PopupWindow implements
        View.OnClickListener {
    View parentView;

    private RadioButton rbGradeOne;

    private RadioButton rbGradeTwo;

    private RadioButton rbGradeThree;

    private RadioButton rbGradeFour;

    private RadioButton rbGradeFive;

    private RadioButton rbGradeSix;

    private RadioButton rbGradeSeven;

    private RadioButton rbGradeEight;

    private RadioButton rbGradeNine;

    private RadioButton rbSeniorOne;

    private RadioButton rbSeniorTwo;

    private RadioButton rbSeniorThree;
    
    private View lineOne;
    
    private View lineTwo;
    
    private View lineThree;
    
    private View lineFour;

    /**
     * Button order here matches the tags, so index i holds grade i + 1; setGradeChecked and
     * gradeSelected both walk this list.
     */
    private List<RadioButton> gradeRbList;    

    /**
     * Grades supplied by the caller, used only for the initial check and for deciding which rows
     * are visible.
     */
    private List<GradeEntity> gradeList;
    
    
    private OnGradeSelectListener listener;

    /**
     * Receives the tapped button's tag id and its visible text.
     */
    public interface OnGradeSelectListener {
        public void select(int gradeId, String gradeName);
    }

    /**
     * gradeList must be non-empty, because its first entry becomes the initial check; a null or
     * empty list throws here.
     */
    public TeacherGradeSelectPopupWindow(Context context, List<GradeEntity> gradeList) {
        super(context);
        this.gradeList = gradeList;
        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
        // A background is set so that, with focusable and outside touch enabled, the popup can
        // close on an outside touch or the back key.
        setBackgroundDrawable(new BitmapDrawable());

        setFocusable(true);
        setOutsideTouchable(true);

        parentView = View.inflate(context, R.layout.popupwidnow_grade_select, null);
        setContentView(parentView);

        // The order matters: setValue builds gradeRbList from the fields that setView assigns, and
        // the setGradeChecked call below iterates that list.
        setView(parentView);
        setValue();
        setListener();
        
        //默认选中年级列表中的第一个年级
        setGradeChecked(gradeList.get(0).getId(), null);
        
        setGradesVisible();
    }
    
    private void setView(View v) {
        rbGradeOne = (RadioButton) v.findViewById(R.id.rb_grade_one);
        rbGradeOne.setTag(1);
        rbGradeTwo = (RadioButton) v.findViewById(R.id.rb_grade_two);
        rbGradeTwo.setTag(2);
        rbGradeThree = (RadioButton) v.findViewById(R.id.rb_grade_three);
        rbGradeThree.setTag(3);
        rbGradeFour = (RadioButton) v.findViewById(R.id.rb_grade_four);
        rbGradeFour.setTag(4);
        rbGradeFive = (RadioButton) v.findViewById(R.id.rb_grade_five);
        rbGradeFive.setTag(5);
        rbGradeSix = (RadioButton) v.findViewById(R.id.rb_grade_six);
        rbGradeSix.setTag(6);
        rbGradeSeven = (RadioButton) v.findViewById(R.id.rb_grade_seven);
        rbGradeSeven.setTag(7);
        rbGradeEight = (RadioButton) v.findViewById(R.id.rb_grade_eight);
        rbGradeEight.setTag(8);
        rbGradeNine = (RadioButton) v.findViewById(R.id.rb_grade_nine);
        rbGradeNine.setTag(9);
        rbSeniorOne = (RadioButton) v.findViewById(R.id.rb_senior_one);
        rbSeniorOne.setTag(10);
        rbSeniorTwo = (RadioButton) v.findViewById(R.id.rb_senior_two);
        rbSeniorTwo.setTag(11);
        rbSeniorThree = (RadioButton) v.findViewById(R.id.rb_senior_three);
        rbSeniorThree.setTag(12);
        lineOne = v.findViewById(R.id.ll_line_one);
        lineTwo = v.findViewById(R.id.ll_line_two);
        lineThree = v.findViewById(R.id.ll_line_three);
        lineFour = v.findViewById(R.id.ll_line_four);
    }

    private void setValue() {
        gradeRbList = new ArrayList<RadioButton>();
        gradeRbList.add(rbGradeOne);
        gradeRbList.add(rbGradeTwo);
        gradeRbList.add(rbGradeThree);
        gradeRbList.add(rbGradeFour);
        gradeRbList.add(rbGradeFive);
        gradeRbList.add(rbGradeSix);
        gradeRbList.add(rbGradeSeven);
        gradeRbList.add(rbGradeEight);
        gradeRbList.add(rbGradeNine);
        gradeRbList.add(rbSeniorOne);
        gradeRbList.add(rbSeniorTwo);
        gradeRbList.add(rbSeniorThree);
    }
    
    /**
     * Sorts the ids into three ranges, 1 to 6, 7 to 9 and 10 to 12, and shows only the row layouts
     * for the ranges present, with primary grades showing both lineOne and lineTwo. Ids outside 1
     * to 12 set no flag. For ids {3, 8} the first three rows show and lineFour is hidden.
     */
    private void setGradesVisible(){
        boolean hasPrimary = false;
        boolean hasJunior = false;
        boolean hasSenior = false;
        for(int i=0; i<gradeList.size(); i++){
            if(gradeList.get(i).getId()>=1 && gradeList.get(i).getId()<=6){
                hasPrimary = true;
            }else if(gradeList.get(i).getId()>=7 && gradeList.get(i).getId()<=9){
                hasJunior = true;
            }else if(gradeList.get(i).getId()>=10 && gradeList.get(i).getId()<=12){
                hasSenior = true;
            }
        }
        
        if(hasPrimary){
            lineOne.setVisibility(View.VISIBLE);
            lineTwo.setVisibility(View.VISIBLE);
        }else{
            lineOne.setVisibility(View.GONE);
            lineTwo.setVisibility(View.GONE);
        }
        
        if(hasJunior){
            lineThree.setVisibility(View.VISIBLE);
        }else{
            lineThree.setVisibility(View.GONE);
        }
        
        if(hasSenior){
            lineFour.setVisibility(View.VISIBLE);
        }else{
            lineFour.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        rbGradeOne.setOnClickListener(this);
        rbGradeTwo.setOnClickListener(this);
        rbGradeThree.setOnClickListener(this);
        rbGradeFour.setOnClickListener(this);
        rbGradeFive.setOnClickListener(this);
        rbGradeSix.setOnClickListener(this);
        rbGradeSeven.setOnClickListener(this);
        rbGradeEight.setOnClickListener(this);
        rbGradeNine.setOnClickListener(this);
        rbSeniorOne.setOnClickListener(this);
        rbSeniorTwo.setOnClickListener(this);
        rbSeniorThree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_grade_one:
            case R.id.rb_grade_two:
            case R.id.rb_grade_three:
            case R.id.rb_grade_four:
            case R.id.rb_grade_five:
            case R.id.rb_grade_six:
            case R.id.rb_grade_seven:
            case R.id.rb_grade_eight:
            case R.id.rb_grade_nine:
            case R.id.rb_senior_one:
            case R.id.rb_senior_two:
            case R.id.rb_senior_three:
                gradeSelected(v.getId());
                break;
            default:
                break;
        }
    }

    /**
     * 根据传入的gradeId及已选课程的年级设置年级按钮的选中状态
     * @param gradeId
     * @param selectedCourses
     */
    public void setGradeChecked(int gradeId, List<CourseEntity> selectedCourses) {
        // Collects gradeId plus each selected course's grade without duplicates. For gradeId 7 and
        // courses in grades 7 and 10 the list becomes [7, 10], so the seventh-grade button and the
        // first senior button end up checked.
        List<Integer> grades = new ArrayList<Integer>();
        grades.add(gradeId);
        if(selectedCourses != null && selectedCourses.size() > 0){
            for(int i=0; i<selectedCourses.size(); i++){
                if(!grades.contains(selectedCourses.get(i).getGradeId())){
                    grades.add(selectedCourses.get(i).getGradeId());
                }
            }
        }
        
        for (int i = 0; i < gradeRbList.size(); i++) {
            // The tag is the Integer set in setView, so contains matches it by equals against the
            // boxed ids. Each button is set on its own, so several can end up checked together.
            if (grades.contains(gradeRbList.get(i).getTag())) {
                gradeRbList.get(i).setChecked(true);
            } else {
                gradeRbList.get(i).setChecked(false);
            }
        }
    }

    /**
     * set当前点击年级按钮的选中状态为true, 并传递当前选中的年级的id，名称
     * @param id
     */
    private void gradeSelected(int id) {
        // Fallback values used only if id matches no button; onClick passes only the twelve grade
        // ids, and each of those is in gradeRbList.
        int gradeId = 1;
        String gradeName = "一年级";
        for (int i = 0; i < gradeRbList.size(); i++) {
            if (gradeRbList.get(i).getId() == id) {
                // Every other button is unchecked, which also clears any multiple check left by
                // setGradeChecked.
                gradeRbList.get(i).setChecked(true);
                gradeId = (Integer) gradeRbList.get(i).getTag();
                gradeName = gradeRbList.get(i).getText().toString();
            } else {
                gradeRbList.get(i).setChecked(false);
            }
        }
        // With no listener registered the choice is only shown, and the popup still closes.
        if (listener != null) {
            listener.select(gradeId, gradeName);
        }
        dismiss();
    }

    /**
     * 设置年级更改监听器
     * @param l
     */
    public void setOnGradeSelectListener(OnGradeSelectListener l) {
        // Replaces any earlier listener; passing null stops the callback.
        listener = l;
    }
}
