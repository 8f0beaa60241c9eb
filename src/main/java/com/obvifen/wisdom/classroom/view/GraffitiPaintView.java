/*
 * Combines a GraffitiView canvas with three tool buttons, draw, eraser and clean, inflated from a
 * layout into this view. A click first deselects all three, then selects the clicked one and
 * either switches the canvas to pen style or small eraser style, or clears it. Clean also empties
 * the canvas paint stack and calls the listener registered through setOnPaintListener. getGraffiti
 * saves what the canvas shows as a JPEG file and returns its path.
 */
package com.obvifen.wisdom.classroom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvifen.base.commons.BitmapUtils;
import com.obvifen.base.commons.FileManager;
import com.obvifen.wisdom.classroom.R;
import com.obvifen.wisdom.classroom.view.graffiti.GraffitiView;

import java.io.File;

/**
 *
 * 描述:画笔
 */
public class GraffitiPaintView extends RelativeLayout implements View.OnClickListener{
    private AppCompatImageView imgDraw,imgEraser,imgClean;
    private GraffitiView graffitiView;
    private GraffitiView.OnPaintListener onPaintListener;
    public GraffitiPaintView(Context context) {
        super(context);
        init(context);
    }

    public GraffitiPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GraffitiPaintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    private void init(Context context){
        // Inflating with this as root attaches the layout here, and setView finds the children
        // through the returned view.
        View view= LayoutInflater.from(context).inflate(R.layout.canvas_draw,this);
        setView(view);
        setValue();
        setListener();
    }
    private void setView(View view){
        graffitiView=view.findViewById(R.id.graffiti_view);
        imgDraw=view.findViewById(R.id.img_draw);
        imgEraser=view.findViewById(R.id.img_eraser);
        imgClean=view.findViewById(R.id.img_clean);
    }

    private void setValue(){
        // Draw is the starting tool.
        imgDraw.setSelected(true);
    }

    private void setListener(){
        imgDraw.setOnClickListener(this);
        imgEraser.setOnClickListener(this);
        imgClean.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Deselecting first keeps at most one tool button selected after each click.
        clearSelected();
        if(v.getId()==R.id.img_draw){
            imgDraw.setSelected(true);
            graffitiView.setEraserMode(false);
            graffitiView.setPenTuyuanStyle();
        }
        if(v.getId()==R.id.img_eraser){
            imgEraser.setSelected(true);
            graffitiView.setSmallEraserStyle();
        }
        if(v.getId()==R.id.img_clean){
            imgClean.setSelected(true);
            graffitiView.setEraserMode(false);
            graffitiView.clearAll();
            // Clearing also empties the paint stack; the listener's clear callback runs only when
            // a listener was set.
            graffitiView.clearPaintStackFist();
            if(onPaintListener!=null){
                onPaintListener.clear();
            }
        }
    }

    /**
     * The same listener is kept for the clean button's callback and handed to the canvas, so it
     * receives events from both.
     */
    public void setOnPaintListener(GraffitiView.OnPaintListener onPaintListener) {
        this.onPaintListener=onPaintListener;
        graffitiView.setOnPaintListener(onPaintListener);
    }

    private void clearSelected(){
        imgDraw.setSelected(false);
        imgEraser.setSelected(false);
        imgClean.setSelected(false);
    }

    public GraffitiView getGraffitiView() {
        return graffitiView;
    }

    public String getGraffiti(){
        String path="";
        if(null!=graffitiView) {
            // Turns the drawing cache on when it is off and leaves it on afterwards, so later
            // calls reuse it.
            boolean isDrawingCachke = graffitiView.isDrawingCacheEnabled();
            if (!isDrawingCachke) {
                graffitiView.setDrawingCacheEnabled(true);
                graffitiView.buildDrawingCache();
            }
            if (graffitiView.getDrawingCache() != null) {
                // Copies the cache bitmap and writes it to a file in the classroom image
                // directory, named by the current time in milliseconds plus .jpg.
                Bitmap bmp =  Bitmap.createBitmap(graffitiView.getDrawingCache());
                path = new File(FileManager.getInstance(getContext()).getClassRoomDirectory("image"), System.currentTimeMillis() + ".jpg").getPath();
                try {
                    BitmapUtils.saveBitmap(bmp,path);
                } catch (Exception e) {
                    e.printStackTrace();
                    path="";
                }
            }
        }
        // The path is an empty string when there was no view, no drawing cache, or saving failed.
        return path;
    }

    public boolean hasData(){
        return graffitiView.hasData();
    }
}
