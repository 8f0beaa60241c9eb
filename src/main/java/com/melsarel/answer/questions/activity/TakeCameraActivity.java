/*
 * Camera screen that shows a live preview, takes or picks a photo and sends the image on according
 * to how the screen was opened. The entry mode from CommonUtils.getStartCameraActivityFrom (1 to
 * 4) and the "from" extra decide which controls are hidden. They also decide where the image goes:
 * back to the caller through setResult, out as an ACTION_SEND_PIC broadcast, or into
 * TakeCameraControl's crop step. A crop result, code 105, is then sent to teacher chat, IM chat or
 * network search. The camera is opened on a new thread with this activity as CamOpenOverCallback,
 * and cameraHasOpened starts the preview. Every lifecycle exit stops the shared CameraInterface,
 * and an ACTION_FINISH broadcast closes the screen.
 */
package com.melsarel.answer.questions.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.base.BaseCompatActivity;
import com.melsarel.answer.questions.control.TakeCameraControl;
import com.melsarel.answer.questions.utils.CommonUtils;
import com.melsarel.answer.questions.utils.DisplayUtil;
import com.melsarel.green.one.lib.util.component.ToastUtil;
import com.melsarel.answer.questions.view.camera.CameraInterface;
import com.melsarel.answer.questions.view.camera.CameraSurfaceView;

import java.io.File;

public class TakeCameraActivity extends BaseCompatActivity implements CameraInterface.CamOpenOverCallback{
    private            LinearLayout        llyTakeFromGrally;
    private            ImageView           imgTakeFromGrally;
    private            ImageView           imgTakeFromFromCamera;
    private            ImageView           imgCancle;
    private            FrameLayout         frameLayout;
    private            ImageView           btnTakePhoto;
    private            float               previewRate;
    private            CameraInterface     mCameraInterface;
    private            CameraSurfaceView   cameraSurfaceView;
    private            WidgetOnClickListener listener;
    /**
     * Action used by chatWithTeacher's broadcast; receivers listening for the picture must filter
     * on this exact string.
     */
    public static      String              ACTION_SEND_PIC="com.melsarel.answer.question.action_send_pic";
    /**
     * Caller tag read from the intent in setValue; "from_weike" also makes getPhotoSuccessed
     * return the photo without cropping.
     */
    private            String              from;
    TextView tvTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If any setup step throws, the activity finishes and returns before the receiver is
        // registered.
        try{
            setContentView(R.layout.take_camera);
            setView();
            setValue();
            setListener();
        }catch (Exception e){
            e.printStackTrace();
            finish();
            return;
        }
        IntentFilter intentFilter = new IntentFilter("com.melsarel.answer.questions.ACTION_FINISH");
        registerReceiver(mFinishReceiver, intentFilter);
    }

    private void setView() {
        llyTakeFromGrally   	 = (LinearLayout)         findViewById(R.id.lly_image_from_grally);
        imgTakeFromGrally        = (ImageView)            findViewById(R.id.img_take_from_grally);
        imgTakeFromFromCamera    = (ImageView)            findViewById(R.id.img_take_from_camera);
        imgCancle   		     =(ImageView)             findViewById(R.id.img_cancle);
        frameLayout    		     =(FrameLayout)           findViewById(R.id.frame_layout);
        btnTakePhoto  		     =(ImageView)             findViewById(R.id.btn_take_photo);
        cameraSurfaceView        = (CameraSurfaceView)    findViewById(R.id.camera_surfaceview);
        tvTip                    =(TextView)              findViewById(R.id.textView);
    }

    private void setValue() {
        setTopTitle(R.string.str_answer_question);
        // Mode rules: 1 and 4 hide the tip, 2 hides the gallery option and the tip, and 3 hides
        // only the gallery option.
        if(CommonUtils.getStartCameraActivityFrom(this)==1||CommonUtils.getStartCameraActivityFrom(this)==4){
            tvTip.setVisibility(View.GONE);
        }
        if(CommonUtils.getStartCameraActivityFrom(this)==2){
            llyTakeFromGrally.setVisibility(View.GONE);
            tvTip.setVisibility(View.GONE);
        }
        if(CommonUtils.getStartCameraActivityFrom(this)==3){
            //隐藏从相册中选择选项
            llyTakeFromGrally.setVisibility(View.GONE);
        }
        if(getIntent()!=null){
            //从微课详情提问，不能选择图片
            from = getIntent().getStringExtra("from");
            // For "from_weike" or "IMChatActivity" callers, the gallery option and the tip are
            // hidden whatever the mode.
            if(!TextUtils.isEmpty(from)&&(from.equals("from_weike")||from.equals("IMChatActivity"))) {
                llyTakeFromGrally.setVisibility(View.GONE);
                tvTip.setVisibility(View.GONE);
            }
        }
        // One CameraInterface instance is used for opening, preview, capture and every stop call.
        mCameraInterface = CameraInterface.getInstance();
        setLayoutParams();
        perTakePhoto();
    }

    private void setLayoutParams() {
        if(cameraSurfaceView!=null){
            ViewGroup.LayoutParams params=cameraSurfaceView.getLayoutParams();
            Point       p=DisplayUtil.getScreenMetrics(this);
            // The preview width leaves 120dp for the side controls. If dip2px scales by density, a
            // 1080-px-wide screen at density 3 gives 1080 − 360 = 720 px, and the height is the
            // full screen.
            params.width=p.x-DisplayUtil.dip2px(this,120);
            params.height=p.y;
            // Stored for cameraHasOpened, which passes its reciprocal to the preview.
            previewRate=DisplayUtil.getScreenRate(this);
            cameraSurfaceView.setLayoutParams(params);
        }
    }

    private void setListener() {
        listener = new WidgetOnClickListener();
        imgTakeFromGrally.setOnClickListener(listener);
        imgTakeFromFromCamera.setOnClickListener(listener);
        imgCancle.setOnClickListener(listener);
        cameraSurfaceView.setOnClickListener(listener);
        btnTakePhoto.setOnClickListener(listener);
    }

    @Override
    public void cameraHasOpened() {
        SurfaceHolder holder = cameraSurfaceView.getSurfaceHolder();
        // The preview scale is the inverse of the screen rate; for example, a rate of 1.5 gives
        // 1/1.5 ≈ 0.667.
        mCameraInterface.doStartPreview(holder, 1.0F / previewRate);
    }


    /**
     * 在子线程中打开相机
     */
    private void perTakePhoto() {
        // Opening the camera on a separate thread keeps the UI thread free; the open completes
        // through the CamOpenOverCallback passed to doOpenCamera.
        Thread openThread = new Thread() {
            @Override
            public void run() {
                mCameraInterface.doOpenCamera(TakeCameraActivity.this);
            }
        };
        openThread.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data!=null){
            // 106 is the request code given to CommonUtils.pickImage; the picked image's Uri goes
            // to the crop step, and a null Uri only shows a toast.
            if (requestCode == 106&& resultCode==RESULT_OK){
                if(data.getData()!=null){
                    TakeCameraControl takeCameraControl = new TakeCameraControl();
                    takeCameraControl.beginCrop(this, data.getData());
                }else{
                    ToastUtil.ToastLengthLong(this, getString(R.string.str_select_pic_failed));
                }
            }else if(resultCode==105){
                    if(CommonUtils.getStartCameraActivityFrom(this)==1){
                        //发送图片给老师
                        chatWithTeacher(data);
                    }else if(CommonUtils.getStartCameraActivityFrom(this)==4){
                        IMChatCamera(data);
                    }else{
                        searchNetWorkAnswer(data);
                    }
            }
        }
    }

    private void chatWithTeacher(Intent result) {
        Log.i("TakeCameraActivity", "chatWithTeacher ==== ");
        Intent intent=new Intent();
        intent.setAction(ACTION_SEND_PIC);
        // This path uses the "IMAGE_PATH" key, while searchNetWorkAnswer reads the lowercase
        // "image_path" and "image_search_id" keys.
        intent.putExtra("IMAGE_PATH", result.getStringExtra("IMAGE_PATH"));
        sendBroadcast(intent);
        finish();
    }

    private void IMChatCamera(Intent result) {
        Intent intent=new Intent();
        intent.putExtra("IMAGE_PATH", result.getStringExtra("IMAGE_PATH"));
        setResult(RESULT_OK,intent);
        finish();
    }

    private void searchNetWorkAnswer(Intent data) {
        // Falls back to 0 when the extra is absent.
        long imgSearchId = data.getLongExtra("image_search_id", 0);
        String  realPath = data.getStringExtra("image_path");
        Intent intent = new Intent();
        intent.putExtra("image_search_id", imgSearchId);
        intent.putExtra("image_path", realPath);
        intent.setClass(this, SearchNetWorkActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mCameraInterface!=null){
            // The camera is stopped before it is reopened. On first launch onResume follows
            // onCreate, so the open started in setValue is stopped here and a second one is
            // started.
            mCameraInterface.doStopCamera();
        }
        setLayoutParams();
        perTakePhoto();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mCameraInterface!=null){
            mCameraInterface.doStopCamera();
        }
        // Unregistering is wrapped in a try/catch because the receiver is not registered when
        // onCreate returned early.
        try{
            unregisterReceiver(mFinishReceiver);
        }catch (Exception e){

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mCameraInterface!=null){
            mCameraInterface.doStopCamera();
        }
    }

    @Override
    protected void onBack() {
        // onBack is BaseCompatActivity's back hook; the camera is released here too.
        super.onBack();
        if(mCameraInterface!=null){
            mCameraInterface.doStopCamera();
        }
    }

    /**
     * 相关View点击事件
     *
     */
    private class WidgetOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v == imgTakeFromGrally) {
                // Choosing the gallery re-enables the camera button in case a capture left it
                // disabled.
                imgTakeFromFromCamera.setEnabled(true);
                CommonUtils.pickImage(TakeCameraActivity.this, 106);
            }else if (v ==imgTakeFromFromCamera){
                // The button stays disabled during capture so it cannot trigger twice, and
                // getPhotoSuccessed re-enables it only in its crop branch.
                imgTakeFromFromCamera.setEnabled(false);
                 mCameraInterface.doTakePicture(mGetPhotoSuccessedCallback);
            }else if(v==imgCancle){
                finish();
            }
        }
    }

    GetPhotoSuccessedCallback mGetPhotoSuccessedCallback=new GetPhotoSuccessedCallback() {
        @Override
        public void getPhotoSuccessed(String filePath) {
            // In mode 2, or for a "from_weike" caller, the raw photo path is returned to the
            // caller without cropping; mode 3 below does the same.
            if(CommonUtils.getStartCameraActivityFrom(TakeCameraActivity.this)==2||(!TextUtils.isEmpty(from)&&from.equals("from_weike"))){
                Intent intent=new Intent();
                intent.putExtra("IMAGE_PATH", filePath);
                setResult(RESULT_OK, intent);
                finish();
            }else if(CommonUtils.getStartCameraActivityFrom(TakeCameraActivity.this)==3){
                Intent intent=new Intent();
                intent.putExtra("IMAGE_PATH", filePath);
                setResult(RESULT_OK, intent);
                finish();
            }else{
                imgTakeFromFromCamera.setEnabled(true);
                // An empty path skips the crop, but the camera button has already been re-enabled.
                if(!TextUtils.isEmpty(filePath)){
                    TakeCameraControl takeCameraControl = new TakeCameraControl();
                    takeCameraControl.beginCrop(TakeCameraActivity.this, Uri.fromFile(new File(filePath)));
                }
            }
        }
    };

    public interface GetPhotoSuccessedCallback {
        void getPhotoSuccessed(String filePath);
    }

    private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the IntentFilter only admits ACTION_FINISH.
            if ("com.melsarel.answer.questions.ACTION_FINISH".equals(intent.getAction())) {
                TakeCameraActivity.this.finish();
            }
        }
    };


    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // onSaveInstance is an empty hook for subclasses, called after the framework state is
        // saved.
        onSaveInstance(bundle);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedBundle) {
        // The framework's onRestoreInstanceState is reached only through onRestoreInstance, so an
        // override of onRestoreInstance must call super to keep view state restored.
        onRestoreInstance(savedBundle);
    }

    protected void onRestoreInstance(Bundle savedBundle) {
        super.onRestoreInstanceState(savedBundle);
    }

    protected void onSaveInstance(Bundle bundle) {

    }
}
