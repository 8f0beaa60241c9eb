/*
 * Declares the contract between a recording screen and its presenter. The view gets its presenter
 * through IBaseView and shows the pen mode and the save result. The presenter drives audio
 * recording, capture of strokes into one PathNode per page, page switching, saving and playback.
 */
package com.obvifen.micro.record.presenter;

import android.os.Handler;

import com.obvifen.micro.record.paint.PaintView;
import com.obvifen.micro.record.paint.PathNode;
import com.obvifen.micro.record.view.IBaseView;

import java.util.List;

public interface IMicroRecord {
	interface MicroRecordView extends IBaseView<Presenter> {
		void recordResult(boolean isSuccess);//录制结束后显示录制结果
		void setPaintMode(int mode);//画笔类型
	}
	interface Presenter {
		//录音
		void startMicroRecord(PaintView paint,List<PathNode> pathList,String fileDir,boolean isFirstPage);//开始录音
		void stopMicroRecord(PaintView paint,boolean isSave);//结束录音
		void pauseMicroRecord(PaintView paint);//暂停录音
		void resumeMicroRecord(PaintView paint);//继续录音
		void getVolume(Handler volumeHandle);//音量
		//绘图
		void startDrawer(PaintView paint,List<PathNode> pathList);//开始绘图
		/**
		 * The zip paths and zipFlage are passed straight to the zip builder; the returned result
		 * path is null or empty when nothing was produced.
		 */
		String saveMicroRecord(List<PathNode> pathList,String[] zipFilePath,boolean zipFlage);//生成录制结果文件
		void play(PaintView paint,String fileDir);
		void clearCurrentDrawer(PaintView paint,List<PathNode> pathList);
		/**
		 * isRecording decides whether switching pages also records a page-change stroke.
		 */
		void setPageIndex(PaintView mPaintView, int pageIndx,
				List<PathNode> pathNodeList, boolean isRecording);
	}

}
