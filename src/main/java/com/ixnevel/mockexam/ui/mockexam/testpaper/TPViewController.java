/*
 * Builds the page for one question: a ScrollView whose vertical list holds the header texts, then
 * either choice views or text views for the question's parts, chosen by category. The page
 * replaces whatever the container held, and the callback then gets the question and the new page.
 * View ids come from the entities' numeric ids, and a part whose id is already on the page is
 * skipped, so the first entity added with a given id is the one shown.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.entity.testpager.TestPaperEntity;
import com.ixnevel.mockexam.widget.ListeningChoiceView;

import java.util.List;

/**
 * 按题型生成一道题的页面，放进考试页的 FrameLayout，再交给回调开始这道题的流程。
 * 页面上：大题标题（paper_title）、说明（paper_content、paper_content_small），
 * 每个题干、提示、子题一个 TextView，选择题一个 ListeningChoiceView，控件 id 为对应题的 id
 * （题干另有 id+1 的标题）。文字先为灰色，播放到时由考试页变黑。
 */
public class TPViewController {

    public interface TPViewControllerCallback {
        void tpViewController(TestPaperEntity tpE, View view);
    }

    private final Activity mActivity;
    private final FrameLayout mContainer;
    private final List<TestPaperEntity> mPapers;
    private TPViewControllerCallback mCallback;

    public TPViewController(Activity activity, FrameLayout container, List<TestPaperEntity> papers) {
        mActivity = activity;
        mContainer = container;
        mPapers = papers;
    }

    public void setTPViewControllerCallback(TPViewControllerCallback callback) {
        mCallback = callback;
    }

    /** 生成第 position 题的页面；超出范围时不变 */
    public void createBaseViewForType(int position) {
        // An out-of-range position leaves the container unchanged and skips the callback.
        if (mPapers == null || position < 0 || position >= mPapers.size()) {
            return;
        }
        TestPaperEntity tpE = mPapers.get(position);
        ScrollView baseView = new ScrollView(mActivity);
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        baseView.addView(root);

        TestPaperEntity title = tpE.bigQuestion != null ? tpE.bigQuestion : tpE.description;
        // addText adds a view even for null text, so the three header ids always exist on the
        // page.
        addText(root, R.id.paper_title, title == null ? null : title.astring);
        // Falls back from bigQuestionDes to description.sectionStr, and to null when neither
        // exists.
        addText(root, R.id.paper_content, tpE.bigQuestionDes != null ? tpE.bigQuestionDes.astring
                : tpE.description != null && tpE.description.sectionStr != null ? tpE.description.sectionStr.astring : null);
        addText(root, R.id.paper_content_small, tpE.bigQuestionDes2 != null ? tpE.bigQuestionDes2.astring : null);

        if (tpE.category == 106) {
            // Type 31 makes the question itself one choice view; otherwise each child becomes one,
            // and a null child list adds none.
            if (tpE.stitleType == 31) {
                addChoice(root, tpE);
            } else if (tpE.child != null) {
                for (TestPaperEntity c : tpE.child) {
                    addChoice(root, c);
                }
            }
        } else {
            addEntities(root, tpE.questionDesFor161);
            addEntities(root, tpE.promptChilds);
            addEntity(root, tpE.promptFor174);
            addEntity(root, tpE.originalFor174);
            addEntity(root, tpE.questionFor174);
            // For id "12" this heading gets view id 13 and the question text below gets 12; a
            // non-numeric id throws NumberFormatException.
            if (!TextUtils.isEmpty(tpE.id)) {
                addText(root, Integer.parseInt(tpE.id) + 1, tpE.answerStr);
            }
            // Skipped when an earlier part already used the same id.
            addEntity(root, tpE);
            addEntity(root, tpE.dialogueFor171);
            addEntities(root, tpE.questionFor171);
        }
        // Removing the old views first keeps a single page in the container, and the callback runs
        // only after the new page is attached.
        mContainer.removeAllViews();
        mContainer.addView(baseView);
        if (mCallback != null) {
            mCallback.tpViewController(tpE, baseView);
        }
    }

    private void addChoice(LinearLayout root, TestPaperEntity e) {
        ListeningChoiceView cv = new ListeningChoiceView(mActivity);
        cv.setId(Integer.parseInt(e.id));
        cv.setChoice(e.astring, e.child);
        cv.setChoiceTextColor(ContextCompat.getColor(mActivity, R.color.color_000000_60));
        root.addView(cv);
    }

    private void addEntities(LinearLayout root, List<TestPaperEntity> list) {
        if (list != null) {
            for (TestPaperEntity e : list) {
                addEntity(root, e);
            }
        }
    }

    private void addEntity(LinearLayout root, TestPaperEntity e) {
        // findViewById searches only this page, so an id repeated within one question is added
        // once.
        if (e != null && !TextUtils.isEmpty(e.id) && root.findViewById(Integer.parseInt(e.id)) == null) {
            addText(root, Integer.parseInt(e.id), e.astring);
        }
    }

    private void addText(LinearLayout root, int id, String text) {
        TextView tv = new TextView(mActivity);
        tv.setId(id);
        tv.setText(text);
        tv.setTextColor(ContextCompat.getColor(mActivity, R.color.color_000000_60));
        root.addView(tv);
    }
}
