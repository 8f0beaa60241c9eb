/*
 * Response wrapper whose content field holds a list of AnswerSearchImageHistoryEntity items;
 * content is public, so it can be read or replaced without the accessors.
 */
package com.melsarel.answer.questions.entity;

import com.melsarel.green.one.entity.BaseResponseEntity;

import java.util.List;

public class AnswerSearchImageHistoryResponseEntity extends
        BaseResponseEntity {

   public List<AnswerSearchImageHistoryEntity> content;

   public List<AnswerSearchImageHistoryEntity> getContent() {
      return content;
   }

   public void setContent(List<AnswerSearchImageHistoryEntity> content) {
      this.content = content;
   }

}
