/*
 * Filter screen that chooses a source (from) and a lesson type and returns them to the caller. It
 * starts from the intent's from and lesson values (defaults 1 and 0) and hides one source button
 * depending on the disk ids. showLesson and the change listener keep from and lesson in step with
 * the radio groups. Confirm returns both values under FROM and LESSON with RESULT_OK; the
 * title-left button finishes after one second without setting a result.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.utils.AppUtil;

public class YunFileSelectedActivity extends BaseFragmentActivity{
    
  public static final int FINISH = 0x0a;
    
    private static final String TAG = YunFileSelectedActivity.class.getSimpleName();
    
    private RadioGroup rgFrom;
    private RadioGroup rgClassification;
    private Button btnConfirm;
    //from，来源0:校本资源,1：宁德资源
    public static final String FROM = "from";
    /**
     * These initial values are overwritten in setValue.
     */
    private int from = 0;
    
    //lesson，备课辅导课资源,1：备课资源，2：授课指导课资源
    public static final String LESSON = "lesson";
    private int lesson = 1;
    
    @Override
    protected void loadLayout(Bundle savedInstanceState) {
        setContentView(R.layout.yun_file_selected_main);
    }

    @Override
    protected void setView() {
        rgFrom = (RadioGroup) findViewById(R.id.rg_from);
        rgClassification = (RadioGroup) findViewById(R.id.rg_courseware_classification);
        btnConfirm = (Button) findViewById(R.id.btn_yun_file_done);
    }

    @Override
    protected void setValue() {
        tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
        tvTitleBarLeft.setText(getString(R.string.str_screen_title));
        
        tvTitleBarRight.setVisibility(View.GONE);

        // The checks run in order, so at most one source button is hidden: rb_school_res when the
        // disk id is 0, otherwise rb_ningde when getCpDiskId is -1.
        if(BaseApplication.getInstance().getYunFileDiskId() == 0){
            findViewById(R.id.rb_school_res).setVisibility(View.GONE);
        }else if(AppUtil.getCpDiskId(this) == -1){
            findViewById(R.id.rb_ningde).setVisibility(View.GONE);
        }
        
        from = getIntent().getIntExtra("from", 1);
        // A missing lesson gives 0, which showLesson turns into 1 whenever from is not 0.
        lesson = getIntent().getIntExtra("lesson", 0);
        
        showLesson();
    }

    @Override
    protected void setListener() {
        rgFrom.setOnCheckedChangeListener(new WidgetOnCheckChangeListener());
        rgClassification.setOnCheckedChangeListener(new WidgetOnCheckChangeListener());
        btnConfirm.setOnClickListener(new WidgetOnClickListener());
    }
    
    private class WidgetOnCheckChangeListener implements RadioGroup.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Checked ids that match no case leave from and lesson unchanged.
            if(group.getId() == R.id.rg_from){
             // from，来源0:校本资源,1：宁德资源
                if(checkedId == R.id.rb_school_res){
                    from = 0;
                    showLesson();
                }else if(checkedId == R.id.rb_ningde){
                    from = 1;
                    showLesson();
                }
            }else if(group.getId() == R.id.rg_courseware_classification){
                if(checkedId == R.id.rb_prepare_lesson){//备课资源
                    lesson = 1;
                }else if(checkedId == R.id.rb_guide_lesson){
                    lesson = 2;
                }
            }
        }
    }
    
    /**
     * With from 0 the lesson group is hidden. Otherwise it is shown and lesson is clamped: values
     * up to 1 become 1 and select the prepare button, and larger values select the guide button.
     * For example, lesson 0 becomes 1.
     */
    private void showLesson(){
        if(from == 0){
            findViewById(R.id.rl_dif_classes).setVisibility(View.GONE);
            ((RadioButton) findViewById(R.id.rb_school_res)).setChecked(true);
            ((RadioButton) findViewById(R.id.rb_ningde)).setChecked(false);
        }else{
            findViewById(R.id.rl_dif_classes).setVisibility(View.VISIBLE);
            ((RadioButton) findViewById(R.id.rb_school_res)).setChecked(false);
            ((RadioButton) findViewById(R.id.rb_ningde)).setChecked(true);
            if(lesson <= 1){
                lesson = 1;
                ((RadioButton) findViewById(R.id.rb_prepare_lesson)).setChecked(true);
                ((RadioButton) findViewById(R.id.rb_guide_lesson)).setChecked(false);
            }else{
                ((RadioButton) findViewById(R.id.rb_prepare_lesson)).setChecked(false);
                ((RadioButton) findViewById(R.id.rb_guide_lesson)).setChecked(true);
            }
        }
    }
    
    private class WidgetOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Logs the values that are about to be returned.
            FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"lesson === "+lesson+"   from === "+from,true);
            Intent intent = new Intent();
            intent.setClass(YunFileSelectedActivity.this, YunFileActivity.class);
            intent.putExtra(FROM, from);
            intent.putExtra(LESSON, lesson);
            //设置返回码和返回携带的数据     
            setResult(RESULT_OK, intent); 
            finish();
        }
    }
    
    private Handler mHalndler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case FINISH:
                finish();
                break;
            default:
                break;
            }
        };
    };

    @Override
    protected void clickTitleBarLeft() {
      //隐藏键盘
        BaseApplication.getInstance().hideKeyboard(this);
        // No result is set on this path, so the caller gets RESULT_CANCELED once the delayed
        // FINISH runs.
        mHalndler.sendEmptyMessageDelayed(FINISH, 1000L);
    }
}
