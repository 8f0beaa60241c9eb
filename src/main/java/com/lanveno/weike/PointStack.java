/*
 * A growable stack of integer points kept as two parallel arrays; popX removes the top point and
 * keeps its y for the popY that follows.
 */
package com.lanveno.weike;

/**
 * 填充用的坐标栈：push(x, y) 入栈，popX、popY 依次取出一个点；栈空时 popX 返回 -1
 */
public class PointStack {

	private int[] xs = new int[1024];
	private int[] ys = new int[1024];
	private int size;
	private int poppedY;

	public PointStack(Object unused) {
	}

	public void push(int x, int y) {
		// Full arrays double in size, for example from 1024 to 2048, and both keep the same
		// length.
		if (size == xs.length) {
			xs = java.util.Arrays.copyOf(xs, size * 2);
			ys = java.util.Arrays.copyOf(ys, size * 2);
		}
		xs[size] = x;
		ys[size] = y;
		size++;
	}

	public int popX() {
		if (size == 0) {
			// -1 signals an empty stack; popY then still returns the y from the previous pop.
			return -1;
		}
		size--;
		poppedY = ys[size];
		return xs[size];
	}

	/** 上一次 popX 取出的点的 y */
	public int popY() {
		return poppedY;
	}
}
