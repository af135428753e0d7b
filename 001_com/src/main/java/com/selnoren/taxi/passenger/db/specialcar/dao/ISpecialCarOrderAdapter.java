package com.selnoren.taxi.passenger.db.specialcar.dao;

import android.net.Uri;

import com.selnoren.taxi.passenger.domain.specialcar.SpecialCarOrder;
import com.mivalio.bridge.http.specialcar.response.HistoryOrderBean;
import com.lordedor.dfcar.web.bean.request.kd.notify.ClientOrderInfo;
import com.lordedor.dfcar.web.bean.request.kd.notify.DeductionsDoneResponse;
import com.mivalio.bridge.http.specialcar.response.ServiceDoneResponse;
import com.mivalio.bridge.http.specialcar.response.StartServiceResponse;
import com.lordedor.dfcar.web.bean.response.kd.OrderFeeResponse;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 *进行中订单DAO接口
 */
public interface ISpecialCarOrderAdapter  {

	/**
	 * 插入新的订单
	 * 	
	 * @param order 订单对象
	 * @return Uri	生成新数据对应的行索引
	 */
	public Uri insertOrder(SpecialCarOrder order);
	
	/** 
	 * 删除订单
	 * 
	 * @param order 订单对象
	 * @return 删除的条目数
	 */
	public int deleteOrder(SpecialCarOrder order);
	
	/** 
	 *删除该ID对应的订单
	 * 
	 * @param orderId 订单ID
	 * @return 删除的条目数
	 */
	public int deleteOrderById(String orderId);
	
	/**
	 * 更新数据库中的order表数据
	 * 
	 * @param order 订单对象
	 */
	public int updateOrder(SpecialCarOrder order); 
	
	/**
	 * 更新指定orderId的订单状态
	 * 
	 * @param orderId 订单ID
	 * @param state 订单状态
	 * @return
	 */
	public int updateOrderState(String orderId, int state);
	
	/**
	 * 查询当前最新订单
	 * 
	 * @return 返回插入时间最新的那个订单对象。 
	 */
	public SpecialCarOrder getCurrentOrder();
	
	/**
	 * 查询指定的订单
	 * 
	 * @param orderId 订单ID
	 * @return 返回与此ID匹配的订单对象
	 */
	public SpecialCarOrder getOrder(String orderId);
	
	/** 
	 * 删除该用户下的所有订单
	 * 
	 * @param mobileSna 当前用户ID
	 */
	public void clearOrders(String mobileSna);
	
	/**
	 * 删除所有的订单
	 */
	public void clearAll();
	
	/** 查询所有的历史订单 */
	public ArrayList<HistoryOrderBean> queryHistoryOrders();
	
	/** 查询该历史订单 */
	public HistoryOrderBean getHistoryOrder(String orderId);
	
	/** 返回这批历史订单的最后一个订单的更新时间 */
	public long findLastUpdateTime();

	/** 插入订单Id为orderId的后台服务器返回的订单信息 */
	public int saveClientOrderInfo(String orderId, ClientOrderInfo clientOrderInfo);

	/** 保存服务开始后的数据 */
	public int saveStartService(StartServiceResponse startServiceResponse);

	/** 插入后台服务器返回服务结束后的数据 */
	public int saveServiceDone(ServiceDoneResponse dssDoneResponse);

	/** 保存后台服务器判断的扣款的结果 */
	public int saveDeductionsDone(DeductionsDoneResponse deductionsDoneResponse);
	
	/** 保存订单费用结束后的费用信息包括预估费用和路线信息等 */
	public int saveOrderFee(String orderId, OrderFeeResponse orderFeeResponse);

	/**插入前台展示用的历史订单 */
	public int insertHistoryOrder(HistoryOrderBean orderBean);

	/**插入前台展示用的历史订单 */
	public int insertHistoryOrders(List<HistoryOrderBean> orderBeanList);
	
	/**插入前台展示用的历史订单 */
	public int insertHistoryOrdersFor(List<HistoryOrderBean> orderBeanList,String mobileSgn);
	
	/**更新指定订单的订单状态*/
	public int updateOrderStatus(String orderId, int orderStatus);
	
	/**查询当前用户的所有的历史订单 */
	public LinkedList<HistoryOrderBean> queryHistoryOrders(String userId);

	/**
	 * This takes the same order ID key as getOrder and deleteOrderById. It answers only yes or no,
	 * so a caller that needs the order itself still has to call getOrder.
	 */
	public boolean hasOrder(String orderId);
}
