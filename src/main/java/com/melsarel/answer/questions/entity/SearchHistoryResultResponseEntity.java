/*
 * Response wrapper for a list of SearchHistoryResultEntity; its accessors are named getResult and
 * setResult but read and write the content field.
 */
package com.melsarel.answer.questions.entity;

import com.melsarel.green.one.entity.BaseResponseEntity;

import java.util.List;

public class SearchHistoryResultResponseEntity extends BaseResponseEntity {
   private List<SearchHistoryResultEntity> content;

   public List<SearchHistoryResultEntity> getResult() {
      return content;
   }

   public void setResult(List<SearchHistoryResultEntity> result) {
      this.content = result;
   }

}
