package com.selnoren.taxi.passenger.db.specialcar.dao;

import com.selnoren.taxi.passenger.response.specialcar.HotPlaceResult;

import java.util.List;

/**
 * 城市交通枢纽点的DAO相关访问类
 */
public interface ISpecialCarCityTrafficHubAdapter {
	
	/**
	 * 查找某个城市下的所有交通枢纽点
	 * @param cityName 所在城市名称
	 * @return 交通枢纽点集合
	 */
	public List<HotPlaceResult> queryHubsByCity(String cityName);

	/**
	 * 查找某个城市下的指定的交通枢纽点
	 * @param cityName 所在城市名称
	 * @param hubType 枢纽点类型 
	 * {@link com.selnoren.taxi.passenger.response.specialcar.HotPlaceResult}
	 * @return 返回给定城市下给定枢纽点类型对应的枢纽点
	 */
	public List<HotPlaceResult> queryHubsByType(String cityName,int hubType);
	
	/**
	 * 查找某个城市下的指定枢纽点类型集合对应的枢纽点集合
	 * @param cityName 所在城市名称
	 * @param hubTypes 枢纽点的类型数组
	 * {@link com.selnoren.taxi.passenger.response.specialcar.HotPlaceResult}
	 * @return 返回给定城市下给定枢纽点类型集合对应的枢纽点
	 */
	public List<HotPlaceResult> queryHubsByTypes(String cityName,int[] hubTypes);

	/**
	 * 批量插入某个城市下的交通枢纽点
	 * @param cityName 所属城市的名称
	 * @param hubsList 待插入的在该城市下的交通枢纽集合
	 * @return 
	 */
	public int insertHubs(String cityName, List<HotPlaceResult> hubsList);

	/**
	 * 删除某个城市下所有的交通枢纽点
	 * @param cityName 所属城市
	 * @return int
	 */
	public int deleteHubsByCity(String cityName);

	/**
	 * 替换该城市枢纽点为当前最新的枢纽点数据
	 * @param cityName 所属城市名称
	 * @param hubsList 用来替换的最新的枢纽点集合
	 * @return int 插入的行数
	 */
	public int replaceHubs(String cityName, List<HotPlaceResult> hubsList);
	
}
