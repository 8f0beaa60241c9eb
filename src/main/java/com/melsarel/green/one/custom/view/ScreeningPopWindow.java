/*
 * Shows a popup holding two tappable frames; tapping either shows a short toast naming that frame
 * and then closes the popup.
 */
package com.melsarel.green.one.custom.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.melsarel.green.one.R;

public class ScreeningPopWindow extends CustomPopupWindow implements View.OnClickListener {
    
    private ViewGroup screenChapterLay;
    
    private ViewGroup screenKnowledgeLay;
    
    /**
     * Only this constructor wires the click listeners, calling setView once the superclass has set
     * up the content view; the four-argument constructor on its own leaves both frames without
     * listeners.
     */
    public ScreeningPopWindow(Activity context, int layoutId) {
        this(context, layoutId, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setView();
    }
    
    public ScreeningPopWindow(Activity context, int layoutId, int width, int height) {
        super(context, layoutId, width, height);
    }
    
    private void setView() {
        View view = getContentView();
        // With no content view nothing is bound and both frame fields stay null.
        if (view != null) {
            screenChapterLay = (FrameLayout) view.findViewById(R.id.chapter_fl);
            screenChapterLay.setOnClickListener(this);
            screenKnowledgeLay = (FrameLayout) view.findViewById(R.id.knowledge_fl);
            screenKnowledgeLay.setOnClickListener(this);
        }
    }
    
    @Override
    public void onDismiss() {
        super.onDismiss();
    }
    
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.chapter_fl:
                Toast.makeText(getActivity(), "chapter_fl", Toast.LENGTH_SHORT)
                        .show();
                break;
            case R.id.knowledge_fl:
                Toast.makeText(getActivity(), "knowledge_fl",
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        // Runs after every click, whatever the id, so any click closes the popup.
        dismiss();
    }
    
}
