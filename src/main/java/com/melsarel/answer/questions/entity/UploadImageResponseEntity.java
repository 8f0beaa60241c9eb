/*
 * Response wrapper whose public content holds an UploadImageInfo with its image_search_id;
 * getResult and setResult read and write that same field.
 */
package com.melsarel.answer.questions.entity;

import com.melsarel.green.one.entity.BaseResponseEntity;

public class UploadImageResponseEntity extends BaseResponseEntity {
   public UploadImageInfo content;

   public UploadImageInfo getResult()
   {
      return content;
   }
   public void setResult(UploadImageInfo result)
   {
      this.content = result;
   }

   /**
    * Non-static inner class, so each instance needs an enclosing UploadImageResponseEntity to be
    * created.
    */
   public class UploadImageInfo {
      public long image_search_id;

      public long getImage_search_id() {
         return image_search_id;
      }

      public void setImage_search_id(long image_search_id) {
         this.image_search_id = image_search_id;
      }
   }
}
