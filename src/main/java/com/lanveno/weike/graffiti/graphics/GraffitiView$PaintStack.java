/*
 * Holds one page's shapes in two lists: undoStack is what the view draws, in order, and redoStack
 * holds undone shapes. undo and redo move the last element from one list to the other and then ask
 * the owning view to redraw.
 */
package com.lanveno.weike.graffiti.graphics;

import com.lanveno.weike.graffiti.domain.Tuyuan;

import java.util.LinkedList;
import java.util.List;

/**
 * 一页画板的图元栈：已画的（可撤销）与撤销掉的（可重做）。切换页面时由 PaintStackMap 保存、恢复
 */
public class GraffitiView$PaintStack {

	/**
	 * Reassigned by GraffitiView.setPaintStack when this stack is moved to a view.
	 */
	GraffitiView view;

	public List<Tuyuan> undoStack = new LinkedList<Tuyuan>();
	public List<Tuyuan> redoStack = new LinkedList<Tuyuan>();

	public GraffitiView$PaintStack(GraffitiView view) {
		this.view = view;
	}

	/** 新画完一个图元：可撤销，重做清空 */
	public void push(Tuyuan tuyuan) {
		undoStack.add(tuyuan);
		// A new shape discards the redo history, so redo right after drawing does nothing.
		redoStack.clear();
	}

	public void undo() {
		if (!undoStack.isEmpty()) {
			redoStack.add(undoStack.remove(undoStack.size() - 1));
		}
		view.reDraw();
	}

	public void redo() {
		if (!redoStack.isEmpty()) {
			undoStack.add(redoStack.remove(redoStack.size() - 1));
		}
		view.reDraw();
	}
}
