/*
 * Nests the NotebookModel list one level down, so callers read it through getContent().getList().
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.NotebookModel;

import java.util.List;

// 错题库列表返回实体
public class NotebookListResponseEntity extends BaseResponseEntity {

    private NotebookListEntity content;

    public NotebookListEntity getContent() {
        return content;
    }

    public void setContent(NotebookListEntity content) {
        this.content = content;
    }

    /**
     * An inner, non-static class, so each instance needs an enclosing NotebookListResponseEntity
     * and cannot be built on its own with new NotebookListEntity().
     */
    public class NotebookListEntity {
        private List<NotebookModel> list;

        public List<NotebookModel> getList() {
            return list;
        }

        public void setList(List<NotebookModel> list) {
            this.list = list;
        }

    }

}
