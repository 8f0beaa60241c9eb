// Stand-in for the smart-pen SDK's listener (kr.dravevel.sdk, a device SDK not served anywhere).
package kr.dravevel.sdk.pen.penmsg;

public interface IPenMsgListener {

	void onReceiveDot(int nSectionId, int nOwnerId, int nNoteId, int nPageId, int x, int y, int fx, int fy,
			int pressure, long timestamp, int type, int color);

	void onReceiveMessage(PenMsg penMsg);
}
