/*
 * Search screen for picking files. It puts a YunFileIncludeDirFragment in search mode, using the
 * from and lesson values in the intent (defaults 1 and 0). It moves through pages with the same
 * statics as YunFileActivity, yunFileFragmentIndex and YunFileIncludeDirFragment.strFileDir, and
 * keeps its own picks in mYunFileSearchSelectedList. Confirm merges those picks into
 * YunFileActivity.mYunFileSelectedList without duplicates and returns RESULT_OK with no data.
 * Leaving through back clears the picks and finishes after a one-second delay.
 */
package com.melsarel.green.one.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.entity.YunFileEntity;
import com.melsarel.green.one.fragment.YunFileFragment;
import com.melsarel.green.one.fragment.YunFileIncludeDirFragment;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.LLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 选择云盘文件
 */
public class YunFileSearchActivity extends BaseFragmentActivity{
    
    private static final String TAG_FUN_FILE_FRAGMENT = "YunFileFragment";
    private static final String TAG_FUN_FILE_INCLUDE_DIR_FRAGMENT = "YunFileIncludeDirFragment";
    
    private YunFileIncludeDirFragment fileIncludeDirFragment;
    /**
     * A static separate from YunFileActivity.btnConfirm, set in setView.
     */
    public static Button btnConfirm;
    
    /**
     * Picks made during search. On confirm they are merged into
     * YunFileActivity.mYunFileSelectedList and this list is cleared, as it is when back leaves the
     * screen, so the next search starts empty.
     */
    public static List<YunFileEntity> mYunFileSearchSelectedList = new ArrayList<YunFileEntity>(); 
    
    private static final String TAG = YunFileSearchActivity.class.getSimpleName();
    
    /**
     * Stay 0 if there is no intent; otherwise they take the extras or their defaults.
     */
    int from;
    int lesson;//备课辅导课资源,1：备课资源，2：授课指导课资源
    
    @Override
    protected void loadLayout(Bundle savedInstanceState) {
        setContentView(R.layout.yun_file_search_main);
    }

    @Override
    protected void setView() {
        btnConfirm = (Button) generateFindViewById(R.id.btn_yun_file_done);
    }

    @Override
    protected void setValue() {
        
        tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
        tvTitleBarLeft.setText(getString(R.string.str_search));
        
        if(getIntent() != null){
            from = getIntent().getIntExtra("from", 1);
            lesson = getIntent().getIntExtra("lesson", 0);
        }
        
        FileUtil.FileLogUtil.writeLogtoSdcard("YunFileSearchActivity", "from === "+from+"   lesson ==== "+lesson,true);
        // The mode flags passed here differ from the ones YunFileActivity passes.
        fileIncludeDirFragment = YunFileIncludeDirFragment.newInstance(true, false, from, lesson, false);
        getSupportFragmentManager().beginTransaction().add(R.id.yun_file_container,fileIncludeDirFragment,
                TAG_FUN_FILE_INCLUDE_DIR_FRAGMENT)
                .commit();
    }

    @Override
    protected void setListener() {
        btnConfirm.setOnClickListener(new WidgetOnClickListener());
    }
    
    private class WidgetOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // With nothing picked the tap does nothing and the screen stays open.
            if(mYunFileSearchSelectedList.size() > 0){
                YunFileActivity.mYunFileSelectedList.addAll(mYunFileSearchSelectedList);
                
                // Duplicates are removed through a HashSet, so this depends on YunFileEntity
                // equals and hashCode. The merged order follows the set's iteration, not the order
                // of picking; for example, [A,B] plus [B,C] gives A, B and C in some order.
                HashSet<YunFileEntity> h = new HashSet<YunFileEntity>(YunFileActivity.mYunFileSelectedList);
                
                YunFileActivity.mYunFileSelectedList.clear();
                YunFileActivity.mYunFileSelectedList.addAll(h);
                mYunFileSearchSelectedList.clear();
                // No intent data; the caller reads the merged static list instead.
                setResult(RESULT_OK);
                finish();
            }
            
        }
    }
    
    public static final int FINISH = 0x0a;
    /**
     * Bound to the main thread; FINISH clears the search picks and then finishes.
     */
    private Handler mHalndler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case FINISH:
                mYunFileSearchSelectedList.clear();
                finish();
                break;
            default:
                break;
            }
        };
    };
    
    /**
     * Follows the same page-stack steps as YunFileActivity.back, with three differences: it hides
     * the keyboard on every path, it shows the directory fragment when page index-1 is not found,
     * and from the top level it finishes through the delayed FINISH message.
     */
    private void back(){
        if(fileIncludeDirFragment.isHidden()){
          //当页面有多个界面要退回时
            if(YunFileActivity.yunFileFragmentIndex > 0){
                YunFileIncludeDirFragment.strFileDir = YunFileIncludeDirFragment.strFileDir
                        .substring(0,YunFileIncludeDirFragment.strFileDir.lastIndexOf("/"));
                FileUtil.FileLogUtil.writeLogtoSdcard("YunFileSearchActivity",
                        "YunFileIncludeDirFragment.strFileDir ====  "+YunFileIncludeDirFragment.strFileDir,true);
              //隐藏键盘
                BaseApplication.getInstance().hideKeyboard(this);
                
                YunFileFragment fileFragment = (YunFileFragment) YunFileSearchActivity.this
                        .getSupportFragmentManager().findFragmentByTag(TAG_FUN_FILE_FRAGMENT+YunFileActivity.yunFileFragmentIndex);
                getSupportFragmentManager().beginTransaction().remove(fileFragment).commit();
                
                LLog.e(TAG, fileFragment.toString()+", "+YunFileActivity.yunFileFragmentIndex);

                YunFileFragment fileFragmentNext = (YunFileFragment) YunFileSearchActivity.this
                        .getSupportFragmentManager().findFragmentByTag(TAG_FUN_FILE_FRAGMENT+(YunFileActivity.yunFileFragmentIndex-1));
                // For example, at index 1 with no "YunFileFragment0" tag found, the directory
                // fragment is shown instead.
                if(fileFragmentNext == null){
                    getSupportFragmentManager().beginTransaction().show(fileIncludeDirFragment).commit();
                }else{
                    getSupportFragmentManager().beginTransaction().show(fileFragmentNext).commit();
                }

                YunFileActivity.yunFileFragmentIndex--;

            }else{
                //当前只有两个页面要退回时
                YunFileIncludeDirFragment.strFileDir = "";
                FileUtil.FileLogUtil.writeLogtoSdcard("YunFileSearchActivity",
                        "YunFileIncludeDirFragment.strFileDir ====  "+YunFileIncludeDirFragment.strFileDir,true);
                
                //隐藏键盘
                BaseApplication.getInstance().hideKeyboard(this);

                YunFileFragment yunFileFragment = (YunFileFragment) YunFileSearchActivity.this
                        .getSupportFragmentManager().findFragmentByTag(TAG_FUN_FILE_FRAGMENT+YunFileActivity.yunFileFragmentIndex);
                getSupportFragmentManager().beginTransaction().remove(yunFileFragment).commit();
                

                getSupportFragmentManager().beginTransaction().show(fileIncludeDirFragment).commit();
            }
        }else{
            //隐藏键盘
            BaseApplication.getInstance().hideKeyboard(this);
            // The keyboard is hidden first and the finish comes 1000 ms later; each call queues
            // one more FINISH message.
            mHalndler.sendEmptyMessageDelayed(FINISH, 1000L);
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }
    
    @Override
    protected void clickTitleBarLeft() {
        back();
    }
}
