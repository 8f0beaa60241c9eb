/*
 * A row of square text boxes for a fixed-length alphanumeric code, built in code from the
 * numColumns and maxLength attributes. init reads the attributes and then calls addView. addView
 * creates one EditText per column, with a separator bar between neighbours, and registers a
 * watcher on each box. A full box moves focus to the next box, and getInputNum joins the boxes
 * with ":" only when every box is full.
 */
package com.obvifen.wisdom.classroom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import com.obvifen.base.commons.ScreenUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.wisdom.classroom.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class RectInputLayout extends LinearLayout {

    private List<AppCompatEditText> edtList =new ArrayList<>();
    /**
     * These defaults apply when the layout XML does not set numColumns or maxLength.
     */
    private static int NUM_COLUMNS_INIT = 6;
    private static int MAX_LENGTH_INIT = 2;
    //列数
    private int numColumns=NUM_COLUMNS_INIT;
    //最大输入长度
    private int maxLength= MAX_LENGTH_INIT;

    private Context context;
    public RectInputLayout(Context context) {
        this(context,null);
    }

    public RectInputLayout(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public RectInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs,defStyleAttr);
    }

    public void init(AttributeSet attrs, int defStyleAttr){
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.RectInputLayout, defStyleAttr, 0);
        // Only attributes actually set in XML or the style are visited, so unset ones keep their
        // defaults.
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);
            if (attr==R.styleable.RectInputLayout_numColumns){
                numColumns = typedArray.getInt(attr,NUM_COLUMNS_INIT);

            }else if (attr==R.styleable.RectInputLayout_maxLength){
                maxLength = typedArray.getInt(attr,MAX_LENGTH_INIT);
            }
        }
        typedArray.recycle();
        addView();
    }

    public void addView(){
        // The width left after 100dp is split per column into thirds: two thirds for the box, and
        // half a third plus two quarter-third margins for the separator. Example: 1080 px minus
        // 300 px, divided by 6 and then by 3, gives avgWidth 43 and box size 86.
        int avgWidth = (ScreenUtil.getScreenWidth(context)-ScreenUtil.dip2px(context, 100))/numColumns/3;
        int rectWidth = avgWidth*2;
        setOrientation(LinearLayout.HORIZONTAL);
        for (int i=0;i<numColumns;i++){

            LinearLayout linearLayout = new LinearLayout(context);
            LinearLayout.LayoutParams  linLayoutParams  = new LayoutParams(LayoutParams.WRAP_CONTENT, rectWidth);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(linLayoutParams);
            AppCompatEditText rectEditText = new AppCompatEditText(context);
            rectEditText.setBackgroundColor(Color.WHITE);
            rectEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            InputFilter filterC = new InputFilter(){
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // The regex tests the whole inserted chunk, so one bad character drops the
                    // entire insertion. Deletions pass an empty source, and returning "" for them
                    // still removes the text.
                    String regex = "^[A-Za-z0-9]+$";
                    boolean ismatch = Pattern.matches(regex, source.toString());
                    if (ismatch){
                        return source;
                    }
                    return "";

                }
            };
            // The length filter uses maxLength as it is at build time, so a later setMaxLength
            // does not change how much a box accepts.
            rectEditText.setFilters(new InputFilter[]{filterC,new InputFilter.LengthFilter(maxLength)});
            rectEditText.setMaxLines(1);
            rectEditText.setGravity(Gravity.CENTER);
            LayoutParams rectParams = new LayoutParams(
                    rectWidth, rectWidth);
            rectEditText.setLayoutParams(rectParams);
            linearLayout.addView(rectEditText);
            edtList.add(rectEditText);
            // Every box except the last is followed by a separator bar.
            if (i!=(numColumns-1)){
                AppCompatButton lineButton = new AppCompatButton(context);
                lineButton.setBackgroundColor(Color.WHITE);
                LayoutParams lineParams = new LayoutParams(
                        avgWidth/2, ScreenUtil.dip2px(context,2));
                lineParams.gravity = Gravity.CENTER;
                lineParams.leftMargin = lineParams.rightMargin=avgWidth/4;
                lineButton.setLayoutParams(lineParams);
                linearLayout.addView(lineButton);
            }

            this.addView(linearLayout);
        }
        setEdtListener();
    }

    public void setEdtListener(){
        for (int i=0;i<edtList.size();i++){
            final int position = i;
            addTextChangedListener(position);
        }
    }

    private void addTextChangedListener (final int position){
        AppCompatEditText rectEditText =edtList.get(position);
        rectEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A full box moves focus to the next box. The last box keeps focus.
                if (editable.length()>=maxLength){
                    if (position+1<edtList.size()){
                        edtList.get(position+1).requestFocus();
                    }
                }
            }
        });
    }

    public int getNumColumns() {
        return numColumns;
    }

    public void setNumColumns(int numColumns) {
        // Only stores the value; the boxes built in init are not rebuilt.
        this.numColumns = numColumns;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public String getInputNum(){
        StringBuilder numBuilder = new StringBuilder();
        for (int i=0;i<edtList.size();i++){
            AppCompatEditText rectEditText = edtList.get(i);
            String num = rectEditText.getText().toString().trim();
            if (!StringUtil.isEmpty(num)){
                numBuilder.append(num);
                // A ":" follows each non-empty box except the last, so empty boxes leave no
                // separator.
                if (i!=edtList.size()-1){
                    numBuilder.append(":");
                }

            }


        }

        String num= numBuilder.toString();
        // Full input needs maxLength characters per box plus one ":" per gap. With 6 boxes of 2
        // characters that is 17, and any shorter result returns "".
        if (num.length()<edtList.size()*maxLength+edtList.size()-1){
            return "";
        }
        return numBuilder.toString();
    }

    public void closeKeyboard(){
        for (int i=0;i<edtList.size();i++){
            AppCompatEditText rectEditText = edtList.get(i);
            // Each box is passed in turn, because any one of them may hold focus.
            ScreenUtil.closeKeyboard(context,rectEditText);
        }
    }

}
