package com.obvifen.lib.view.interfaces;

/**
 * Paired calls to show and hide the answer pager.
 */
public interface IQuestionActionCallback {

    /**
     * show answer pager view
     */
    void showAnswerView();

    /**
     * hide answer pager view
     */
    void hideAnswerView();
}
