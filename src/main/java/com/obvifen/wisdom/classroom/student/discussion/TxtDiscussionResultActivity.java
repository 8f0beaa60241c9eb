/*
 * Shows a student team's discussion result as text, and for the "MIX" type also as an image loaded
 * from a URL. loadLayout, setView, setValue and setListener override hooks of the base activity.
 * setValue relies on the views that setView looks up, and it stores the intent extras in resultTxt
 * and resultImg. loadImage then uses resultImg both to load the picture and to build the full-size
 * viewer intent. The screen closes on a tap on the team name, on class finish, on a
 * discussion-over event, or on a dialog-close event whose finishFlag is set.
 */
package com.obvifen.wisdom.classroom.student.discussion;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obvifen.base.commons.StartActivityUtil;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.lib.event.DialogCloseEvent;
import com.obvifen.lib.event.DiscussionEvent;
import com.obvifen.lib.util.LibSystemInfo;
import com.obvifen.lib.view.activity.BaseInClassActivity;
import com.obvifen.wisdom.classroom.R;
import com.obvifen.wisdom.classroom.student.ShowBigImageActivity;
import com.obvifen.wisdom.classroom.view.RotationPhotoView.dto.PhotosDTO;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述     :讨论结果的文字显示界面
 *
 */

public class TxtDiscussionResultActivity extends BaseInClassActivity {
    /**
     * Extra keys read by setValue. A caller must always supply the type extra, because setValue
     * calls equals on it directly.
     */
    public static final String INTENT_KEY_DISCUSSION_CONTENT = "discussionContent";
    public static final String INTENT_KEY_DISCUSSION_IMAGE_PATH = "imagePath";
    public static final String INTENT_KEY_DISCUSSION_TYPE = "type";
    public static final String INTENT_KEY_TEAM_NAME = "teamName";

    AppCompatTextView teamNameTv;
    AppCompatTextView discussionResultTv;
    AppCompatImageView discussionResultIv;

    /**
     * An empty string means "not supplied": setValue resets both fields to "" before reading the
     * extras, so a missing extra leaves "" rather than null.
     */
    private String resultImg;
    private String resultTxt;
    private String type;

    @Override
    public void loadLayout() {
        // Both branches inflate the same layout. Only the requested orientation differs: sensor
        // landscape on tablets and sensor portrait otherwise.
        if (isTablet()) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
            setContentView(R.layout.activity_discussion_result_detail);
        } else {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            setContentView(R.layout.activity_discussion_result_detail);

        }
    }

    @Override
    public void setView() {
        teamNameTv = (AppCompatTextView) findViewById(R.id.team_name_tv);
        discussionResultTv = (AppCompatTextView) findViewById(R.id.discussion_result_tv);
        discussionResultIv = (AppCompatImageView) findViewById(R.id.discussion_result_iv);

    }

    @Override
    public void setValue() {
        resultImg = "";
        resultTxt = "";
        type = getIntent().getStringExtra(INTENT_KEY_DISCUSSION_TYPE);
        if (getIntent().hasExtra(INTENT_KEY_TEAM_NAME)) {
            teamNameTv.setText(getIntent().getStringExtra(INTENT_KEY_TEAM_NAME));
        }


        if (getIntent().hasExtra(INTENT_KEY_DISCUSSION_CONTENT)) {
            resultTxt = getIntent().getStringExtra(INTENT_KEY_DISCUSSION_CONTENT);
        }
        if (getIntent().hasExtra(INTENT_KEY_DISCUSSION_IMAGE_PATH)) {
            resultImg = getIntent().getStringExtra(INTENT_KEY_DISCUSSION_IMAGE_PATH);
        }
        // MIX shows anything only when both text and image path are non-empty. For example, MIX
        // with text "A" and image "" leaves the views as inflated. Any other type shows the text
        // and hides the image view. An empty text there leaves the image view in its layout state.
        if (type.equals("MIX")) {
            if (!resultImg.equals("") && !resultTxt.equals("")) {
                discussionResultTv.setText(resultTxt);
                loadImage();
            }
        } else {
            if (!resultTxt.equals("")) {
                discussionResultTv.setText(resultTxt);
                discussionResultIv.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Makes the image view visible, then loads the URL built from resultImg, scaled with
     * fitCenter. On success, a tap opens the large viewer. On failure, a tap runs this whole
     * method again as a retry.
     */
    public void loadImage() {
        discussionResultIv.setVisibility(View.VISIBLE);
        Glide.with(this).load(LibSystemInfo.getLanDownloadUrl(getApplicationContext(), resultImg))
                .fitCenter()
                .error(R.drawable.loading_fail_pic)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // The loaded drawable is set as the view's background rather than its
                        // image source.
                        discussionResultIv.setBackgroundDrawable(resource);
                        discussionResultIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The viewer receives the same URL that was loaded, as a
                                // single-item list passed to PhotosDTO together with 0.
                                List<String> path = new ArrayList<String>();
                                path.add(LibSystemInfo.getLanDownloadUrl(getApplicationContext(), resultImg));
                                PhotosDTO dto = new PhotosDTO(0, path);
                                Intent intent = new Intent(getApplicationContext(), ShowBigImageActivity.class);
                                // NEW_TASK is needed because the intent is started from the
                                // application context rather than from an activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("photoDTO", dto);
                                StartActivityUtil.startActivity(getApplicationContext(), intent);
                            }
                        });


                    }

                    @Override
                    public void onLoadFailed(java.lang.Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // This replaces any earlier click listener, so after a failed load a tap
                        // retries instead of opening the viewer.
                        discussionResultIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadImage();
                            }
                        });
                    }
                });
    }


    @Override
    public void setListener() {
        // Tapping the team name is the screen's own way to close.
        teamNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void onClassFinish() {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DiscussionEvent.OverEvent event) {
        // Shows a short toast before closing, so the student sees why the screen went away.
        ToastUtil.ToastLengthShort(this, "讨论结束");
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DialogCloseEvent event) {
        // Closes only when the event's finishFlag is true; otherwise the event is ignored here.
        if (event.finishFlag) {
            finish();
        }
    }

}
