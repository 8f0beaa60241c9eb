/*
 * Binds the submit button of a question list: a click disables the button and asks the presenter
 * to check for unanswered questions, with clicks throttled so that within any two-second window
 * only the first one gets through.
 */
package com.obvifen.wisdom.classroom.adapter.holder;

import android.support.v7.widget.AppCompatButton;
import android.view.View;

import com.jakewharton.rxbinding.view.RxView;
import com.obvifen.lib.presenter.IQuestionPresenter;
import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.obvifen.wisdom.classroom.R;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class QuestionSubmitViewHolder extends BaseViewHolder {

    private IQuestionPresenter questionPresenter;
    public AppCompatButton btnSubmit;

    public QuestionSubmitViewHolder(View itemView, IQuestionPresenter questionPresenter) {
        super(itemView);
        this.questionPresenter = questionPresenter;
        setView();
        setValue();
    }

    public void setView() {
        btnSubmit = (AppCompatButton) itemView.findViewById(R.id.btn_submit);
    }

    public void setValue() {
        // throttleFirst passes the first click and drops the rest for two seconds; nothing in this
        // class enables the button again.
        RxView.clicks(btnSubmit).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                btnSubmit.setEnabled(false);
                questionPresenter.checkNoAnswerQuestion();
            }
        });
    }
}
