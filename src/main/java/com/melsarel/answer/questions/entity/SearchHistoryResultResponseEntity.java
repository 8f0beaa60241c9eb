package com.melsarel.answer.questions.entity;

import java.util.List;

public class SearchHistoryResultResponseEntity extends AnswerBaseResponseEntity {
   /**
    * The accessors say result, but the field, and so any field-based mapping, uses content.
    */
   private List<SearchHistoryResultEntity> content;

   public List<SearchHistoryResultEntity> getResult() {
      return content;
   }

   public void setResult(List<SearchHistoryResultEntity> result) {
      this.content = result;
   }

}
