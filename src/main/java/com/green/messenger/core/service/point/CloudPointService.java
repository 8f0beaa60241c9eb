package com.green.messenger.core.service.point;

import com.green.messenger.core.service.event.PointCallback;
import com.green.messenger.model.Point;
import com.green.messenger.util.Messenger;

import java.util.List;

/**
 * 定义终端点服务接口。
 *
 */
public interface CloudPointService {

	/**
	 * 获取终端点状态。
	 * @return 返回终端点状态
	 */
	Messenger.PointState getState();

	/**
	 * 查询终端点当前状态。
	 * @param pointIds
	 *            终端点ID集合。
	 * @return 返回终端点列表。
	 */
	List<Point> getPointState(List<String> pointIds);

	/**
	 * 获取所有终端点。
	 * <br/>
	 * 获取当前受权域下所有终端点，结果通过回调接口返回。
	 * @param callback 终端点回调接口。
	 */
	void getPoints(PointCallback callback);

	/**
	 * 注册新的联系人。
	 * <br/>
	 * 将新联系人注册到其所属域下，结果通过回调接口返回。
	 * @param newPoint 新联系人信息。
	 * @param callback 终端点回调接口
	 */
	void register(Point newPoint, PointCallback callback);
}
