/*
 * Lets the user pick files from a directory fragment and a stack of YunFileFragment pages, then
 * returns the picks to the caller. setValue adds a YunFileIncludeDirFragment whose source is
 * FROM_NING_DE when AppUtil.getCpDiskId is not -1, and FROM_SCHOOL_RES otherwise. Pages are found
 * by the tag "YunFileFragment" plus an index. The static yunFileFragmentIndex holds the top index
 * and YunFileIncludeDirFragment.strFileDir holds the current path; YunFileSearchActivity also
 * reads and changes both. Back pops one page or finishes, confirm returns mYunFileSelectedList
 * under "yunFileList", and onDestroy resets the statics.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.entity.YunFileEntity;
import com.melsarel.green.one.fragment.YunFileFragment;
import com.melsarel.green.one.fragment.YunFileIncludeDirFragment;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择云盘文件
 */
public class YunFileActivity extends BaseFragmentActivity implements View.OnClickListener{
    
    private static final String TAG_FUN_FILE_FRAGMENT = "YunFileFragment";
    private static final String TAG_FUN_FILE_INCLUDE_DIR_FRAGMENT = "YunFileIncludeDirFragment";
    
    private YunFileIncludeDirFragment fileIncludeDirFragment;
    /**
     * Static; set in setView, updated by showButtonState and nulled in onDestroy.
     */
    public static Button btnConfirm;
    
  //from，来源0:校本资源,1：宁德资源
    public static final int FROM_SCHOOL_RES = 0;
    public static final int FROM_NING_DE = 1;

    //lesson，备课辅导课资源,1：备课资源，2：授课指导课资源
    public static final int LESSON_NONE = 0;
    public static final int LESSON_PREPARE = 1;
    public static final int LESSON_GUIDE = 2;
    
    /**
     * Selection shared across screens: YunFileSearchActivity merges its picks into this list, and
     * onDestroy clears it so the next launch starts empty.
     */
    public static List<YunFileEntity> mYunFileSelectedList = new ArrayList<YunFileEntity>(); 
    
    /**
     * In onActivityResult, SEARCH_YUN_FILE_REQUEST_CODE only refreshes the button; any other code,
     * including SEARCH_SCREEN_FILE_REQUEST_CODE, is forwarded to the directory fragment.
     */
    public static final int SEARCH_YUN_FILE_REQUEST_CODE = 10;
    public static final int SEARCH_SCREEN_FILE_REQUEST_CODE = 11;
    
    /**
     * Index of the top page's tag. With the directory fragment hidden, 0 means the page tagged
     * "YunFileFragment0" is the only one on top of it.
     */
    public static int yunFileFragmentIndex = 0;
    
    @Override
    protected void loadLayout(Bundle savedInstanceState) {
        setContentView(R.layout.yun_file_main);
    }

    @Override
    protected void setView() {
        btnConfirm = (Button) generateFindViewById(R.id.btn_yun_file_done);
    }

    @Override
    protected void setValue() {
        tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
        tvTitleBarLeft.setText(getString(R.string.str_yun_course_file));
        
        tvTitleBarRight.setVisibility(View.VISIBLE);
        tvTitleBarRight.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        tvTitleBarRight.setText(R.string.str_screen_title);
        
        if(AppUtil.getCpDiskId(this) != -1){//如果cpdiskid不为-1  则备课辅导课宁德资源有数据，否则首次进入为校本资源
            fileIncludeDirFragment = YunFileIncludeDirFragment.newInstance(false, true, FROM_NING_DE, LESSON_NONE, true);
        }else{
            fileIncludeDirFragment = YunFileIncludeDirFragment.newInstance(false, true, FROM_SCHOOL_RES, LESSON_NONE, true);
        }
        // Added under its own tag, apart from the indexed page tags.
        getSupportFragmentManager().beginTransaction().add(R.id.yun_file_container,fileIncludeDirFragment,
                TAG_FUN_FILE_INCLUDE_DIR_FRAGMENT)
                .commit();
    }

    @Override
    protected void setListener() {
        btnConfirm.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yun_file_done:
                Intent data = new Intent();
                // Cast to ArrayList so putExtra takes it as Serializable; the cast holds because
                // the static list is built as an ArrayList.
                data.putExtra("yunFileList", (ArrayList) mYunFileSelectedList);
                setResult(RESULT_OK, data);
                this.finish();
                break;
            
            default:
                break;
        }
    }
    
    /**
     * With the directory fragment visible, back finishes. Otherwise, with index > 0 the last path
     * segment is cut (for example "/a/b" becomes "/a"), the top page is removed, page index-1 is
     * refreshed and shown, and the index drops by one. With index 0 the path is cleared, page 0 is
     * removed and the directory fragment is shown. When index > 0, strFileDir must contain "/", or
     * substring(0, -1) throws.
     */
    private void back(){
        if(fileIncludeDirFragment.isHidden()){
          //当页面有多个界面要退回时
            if(yunFileFragmentIndex > 0){
                YunFileIncludeDirFragment.strFileDir = YunFileIncludeDirFragment.strFileDir
                        .substring(0,YunFileIncludeDirFragment.strFileDir.lastIndexOf("/"));
                FileUtil.FileLogUtil.writeLogtoSdcard("YunFileActivity",
                        "YunFileIncludeDirFragment.strFileDir ====  "+YunFileIncludeDirFragment.strFileDir,true);
                
                YunFileFragment yunFileFragment = (YunFileFragment) YunFileActivity.this
                        .getSupportFragmentManager().findFragmentByTag(TAG_FUN_FILE_FRAGMENT+yunFileFragmentIndex);
                getSupportFragmentManager().beginTransaction().remove(yunFileFragment).commit();


                YunFileFragment fragment = (YunFileFragment) YunFileActivity.this.getSupportFragmentManager()
                        .findFragmentByTag(TAG_FUN_FILE_FRAGMENT + (yunFileFragmentIndex - 1));
                // The page about to be shown refreshes its check marks before it appears.
                fragment.yunFileListsetChecked();

                getSupportFragmentManager().beginTransaction().show(fragment).commit();

                yunFileFragmentIndex--;
            }else{
                //当前只有两个页面要退回时
                YunFileIncludeDirFragment.strFileDir = "";
                FileUtil.FileLogUtil.writeLogtoSdcard("YunFileActivity",
                        "YunFileIncludeDirFragment.strFileDir ====  "+YunFileIncludeDirFragment.strFileDir,true);

                YunFileFragment yunFileFragment = (YunFileFragment) YunFileActivity.this
                        .getSupportFragmentManager().findFragmentByTag(TAG_FUN_FILE_FRAGMENT+yunFileFragmentIndex);
                getSupportFragmentManager().beginTransaction().remove(yunFileFragment).commit();

                // The index is not changed here; it stays 0.
                fileIncludeDirFragment.yunFileListsetChecked();

                getSupportFragmentManager().beginTransaction().show(fileIncludeDirFragment).commit();
            }
        }else{
            finish();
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
    
    @Override
    protected void clickTitleBarRight() {
        // Passes the directory fragment's current from and lesson values so the filter screen
        // opens on them.
        Intent intent = new Intent(this,YunFileSelectedActivity.class);
        intent.putExtra("from", fileIncludeDirFragment.getFrom());
        intent.putExtra("lesson", fileIncludeDirFragment.getLesson());
        startActivityForResult(intent, SEARCH_SCREEN_FILE_REQUEST_CODE);
    }
    
    @Override
    protected void onDestroy() {
        // The statics outlive this instance, so they are reset here.
        super.onDestroy();
        btnConfirm = null;
        mYunFileSelectedList.clear();
        yunFileFragmentIndex = 0;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the visible screen: the top page when the directory fragment is hidden. At
        // that point a page tagged with the current index must exist.
        if(fileIncludeDirFragment.isHidden()){
            YunFileFragment fragment = (YunFileFragment) YunFileActivity.this.getSupportFragmentManager()
                    .findFragmentByTag(TAG_FUN_FILE_FRAGMENT + yunFileFragmentIndex);
            fragment.yunFileListsetChecked();
        }else{
            fileIncludeDirFragment.yunFileListsetChecked();
        }
    }
    
    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        BaseApplication.getInstance().hideKeyboard(this);
        // Removes the stacked YunFileFragments tagged 0 to index before the directory fragment
        // is shown again.
        hideYunFileFragment();
        // When the fragment is present it is shown again whatever request code came back.
        if(fileIncludeDirFragment != null){
            getSupportFragmentManager().beginTransaction().show(fileIncludeDirFragment).commit();
            // Search picks are already merged into the static list, so only the button count needs
            // updating.
            if(SEARCH_YUN_FILE_REQUEST_CODE == arg0){
                showButtonState();
            }else{
                fileIncludeDirFragment.onActivityResult(arg0, arg1, arg2);
            }
        }
    }
    
    /**
     * 隐藏所有yunfilefragment
     */
    private void hideYunFileFragment(){
        // Removes the tags 0 through index; for example, index 2 removes YunFileFragment0, 1 and
        // 2, and skips tags that are not found. The index then resets to 0.
        if(yunFileFragmentIndex >= 0){
            for (int i = 0; i <= yunFileFragmentIndex; i++) {
                YunFileFragment fragmentOne = (YunFileFragment) YunFileActivity.this
                        .getSupportFragmentManager().findFragmentByTag(TAG_FUN_FILE_FRAGMENT+i);
                if(fragmentOne != null){
                    getSupportFragmentManager().beginTransaction().remove(fragmentOne).commit();
                }
                
            }
            yunFileFragmentIndex = 0;
        }
    }

    /**
     * The button is enabled only when something is picked, and its label adds the count; 3 picks
     * give the confirm text followed by "(3)".
     */
    public  void showButtonState(){
        if (mYunFileSelectedList.size() > 0) {
            btnConfirm.setEnabled(true);
            btnConfirm.setText(getString(R.string.str_confirm) + "(" + mYunFileSelectedList.size() + ")");
        } else {
            btnConfirm.setEnabled(false);
            btnConfirm.setText(R.string.str_confirm);
        }
    }
}
