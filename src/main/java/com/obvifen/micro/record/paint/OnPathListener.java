package com.obvifen.micro.record.paint;

import java.util.List;

/**
 * 画板在记录路径时的回调，MicroRecordImpl 据此把笔画记入 PathNode
 */
public interface OnPathListener {

	/**
	 * 手指绘制的一个点；moveType 为 MotionEvent 的动作
	 */
	void addNodeToPath(float x, float y, int moveType);

	/**
	 * 撤销（isRedo 为 true）或重做（false）
	 */
	void reDoORUndo(boolean isRedo);

	/**
	 * 清屏
	 */
	void clear();

	/**
	 * 画出一个图形：轮廓点、缩放比例、图形类型
	 */
	void addTuYuan(List<float[]> nodeList, float scale, int paintMode);
}
