/*
 * Collects the audio of one question tree depth first, each entity's own audio before its nested
 * parts, and passes the list to DownLoadeManagerNew.download.
 */
package com.ixnevel.mockexam.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixnevel.corelib.core.DownLoadeManagerNew;
import com.ixnevel.corelib.entity.FileDownloadEntity;
import com.ixnevel.mockexam.entity.testpager.TestPaperEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaper.TestPaperActivity;
import com.singsound.mrouter.core.NativeConfigs;

import java.util.ArrayList;
import java.util.List;

/**
 * 一道题用到的全部音频（题、描述、提示、子题…）的下载
 */
public class TPUrlsUtils {

    /** 下载第 pos 题的全部音频到模拟考试的目录 */
    public static void downCurrentRecordFile(Context context, List<TestPaperEntity> papers, int pos,
            DownLoadeManagerNew.OnDownLoadCallback callback) {
        List<FileDownloadEntity> files = new ArrayList<FileDownloadEntity>();
        // pos must be a valid index, otherwise get throws IndexOutOfBoundsException.
        collect(context, papers.get(pos), files);
        DownLoadeManagerNew.download(files, callback);
    }

    private static void collect(Context context, TestPaperEntity e, List<FileDownloadEntity> out) {
        if (e == null) {
            return;
        }
        // Only one audio per entity: when soundEng is empty and soundEngPieces is set,
        // soundEngPieces is used and engPiecesUrl is ignored.
        String urls = !TextUtils.isEmpty(e.soundEng) ? e.soundEng
                : !TextUtils.isEmpty(e.soundEngPieces) ? e.soundEngPieces : e.engPiecesUrl;
        if (!TextUtils.isEmpty(urls)) {
            FileDownloadEntity f = new FileDownloadEntity();
            // The relative path is prefixed with TestPaperActivity.CAIDOU_URL. The empty name
            // makes the file name the URL's last segment, so two paths ending in the same name
            // share one local file.
            f.setFileDownloadInfo(context, "", TestPaperActivity.CAIDOU_URL + urls,
                    NativeConfigs.getMockExamRecordPath(context));
            out.add(f);
        }
        // Single nested parts come before the lists, so their files come earlier in the download
        // list.
        for (TestPaperEntity c : new TestPaperEntity[]{e.description, e.sectionStr, e.dialogueFor171, e.promptFor174,
                e.originalFor174, e.questionFor174, e.bigQuestion, e.bigQuestionDes, e.bigQuestionDes2}) {
            collect(context, c, out);
        }
        for (List<TestPaperEntity> list : new List[]{e.child, e.promptChilds, e.questionDesFor161, e.questionFor171}) {
            if (list != null) {
                for (TestPaperEntity c : list) {
                    collect(context, c, out);
                }
            }
        }
    }
}
