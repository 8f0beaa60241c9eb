// Stand-in for the robot-pen SDK's stroke builder (cn.renrador, a device SDK not served anywhere;
// the vendor smooths and predicts points natively). Here the points are handed on as they come:
// each call returns the points gathered since the last call as {end index, x, y, p, size, ...}.
package cn.renrador.views.adapter;

public class PenDrawAdaptor {

    private static final float SIZE = 1F;
    private static float[] pending = new float[0];
    private static float lastX, lastY;

    public static void initPoints(float x, float y, float angle, float p) {
        pending = new float[0];
        add(x, y, p);
    }

    public static float[] toTrailsAndPredict(float x, float y, float p) {
        add(x, y, p);
        return take();
    }

    public static float[] toLinesAndPredict(float x, float y, float p) {
        return toTrailsAndPredict(x, y, p);
    }

    /**
     * The points not yet returned, or else the last point with pressure 0, which ends the line.
     */
    public static float[] getLinesAndPredict() {
        if (pending.length == 0) {
            add(lastX, lastY, 0F);
        }
        return take();
    }

    private static void add(float x, float y, float p) {
        float[] next = new float[pending.length + 4];
        System.arraycopy(pending, 0, next, 0, pending.length);
        next[pending.length] = x;
        next[pending.length + 1] = y;
        next[pending.length + 2] = p;
        next[pending.length + 3] = SIZE;
        pending = next;
        lastX = x;
        lastY = y;
    }

    private static float[] take() {
        float[] out = new float[pending.length + 1];
        out[0] = out.length;
        System.arraycopy(pending, 0, out, 1, pending.length);
        pending = new float[0];
        return out;
    }
}
