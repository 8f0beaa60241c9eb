/*
 * Turns raw pen samples into a stream of MotionEvents for a callback. Each call to in loads the
 * sample into one reused DevicePoint to get window coordinates and pressure, then feeds them to
 * the static PenDrawAdaptor stroke engine. The engine returns a float array whose element 0 is an
 * end index, with points following from index 1 as groups of x, y, pressure and size. The fields
 * mDownTimer, mLastEnd, mLastP, isStart and isEnd carry a stroke across calls: output starts with
 * ACTION_DOWN and continues with ACTION_MOVE, and drawLineEnd emits ACTION_UP or ACTION_CANCEL and
 * resets the fields.
 */
package cn.renrador.views.adapter;

import android.view.MotionEvent;

import cn.renrador.model.DevicePoint;
import cn.renrador.model.symbol.DeviceType;
import cn.renrador.utils.log.CLog;

public class ScenePointAdaptor {

    /**
     * Down time of the stroke in progress; 0 means no stroke is open, and this value is passed as
     * the down time of every event in the stroke.
     */
    private long mDownTimer = 0L;
    private OnOutputCallback mOutputCallback;
    private boolean isPressure = true;
    /**
     * mLastEnd is the end index from the last array read, so the next flush resumes there, and 1
     * is the first point's index. mLastP is the previous sample's raw pressure.
     */
    private int mLastEnd = 1,mLastP = 0;
    /**
     * isStart means the next output point must be ACTION_DOWN; isEnd means the current call closes
     * the stroke.
     */
    boolean isStart,isEnd;

    private DevicePoint mDevicePoint = new DevicePoint();

    public ScenePointAdaptor(OnOutputCallback callback) {
        mOutputCallback = callback;
    }

    public void setOffset(float offsetX, float offsetY) {
        mDevicePoint.setOffset(offsetX, offsetY);
    }

    public void setIsHorizontal(boolean isHorizontal) {
        mDevicePoint.setIsHorizontal(isHorizontal);
    }

    public void setDeviceType(DeviceType type) {
        mDevicePoint.setDeviceType(type);
    }

    public void setSceneSize(float width, float height) {
        mDevicePoint.setWindowWidth(width);
        mDevicePoint.setWindowHeight(height);
    }
    public void setIsPressure(boolean isPressure){this.isPressure = isPressure;}

    public void in(float oldX, float oldY, int oldPressure, float angle, byte oldState) {

        // With no callback the sample is dropped before any state changes.
        if (mOutputCallback == null) {
            CLog.w("usbtest", "mOutputCallback is null");
            return;
        }
        mDevicePoint.setStateValue(oldState);
        mDevicePoint.setPressureValue((short) oldPressure);
        mDevicePoint.setOriginalX(oldX);
        mDevicePoint.setOriginalY(oldY);

        float x = mDevicePoint.getWindowX();
        float y = mDevicePoint.getWindowY();
        float p = mDevicePoint.getPressure();
        float outX = 0F, outY = 0F, outP = 0F, outS = 0F;

        float lines[] = null;
        //路径点
        if (mDevicePoint.isRoute()) {
            //上一个点压力为0
            if (isPressure && mLastP == 0 && mDownTimer > 0) {
                float[] predicts = PenDrawAdaptor.getLinesAndPredict();
                if (predicts != null && predicts.length > 0) {
                    int tmpSize = mLastEnd;
                    mLastEnd = (int) predicts[0];
                    for(int i = tmpSize ; i < mLastEnd ;i+=4){
                        outX = predicts[i];
                        outY = predicts[i+1];
                        outP = predicts[i+2];
                        outS = predicts[i+3];
                        if(isStart) {
                            isStart = false;
                            handlerOutputPoint(outX, outY, outP, outS, MotionEvent.ACTION_DOWN, mDownTimer);
                            // A stroke that never emitted its DOWN gets only this one point here,
                            // followed by the UP below.
                            break;
                        }else if(outP >= 0F ) {
                            if(outP != 0) {
                                handlerOutputPoint(outX, outY, outP, outS, MotionEvent.ACTION_MOVE, mDownTimer);
                            }else break;
                        }
                    }
                    // outX and outY start at 0, so the UP is emitted only if the last point read
                    // has a positive coordinate.
                    if(outX > 0F || outY > 0F) {
                        drawLineEnd(outX,outY,0,MotionEvent.ACTION_UP);
                    }
                }
                mDownTimer = 0;

            }
            if (mDownTimer > 0) {//移动状态
                if(isPressure)lines = PenDrawAdaptor.toTrailsAndPredict(x, y, p);
                else lines = PenDrawAdaptor.toLinesAndPredict(x, y, p);
            } else {//线的开始
                isStart = true;
                isEnd = false;
                mDownTimer = System.currentTimeMillis();
                if(!isPressure){
                    // Without pressure sensing, the first point is seeded with -1 as its pressure.
                    p = -1F;
                }
                PenDrawAdaptor.initPoints(x, y, angle, p);
            }
        } else if (mDownTimer > 0) {
            //线的结束,如果是压感
            if(isPressure && !mDevicePoint.isLeave()){
                isEnd = mDevicePoint.isLeave();
                // Pressure mode feeds the lift-off position with zero pressure. isEnd stays false
                // here because isLeave was just found false, so the stroke closes only when the
                // engine returns a zero-pressure point.
                lines = PenDrawAdaptor.toTrailsAndPredict(x,y, 0);
            } else {
                isEnd = true;
                lines = PenDrawAdaptor.getLinesAndPredict();
            }
        }
        mLastP = oldPressure;
        if (lines == null || lines.length<=0) { //无效线段
            // With no points and no stroke, a sample that is not a route still produces a lone UP,
            // or CANCEL on leave, at the current position, timed now.
            if (!mDevicePoint.isRoute() && mDownTimer == 0L) {
                handlerOutputPoint(x, y, 0, 0, mDevicePoint.isLeave() ? MotionEvent.ACTION_CANCEL : MotionEvent.ACTION_UP,
                            System.currentTimeMillis());
            }
        } else {
            mLastEnd = (int) lines[0];
            outX = lines[1];
            outY = lines[2];
            outP = lines[3];
            outS = lines[4];
            // start is the index of the first group the loop emits; it becomes 5 when group 1 was
            // already sent as ACTION_DOWN. For example, lines = [9, x1, y1, p1, s1, x2, y2, p2,
            // s2] with isStart set gives a DOWN at point 1, and the loop runs once, at i = 5.
            int start = 1;
            if(isStart){
                isStart = false;
                start = 5;
                handlerOutputPoint(outX, outY, outP, outS, MotionEvent.ACTION_DOWN,mDownTimer);
            }
            if (lines.length > start) {
                boolean isOut = false;
                for(int i = start ; i < mLastEnd ;i+=4){
                    outX = lines[i];
                    outY = lines[i+1];
                    outP = lines[i+2];
                    outS = lines[i+3];
                    if(outP < 0){
                        //isEnd 为最后一点且本次尚未输出任何点时,仍输出该点
                        if(isEnd && i+4 == mLastEnd && !isOut) lines[i+2] = outP;
                        else continue;
                    }
                    // A zero-pressure point cuts the array: mLastEnd moves to just past it, and
                    // the stroke is ended below.
                    if(outP == 0) {
                        mLastEnd = i+4;
                        isEnd = true;
                        break;
                    }else {
                        isOut = true;
                        handlerOutputPoint(outX, outY, outP, outS, MotionEvent.ACTION_MOVE,mDownTimer);
                    }
                }
            }
            // The stroke also ends when the array held only the DOWN point (length 5). In that
            // case the point keeps its own pressure for the final event; otherwise the final
            // pressure is set to 0.
            if (isEnd || (start == 5 && lines.length == start)) {//最后一次输出
                if (lines.length != start) {
                    outP = 0;
                }
                drawLineEnd(outX, outY, outP, mDevicePoint.isLeave() ? MotionEvent.ACTION_CANCEL : MotionEvent.ACTION_UP);
            }

        }
    }

    /**
     * Emits the closing event with the stroke's down time. It then clears mDownTimer, mLastP,
     * isEnd and mLastEnd (back to 1), so the next contact sample opens a new stroke; isStart is
     * left unchanged.
     */
    private void drawLineEnd(float outX,float outY,float outP,int action){
        handlerOutputPoint(outX, outY, outP, 0, action,mDownTimer);
        mDownTimer = 0;
        mLastP = 0;
        mLastEnd = 1;
        isEnd = false;
    }

    public interface OnOutputCallback {
        void onOutputPoint(MotionEvent ev, float pressure, float size);
    }


    /**
     * Negative coordinates are clamped to 0 before the event is built. The event is obtained with
     * the stroke's down time, the current time and meta state 0, and it carries no pressure or
     * size, so those go to the callback as separate arguments.
     */
    private void handlerOutputPoint(float x, float y, float pressure, float size, int action, long st) {
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        MotionEvent tmpEvent = MotionEvent.obtain(st,
                System.currentTimeMillis(), action, x, y, 0);
        // 以设备类型作为事件来源
        tmpEvent.setSource(mDevicePoint.getDeviceType().getValue());
        mOutputCallback.onOutputPoint(tmpEvent, pressure, size);
    }
}
