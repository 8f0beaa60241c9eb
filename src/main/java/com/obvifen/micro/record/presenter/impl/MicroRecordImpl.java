/*
 * Couples MP3 audio recording with capture of drawing strokes so the strokes can later be replayed
 * in step with the sound. startMicroRecord resets timing, starts audio on the first page and
 * installs a listener on the PaintView. The listener appends strokes to the PathNode at the shared
 * pageIndx, and getRecordTime stamps each one with wall-clock time minus total paused time.
 * saveMicroRecord turns the pages into XML and zips them together with the files in the directory
 * from the last recording start.
 */
package com.obvifen.micro.record.presenter.impl;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;

import com.obvifen.micro.record.model.impl.RecordObjectImpl;
import com.obvifen.micro.record.model.interfaces.IRecordObject;
import com.obvifen.micro.record.model.xml.XMLBothWayConverObjectXml;
import com.obvifen.micro.record.mp3record.Mp3;
import com.obvifen.micro.record.paint.OnPathListener;
import com.obvifen.micro.record.paint.PaintView;
import com.obvifen.micro.record.paint.PathNode;
import com.obvifen.micro.record.paint.UserInfo;
import com.obvifen.micro.record.presenter.IMicroRecord;
import com.obvifen.micro.record.util.ScreenUtil;
import com.obvifen.micro.record.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <B> 微课程——录制 逻辑层 </B> <br>
 * * 录制、绘图、保存录制结果 <br>
 */
public class MicroRecordImpl implements IMicroRecord.Presenter {

	private static final String TAG = MicroRecordImpl.class.getSimpleName();
	private Activity mActivity;

	private IMicroRecord.MicroRecordView imicroRecordView;// 显示结果 状态

	private IRecordObject recordObject;// 微课录制 对象
	private String recordFileDirTemp="";//录制文件 临时路径

	/**
	 * The activity must implement MicroRecordView; otherwise imicroRecordView stays null and
	 * setPresenter throws NullPointerException.
	 */
	public MicroRecordImpl(Activity activity) {
		this.mActivity = activity;
		if (activity instanceof IMicroRecord.MicroRecordView)
			this.imicroRecordView = (IMicroRecord.MicroRecordView) activity;

		imicroRecordView.setPresenter(this);

		recordObject = new RecordObjectImpl(mActivity);
	}

	/** 开始录音 */
	public void startMicroRecord(PaintView mPaintView, List<PathNode> pathList,String recordFileDir,boolean isFirstPage) {
		this.recordFileDirTemp=recordFileDir;
		// Zeroing both fields makes getRecordTime plain wall-clock time until the first resume,
		// and pauseTime 0 marks that no pause has happened yet.
		pauseTime=0;offsetTime=0;//相关时间初始化
		// Audio starts only when isFirstPage is true and the list has a page; the file name comes
		// from page 0, and later pages keep drawing into the same recording.
		if(isFirstPage&&pathList!=null&&pathList.size()>0)
		//开启录音 根据第一页生成文件名
		startMp3Record(recordFileDir,pathList.get(0).getMp3FileName());
		startDrawer(mPaintView, pathList);//开启画笔
	}

	/** 结束录音 */
	public void stopMicroRecord(PaintView mPaintView,boolean isSave) {
		// Audio is stopped only when isSave is true, while path recording is stopped in both
		// cases.
		if(isSave)stopMp3Record();
		stopDrawer(mPaintView);
	}

	/**
	 * Timestamp of the last pause, and total milliseconds spent paused.
	 */
	private long pauseTime;
	private long offsetTime;

	/** 暂停录音 */
	public void pauseMicroRecord(PaintView mPaintView) {
		pauseTime=System.currentTimeMillis();
		Mp3.INSTANCE.pause();
		mPaintView.canPainting(false);// 禁止绘图
	}

	/** 继续录音  */
	public void resumeMicroRecord(PaintView mPaintView) {
		// For example, paused at 10000 and resumed at 13000 adds 3000, so a node drawn at 15000 is
		// stamped 12000.
		if(pauseTime!=0)offsetTime+=System.currentTimeMillis()-pauseTime;
		Mp3.INSTANCE.resume();// 调用继续录音 方法
		mPaintView.canPainting(true);// 设置画笔可进行状态
	}

	public void getVolume(Handler volumeHandle) {
		Mp3.INSTANCE.getVolume(volumeHandle);
	}

	/**
	 * <B> Mp3录音 </B> <br>
	 * 开始录音 <br>
	 * @param fileName 文件名称
	 */
	public void startMp3Record(String recordFileDir,String fileName) {
		Mp3.INSTANCE.start(mActivity,recordFileDir,fileName);
	}

	/**
	 * <B> Mp3录音 </B> <br>
	 * 结束录音 <br>
	 * <br>
	 */
	public void stopMp3Record() {
		Mp3.INSTANCE.stop();
	}

	/**
	 * <B> 绘图 </B> <br>
	 * 开始绘图操作监听<br>
	 * @param paintView
	 * @param pathNodeList
	 */
	public void startDrawer(PaintView paintView,List<PathNode> pathNodeList) {
		paintView.setRecordPath(true);// 记录绘图路径
		paintView.canPainting(true);

		paintView.setOnPathListener(new OnPathListener() {
			// The current stroke and the id that undo and redo point at are shared by all
			// callbacks of this listener.
			private PathNode.Stroke s; // 绘图笔画
			private int reDoORUndoID;
			@Override
			public void addNodeToPath(float x, float y, int moveType) {
				if(pageIndx<pathNodeList.size()) {
					PathNode pathNode=pathNodeList.get(pageIndx);
					// A new stroke starts on ACTION_DOWN, or when no stroke exists yet; any other
					// event adds a node to s.
					if (moveType == MotionEvent.ACTION_DOWN || s == null ) {

						imicroRecordView.setPaintMode(1);

						s = pathNode.NewStrike(); // 新建笔画
						s.type = 1;//绘图方式："绘制"
						// The id equals the stroke count before adding, so ids match list
						// positions 0, 1, 2 and so on.
						reDoORUndoID = s.id = pathNode.getStrokeList().size();//笔画 id
						s.PenColor = UserInfo.PaintColor;// 获取画笔颜色
						s.PenWidth = UserInfo.PaintWidth;// 获取画笔宽度
						pathNode.addStroke(s); // 笔画入栈
					}
					PathNode.Node tempnode = pathNode.new Node(); // 笔画节点
					// Points are stored in dip instead of pixels.
					tempnode.x = ScreenUtil.px2dip(mActivity, x);// 记录节点 X 坐标
					tempnode.y = ScreenUtil.px2dip(mActivity, y);// 记录节点  Y 坐标
					tempnode.time=getRecordTime();
					s.addNode(tempnode); // 保存笔画节点
				}
			}

			@Override
			public void reDoORUndo(boolean isRedo) {
				if(pageIndx<pathNodeList.size()) {
					PathNode pathNode=pathNodeList.get(pageIndx);
					// isRedo true records a type 2 stroke whose src is reDoORUndoID, then
					// decrements it; false pre-increments it and records type 1. Starting from 3,
					// two true calls give src 3 and then 2, and a following false call gives src 3
					// again.
					if (isRedo) {
						s = pathNode.NewStrike(); // 新建笔画
						s.type = 2;
						s.id = pathNode.getStrokeList().size();//笔画 id
						s.time=getRecordTime();
						s.src = reDoORUndoID--;// 记录相同笔画 id
						pathNode.addStroke(s); // 笔画入栈
					} else {
						s = pathNode.NewStrike(); // 新建笔画
						s.type = 1;
						s.id = pathNode.getStrokeList().size();//笔画 id
						s.time=getRecordTime();
						s.src = ++reDoORUndoID;// 记录相同笔画 id
						pathNode.addStroke(s); // 笔画入栈
					}
				}
			}

			@Override
			public void clear() {
				if(pageIndx<pathNodeList.size()) {
					PathNode pathNode=pathNodeList.get(pageIndx);
					s = pathNode.NewStrike(); // 新建笔画
					// A clear stroke has no nodes and becomes the new reference for reDoORUndoID.
					s.type = 3;//清除绘图类型
					reDoORUndoID = s.id = pathNode.getStrokeList().size();
					s.time=getRecordTime();
					pathNode.addStroke(s); // 笔画入栈
				}
			}

			@Override
			public void addTuYuan(List<float[]> nodeList,float scale,int paintMode) {
				if(pageIndx<pathNodeList.size()) {
					// A null list records nothing and leaves the paint mode unchanged.
					if(nodeList==null) return;
					imicroRecordView.setPaintMode(paintMode);

					PathNode pathNode=pathNodeList.get(pageIndx);
					s = pathNode.NewStrike(); // 新建笔画
					s.type = 4;// 绘图方式：绘制图形
					reDoORUndoID = s.id = pathNode.getStrokeList().size();
					s.PenColor = UserInfo.PaintColor;//图形颜色
					s.PenWidth = UserInfo.PaintWidth;//图形线条宽度
					s.scale=scale;
					s.time=getRecordTime();

					// A rectangle keeps two raw pixel corners truncated to int, so (10.7,20.2) and
					// (50,60) give "10,20,50,60"; a wrong point count returns before addStroke, so
					// no stroke is kept.
					if(paintMode==4){//矩形
						if(nodeList.size()!=2)return;//点数
						s.data=(int)nodeList.get(0)[0]+","+(int)nodeList.get(0)[1]+","
								+ (int)nodeList.get(1)[0]+","+(int)nodeList.get(1)[1];
						s.subType="1";
					}else if(paintMode==5){//圆形
						// A circle keeps its centre plus the scale as an int, and needs exactly
						// one point.
						if(nodeList.size()!=1)return;//点数
						s.data=(int)nodeList.get(0)[0]+","+(int)nodeList.get(0)[1]
								+","+(int)scale;
						s.subType="2";
					}else{
						//按缩放  计算节点
						nodeList=scaleShape(nodeList, scale);
						for(int i=0;i<nodeList.size();i++){
							//使用dip单位
							PathNode.Node tempnode = pathNode.new Node(); // 笔画节点
							tempnode.x = ScreenUtil.px2dip(mActivity,nodeList.get(i)[0]);
							tempnode.y = ScreenUtil.px2dip(mActivity,nodeList.get(i)[1]);
							tempnode.time=getRecordTime();
							s.addNode(tempnode); // 保存笔画节点
						}
					}
					pathNode.addStroke(s); // 笔画入栈
				}
			}});
	}
	//按比例缩放图形轮廓
	private List<float[]> scaleShape(List<float[]> nodeList,float scale) {
		// A scale of 0 returns the list unchanged; any other scale needs at least one point
		// because of get(0). The factor scale-1 moves each point away from the bounding-box
		// centre. For points (0,0) and (10,0) at scale 2, the centre is 5, so the points become
		// (-5,0) and (15,0).
		if (scale == 0)
			return nodeList;
		scale = scale-1;
		float minX = nodeList.get(0)[0];
		float minY = nodeList.get(0)[1];
		float maxX = nodeList.get(0)[0];
		float maxY = nodeList.get(0)[1];

		// 为获取图形轮廓 获取最大，最小 值
		for (int i = 0; i < nodeList.size(); i++) {
			float[] node = nodeList.get(i);
			minX = minX > node[0] ? node[0] : minX;
			minY = minY > node[1] ? node[1] : minY;
			maxX = maxX < node[0] ? node[0] : maxX;
			maxY = maxY < node[1] ? node[1] : maxY;
		}

		//获取图形中心点
		float centerX = minX + (maxX - minX) / 2;
		float centerY = minY + (maxY - minY) / 2;

		List<float[]> newPoins = new ArrayList<float[]>();// 放大轮廓 后的笔画节点点集合
		// 图形放大后的 轮廓
		for (int i = 0; i < nodeList.size(); i++) {
			float[] node = new float[2];
			node[0] = nodeList.get(i)[0] + scale * (nodeList.get(i)[0] - centerX);
			node[0]=(float) Math.round(node[0]);//四舍五入
			node[1] = nodeList.get(i)[1] + scale * (nodeList.get(i)[1] - centerY);
			node[1]=(float) Math.round(node[1]);//四舍五入
			newPoins.add(node);
		}
		return newPoins;
	}

	private long getRecordTime(){
		// Subtracting offsetTime removes paused spans, so the timeline lines up with the
		// paused-and-resumed audio.
		return System.currentTimeMillis()-offsetTime;
	}
	/**
	 * The listener reads this value at event time, so a page switch sends new strokes to that page
	 * without installing a new listener.
	 */
	private int pageIndx=0;
	public void setPageIndex(PaintView paint,int pageIndx,List<PathNode> pathNodeList,boolean isRecord){
		// Setting the same index again does nothing, so no duplicate marker is recorded.
		if(this.pageIndx!=pageIndx){
			paint.setPageIndex(pageIndx);//显示当前页笔画
			this.pageIndx=pageIndx;
			// A page-change marker is added only while recording. It is a one-node type 1 stroke
			// at (0,0).
			if(pageIndx<pathNodeList.size()&&isRecord) {
				PathNode pathNode=pathNodeList.get(pageIndx);
				PathNode.Stroke s = pathNode.NewStrike(); // 新建笔画
				s.id = pathNode.getStrokeList().size();//笔画 id
				s.type = 1;
				//为音频与笔画同步，新建一个自定义改变页面的笔画
				PathNode.Node tempnode = pathNode.new Node(); // 笔画节点
				tempnode.x =0;// 节点 X 坐标
				tempnode.y = 0;// 节点  Y 坐标
				tempnode.time=getRecordTime();
				s.addNode(tempnode); //笔画节点
				pathNode.addStroke(s); // 笔画入栈
			}
		}
	}
	/**  结束绘图*/
	public void stopDrawer(PaintView paintView) {
		paintView.setRecordPath(false);// 停止记录绘图路径
	}
    /**  生成结果文件  */
	@Override
	public String saveMicroRecord(List<PathNode> pathNodeList,String[] zipFilePath,boolean zipFlage) {
		String resultFileDir=null;
		// A null list returns null without telling the view.
		if(pathNodeList!=null){
			//生成xml
			String xmlStr = new XMLBothWayConverObjectXml().objectToXmlStr(mActivity,
					recordObject.recordPagesToXml(pathNodeList));
			System.out.println("xmlStr==="+xmlStr);
			
			// The XML is zipped with the "_draw.xml" and "_draw.js" suffixes, using the directory
			// saved by the last startMicroRecord.
			resultFileDir=recordObject.makeMicroRecordZip(mActivity,xmlStr, zipFilePath, this.recordFileDirTemp,
					"_draw.xml", "_draw.js", zipFlage);
			// The view reports success whenever the returned path is not empty.
			imicroRecordView.recordResult(!StringUtil.isEmpty(resultFileDir));//录制结束后显示录制结果
		}
		return resultFileDir;
	}
    /**
     * <B> 读取绘制 </B> <br>
     * 读取绘图文件的笔画路径<br>
     * @param paintView
     * @param fileDir
     */
	@Override
	public void play(PaintView paintView, String fileDir) {
		recordObject.getPathList(fileDir);
	}
	@Override
	public void clearCurrentDrawer(PaintView paintView,List<PathNode> pathNodeList) {
		paintView.clearAll();//同步清除
		// clear() empties the whole list, not only one page, so later listener callbacks find
		// pageIndx out of range and record nothing until the list is filled again.
		pathNodeList.clear();//清除当前页
	}
}
