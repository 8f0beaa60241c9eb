/*
 * Wraps a list of PageModel one level down, read through getContent().getList().
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.PageModel;

import java.util.List;

// 页列表返回实体
public class PagesListResponseEntity extends BaseResponseEntity {

    private PagesListEntity content;

    public PagesListEntity getContent() {
        return content;
    }

    public void setContent(PagesListEntity content) {
        this.content = content;
    }

    /**
     * Static nested, unlike NotebookListEntity, so it can be created without an enclosing response
     * object.
     */
    public static class PagesListEntity {
        private List<PageModel> list;

        public List<PageModel> getList() {
            return list;
        }

        public void setList(List<PageModel> list) {
            this.list = list;
        }
    }

}
