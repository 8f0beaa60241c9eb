// Stand-in for the smart-pen SDK's stroke (kr.dravevel.sdk, a device SDK not served anywhere):
// the dots written on one page of a note, in order.
package kr.dravevel.sdk.ink.structure;

import java.util.ArrayList;

public class Stroke {

	private final ArrayList<Dot> dots = new ArrayList<Dot>();

	public Stroke(int section, int owner, int book, int page) {
	}

	public Stroke(int section, int owner, int book, int page, int color) {
	}

	public Stroke(int section, int owner, int book, int page, int color, int type) {
	}

	public boolean add(Dot dot) {
		return dot != null && dots.add(dot);
	}
}
