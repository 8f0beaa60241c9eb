package com.melsarel.answer.questions.entity;

public class SearchHistoryResultDetailEntity extends AnswerBaseResponseEntity {
  /**
   * Holds a single result, whereas SearchHistoryResultResponseEntity holds a list.
   */
  private SearchHistoryResultEntity content;

  public SearchHistoryResultEntity getContent() {
    return content;
  }

  public void setContent(SearchHistoryResultEntity content) {
    this.content = content;
  }
}
