/*
 * Response wrapper holding one SearchHistoryResultEntity as content, unlike
 * SearchHistoryResultResponseEntity, which holds a list of them.
 */
package com.melsarel.answer.questions.entity;

import com.melsarel.green.one.entity.BaseResponseEntity;

public class SearchHistoryResultDetailEntity extends BaseResponseEntity {
  private SearchHistoryResultEntity content;

  public SearchHistoryResultEntity getContent() {
    return content;
  }

  public void setContent(SearchHistoryResultEntity content) {
    this.content = content;
  }
}
