package com.melsarel.green.one.lib.util.restful.serializers;

/**
 *  http序列化器接口情况
 */
public interface HttpSerializer
{
	/**
	 * 序列化对象
	 * @param object
	 * @return Serialized string
	 */
	String serialize(Object object);

	/**
	 * 反序列化字符串到一个特别的对象
	 * @param value
	 * @param type
	 * @return 个对象
	 */
	Object deserialize(String value, Class type);

	/**
	 * 获取内容类型
	 * @return  内容类型
	 */
	String getContentType();


}
