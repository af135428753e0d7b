package com.selnoren.taxi.passenger.db.specialcar.dao;

import android.net.Uri;

import com.selnoren.taxi.passenger.domain.AccountFavoriateAddress;

import java.util.HashMap;
import java.util.List;

/**
 * 乘客收藏的地点DAO相关操作类
 * 
 * 
 */
public interface IAccountFavoriateAddressAdapter {
	
	/**
	 * 插入一个地址对象
	 * 
	 * @param userId
	 *            用户ID
	 * @param accountFavoriateAddress
	 *            地址对象
	 * @return
	 */
	public Uri insertAddress(String userId, AccountFavoriateAddress accountFavoriateAddress);

	/**
	 * 批量插入收藏的地点
	 * 
	 * @param userId
	 *            用户ID
	 * @param accountFavoriateAddressList
	 *            地址对象列表
	 * @return
	 */
	public int insertAddresses(String userId, List<AccountFavoriateAddress> accountFavoriateAddressList);

	/**
	 * 按照用户ID及城市名称获得该用户在该城市下的所有收藏的地点列表记录
	 * 
	 * @param userId
	 *            用户ID
	 * @param cityName
	 *            城市名称
	 * @return
	 */
	public List<AccountFavoriateAddress> queryByUserAndCity(String userId, String cityName);

    /**
     * 按照用户ID获得该用户的所有收藏的地点列表记录
     *
     * @param userId
     *            用户ID
     * @return
     */
    public List<AccountFavoriateAddress> queryByUser(String userId);

	/**
	 * 获取该用户下按照城市分组后的常用及经常用的地点
	 * 
	 * @param userId
	 *            用户ID
	 * @return
	 */
	public HashMap<String, List<AccountFavoriateAddress>> queryGroupedByCity(String userId);

	/**
	 * 获取该用户在该城市下的常用地点
	 * 
	 * @param userId
	 *            用户ID
	 * @param cityName
	 *            格式形如"上海市",需要跟定位返回的城市名一致
	 * @return
	 */
	public List<AccountFavoriateAddress> queryCommonByCity(String userId, String cityName);

    /**
     * 通过用户名查询常用地址
     *
     * @param userId
     *            用户ID
     * @return
     */
    public List<AccountFavoriateAddress> queryCommonByUser(String userId);

	/**
	 * 获取该用户在该城市下的经常用地点
	 * 
	 * @param userId
	 *            用户ID
	 * @param cityName
	 *            格式形如"上海市",需要跟定位返回的城市名一致
	 * @return
	 */
	public List<AccountFavoriateAddress> queryFrequentByCity(String userId, String cityName);

	/**
	 * 获取指定用户以及城市下的经常用的并且有坐标的地点列表
	 * 
	 * @param userId
	 *            用户ID
	 * @param cityName
	 *            城市名称
	 * @return
	 */
	public List<AccountFavoriateAddress> queryFrequentWithCoords(String userId, String cityName);

	/**
	 * 获取指定用户的经常用的并且有坐标的地点列表
	 * 
	 * @param userId
	 *            用户ID
	 * @return
	 */
	public List<AccountFavoriateAddress> queryFrequentWithCoordsByUser(String userId);

    /**
     * 获取经常用
     *
     * @param userId
     *            用户ID
     * @return
     */
    public List<AccountFavoriateAddress> queryFrequentByUser(String userId);

	/**
	 * 更新指定的用户以及地址信息的权重及最近访问时间
	 * 
	 * @param userId
	 *            用户ID
	 * @param accountFavoriateAddress
	 *            地址信息
	 * @return
	 */
	public int updateAddress(String userId, AccountFavoriateAddress accountFavoriateAddress);

	/**
	 * 删除指定的用户及地址信息
	 * 
	 * @param userId
	 *            用户ID
	 * @param accountFavoriateAddress
	 *            指定地址对象信息
	 * @return
	 */
	public int deleteAddress(String userId, AccountFavoriateAddress accountFavoriateAddress);

	/**
	 * 删除该用户的所有乘客收藏的地点记录
	 * 
	 * @param userId
	 *            用户ID
	 * @return
	 */
	public int deleteByUser(String userId);

	/**
	 * 删除所有的乘客收藏的地点记录,如需使用需要极度谨慎
	 * 
	 * @return
	 */
	public int deleteAll();

	/**
	 * 获得该用户总共收藏的地点记录数
	 * 
	 * @param userId
	 *            用户ID
	 * @return
	 */
	public int countByUser(String userId);

	/**
	 * 获得该用户在该城市下收藏的特定地点类型的记录数
	 * 
	 * @param userId
	 *            用户ID
	 * @param addressType
	 *            地点类型
	 * @param cityName
	 *            城市名称
	 * @return
	 */
	public int countByUserTypeCity(String userId, int addressType, String cityName);

	/**
	 * 删除此用户下指定城市下的指定地点类型的地点 若存在权重为0的项 则删除最后更新时间最早的权重为0的值 否则删除最后更新时间最早的一项
	 * 
	 * @param userId
	 *            用户ID
	 * @param addressType
	 *            地点类型
	 * @param cityName
	 *            城市名称
	 * @return 影响行数
	 */
	public int deleteLeastUsed(String userId, int addressType, String cityName);

}
