package com.mivalio.bridge.tcp.drive.receive;

import com.mivalio.biz.common.MsgflowManager;
import com.mivalio.biz.drive.order.Order;
import com.mivalio.biz.drive.order.OrderInfoManager;
import com.mivalio.biz.drive.order.OrderState;
import com.mivalio.biz.drive.order.OrderStateManager;
import com.mivalio.biz.drive.order.Passenger;
import com.mivalio.biz.utils.JacksonUtils;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.drive.AcceptedDriverCountEvent;
import com.mivalio.bridge.eventbus.drive.ChangeFeeEvent;
import com.mivalio.bridge.eventbus.drive.DestinationArrivedEvent;
import com.mivalio.bridge.eventbus.drive.DriveAutoPayStatusEvent;
import com.mivalio.bridge.eventbus.drive.DriveCurrentTipFinishEvent;
import com.mivalio.bridge.eventbus.drive.DriverArrivedEvent;
import com.mivalio.bridge.eventbus.drive.DriverCancelEvent;
import com.mivalio.bridge.eventbus.drive.DriverCancelWaitingFeeEvent;
import com.mivalio.bridge.eventbus.drive.OrderAcceptedEvent;
import com.mivalio.bridge.eventbus.drive.OrderTimeoutEvent;
import com.mivalio.bridge.eventbus.drive.PayCashEvent;
import com.mivalio.bridge.eventbus.drive.PaymentEvent;
import com.mivalio.bridge.eventbus.drive.StartOffEvent;
import com.mivalio.bridge.http.drive.response.DriveFastPayResponse;
import com.mivalio.bridge.http.taxi.response.MsgflowPushResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.tcp.drive.receive.message.ChangeFeeMessage;
import com.mivalio.bridge.tcp.drive.receive.message.DestinationArrivedMessage;
import com.mivalio.bridge.tcp.drive.receive.message.DriveAutoPayStasusMessage;
import com.mivalio.bridge.tcp.drive.receive.message.DriverAcceptMessage;
import com.mivalio.bridge.tcp.drive.receive.message.DriverArrivedMessage;
import com.mivalio.bridge.tcp.drive.receive.message.DriverCancelWaitingFeeMessage;
import com.mivalio.bridge.tcp.drive.receive.message.MsgflowMessage;
import com.mivalio.bridge.tcp.drive.receive.message.OrderAcceptMessage;
import com.mivalio.bridge.tcp.drive.receive.message.OrderCancelMessage;
import com.mivalio.bridge.tcp.drive.receive.message.OrderTimeoutMessage;
import com.mivalio.bridge.tcp.drive.receive.message.PayCashMessage;
import com.mivalio.bridge.tcp.drive.receive.message.PaymentMessage;
import com.mivalio.bridge.tcp.drive.receive.message.StartOffMessage;
import com.mivalio.bridge.tcp.drive.send.AckMessage;
import com.mivalio.bridge.tcp.drive.send.TokenMessage;
import com.mivalio.bridge.tcp.drive.send.VerifyMessage;
import com.mivalio.capabilities.gaode.KDGeoCoordinateSystemFacade;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.tcp.Channel;
import com.mivalio.capabilities.tcp.ChannelException;
import com.mivalio.capabilities.tcp.ConnectionManager;
import com.mivalio.capabilities.tcp.MessageReceiver;
import com.mivalio.capabilities.tcp.MessageSender;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DriveMessageDispatcher implements ConnectionManager.ConnectionLifeCycleListener, MessageReceiver<List<InMessage>> {

    private static final String TAG = DriveMessageDispatcher.class.getSimpleName();
    private MessageSender mMessageSender;
    private StringBuilder stringBuffer = new StringBuilder();
    private byte[] pendingBytes = new byte[0];

    @Override
    public List<InMessage> read(Channel channel) throws ChannelException {
        byte[] buffer = new byte[1024 * 10];
        int length = channel.read(buffer);
        if (length > 0) {
            byte[] data = new byte[pendingBytes.length + length];
            System.arraycopy(pendingBytes, 0, data, 0, pendingBytes.length);
            System.arraycopy(buffer, 0, data, pendingBytes.length, length);
            int end = data.length;
            while (end > 0 && data[end - 1] != 7) {
                end--;
            }
            String msg = new String(data, 0, end);
            pendingBytes = Arrays.copyOfRange(data, end, data.length);
            stringBuffer.append(msg);
            int index = 0;
            List<InMessage> inMessages = null;
            do {
                //消息之间以0x07字符分隔
                index = stringBuffer.toString().indexOf(7);
                if (index == -1) {
                    return inMessages;
                }
                msg = stringBuffer.substring(0, index);
                stringBuffer.delete(0, index + 1);
                try {
                    InMessage inMessage = JacksonUtils.fromJson(msg, InMessage.class);
                    if (inMessages == null) {
                        inMessages = new ArrayList<>();
                    }
                    inMessages.add(inMessage);
                } catch (Exception e) {
                    PLog.logError(TAG, "parse message failed: " + msg + " " + e);
                }
            } while (index != -1);
            return inMessages;
        }
        return null;
    }

    @Override
    public void dispatch(List<InMessage> inMessages) {
        if (inMessages == null || inMessages.size() == 0) {
            PLog.logError(TAG, "dispatch message : null");
            return;
        }
        for (InMessage inMessage : inMessages) {
            dispatchMessage(inMessage);
        }
    }

    private void dispatchMessage(InMessage inMessage) {
        PLog.logDebug(TAG, "dispatch cmd:" + inMessage.cmd + " message :" + inMessage.msg);
        switch (inMessage.cmd) {
            case MessageCode.TIME_OUT:
                PLog.logDebug(TAG, "dispatchMessage -> OrderTimeoutEvent");
                OrderTimeoutMessage timeoutMessage = JacksonUtils.fromJson(inMessage.msg, OrderTimeoutMessage.class);
                OrderTimeoutEvent orderTimeoutEvent = new OrderTimeoutEvent();
                orderTimeoutEvent.orderId = timeoutMessage.oid;
                OrderStateManager.getInstance().postStateUpdate(OrderState.TIMEOUT, orderTimeoutEvent);
                break;
            case MessageCode.DRIVER_ACCEPT:
                PLog.logDebug(TAG, "http drive dispatchMessage -> DriverAcceptEvent");
                DriverAcceptMessage acceptMessage = JacksonUtils.fromJson(inMessage.msg, DriverAcceptMessage.class);
                PLog.logDebug(TAG, "driveraccemsg->" + acceptMessage);
                KDPreferenceManager kdPreferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                kdPreferenceManager.getKDPreferenceDrive().setAcceptDriverMsg(acceptMessage);
                AcceptedDriverCountEvent acceptedDriverCountEvent = new AcceptedDriverCountEvent();
                acceptedDriverCountEvent.orderId = acceptMessage.oid;
                acceptedDriverCountEvent.driverCount = acceptMessage.driverNum;
                acceptedDriverCountEvent.message = acceptMessage.memo;
                EventManager.getDefault().register(acceptedDriverCountEvent);
                break;
            case MessageCode.MSGFLOW_PUSH:
                MsgflowMessage msgflowMessage = JacksonUtils.fromJson(inMessage.msg, MsgflowMessage.class);
                MsgflowPushResponse response = new MsgflowPushResponse();
                response.setBtntxt(msgflowMessage.getBtnText());
                response.setCreateTime(System.currentTimeMillis());
                response.setImgurl(msgflowMessage.getImgUrl());
                response.setLink(msgflowMessage.getLink());
                response.setOid(msgflowMessage.getOrderId() + "");
                response.setText(msgflowMessage.getText());
                PLog.logDebug(TAG, " orderID : " + msgflowMessage.getOrderId());
                int typeId = msgflowMessage.getTypeId();
                //类型4按类型1展示
                if (typeId == 4) {
                    typeId = 1;
                }
                response.setType(typeId);
                OrderState orderState = OrderInfoManager.getInstance().getActiveOrder().getOrderState();
                //消息中心的特殊指向 根据状态定义不同的再次跳转
                String pd = "";
                if (orderState == OrderState.NEW ||
                        orderState == OrderState.ACCEPT ||
                        orderState == OrderState.ARRIVE
                        ) {
                    pd = "DriverComingFragment";
                } else if (orderState == OrderState.START_SERVICE || orderState == OrderState.END_SERVICE || orderState == OrderState.SUBMIT_CHARGE) {
                    pd = "DrivingFragment";
                }
                response.setPd(pd);
                MsgflowManager.getInstance().clearIfPageMismatch(response.getOid() + "", pd);
                MsgflowManager.getInstance().postPush(response);
                break;
            case MessageCode.ORDER_ACCEPT:
                PLog.logDebug(TAG, "dispatchMessage -> OrderAcceptedEvent");
                OrderAcceptMessage orderAcceptMessage = JacksonUtils.fromJson(inMessage.msg, OrderAcceptMessage.class);
                OrderAcceptedEvent orderAcceptedEvent = new OrderAcceptedEvent();
                orderAcceptedEvent.driverId = orderAcceptMessage.did;
                orderAcceptedEvent.orderId = orderAcceptMessage.oid;

                KDLatLng kdLatLng = KDGeoCoordinateSystemFacade.convertFromGaode(orderAcceptMessage.driverLat, orderAcceptMessage.driverLng);
                Order currentOrder = OrderInfoManager.getInstance().getOrder(orderAcceptedEvent.orderId);
                if (currentOrder != null) {
                    currentOrder.driverId = orderAcceptedEvent.driverId;
                    currentOrder.setDriverLocation(kdLatLng.getLat(), kdLatLng.getLng());
                }

                OrderStateManager.getInstance().postStateUpdate(OrderState.ACCEPT, orderAcceptedEvent);
                break;
            case MessageCode.DRIVER_CANCEL:
                PLog.logDebug(TAG, "dispatchMessage -> DriverCancelEvent");
                OrderCancelMessage orderCancelMessage = JacksonUtils.fromJson(inMessage.msg, OrderCancelMessage.class);
                DriverCancelEvent driverCancelEvent = new DriverCancelEvent();
                driverCancelEvent.reason = orderCancelMessage.cancelReason;
                driverCancelEvent.orderId = orderCancelMessage.oid;
                driverCancelEvent.driverId = orderCancelMessage.did;
                OrderStateManager.getInstance().postStateUpdate(OrderState.CANCEL, driverCancelEvent);
                break;
            case MessageCode.DRIVER_ARRIVE:
                PLog.logDebug(TAG, "dispatchMessage -> DriverArrivedEvent");
                DriverArrivedMessage driverArrivedMessage = JacksonUtils.fromJson(inMessage.msg, DriverArrivedMessage.class);
                DriverArrivedEvent driverArrivedEvent = new DriverArrivedEvent();
                driverArrivedEvent.driverId = driverArrivedMessage.did;
                driverArrivedEvent.orderId = driverArrivedMessage.oid;
                driverArrivedEvent.latitude = driverArrivedMessage.driverLat;
                driverArrivedEvent.longitude = driverArrivedMessage.driverLng;

                KDLatLng driverArrivedLatLng = KDGeoCoordinateSystemFacade.convertFromGaode(driverArrivedEvent.latitude, driverArrivedEvent.longitude);
                Order currentArrivedOrder = OrderInfoManager.getInstance().getOrder(driverArrivedEvent.orderId);
                if (currentArrivedOrder != null) {
                    currentArrivedOrder.setDriverLocation(driverArrivedLatLng.getLat(), driverArrivedLatLng.getLng());
                }

                OrderStateManager.getInstance().postStateUpdate(OrderState.ARRIVE, driverArrivedEvent);
                break;
            case MessageCode.START_OFF:
                PLog.logDebug(TAG, "dispatchMessage -> StartOffEvent");
                StartOffMessage startOffMessage = JacksonUtils.fromJson(inMessage.msg, StartOffMessage.class);
                StartOffEvent startOffEvent = new StartOffEvent();
                startOffEvent.driverId = startOffMessage.did;
                startOffEvent.orderId = startOffMessage.oid;
                startOffEvent.latitude = startOffMessage.driverLat;
                startOffEvent.longitude = startOffMessage.driverLng;

                KDLatLng kdLatLng1 = KDGeoCoordinateSystemFacade.convertFromGaode(startOffEvent.latitude, startOffEvent.longitude);
                Order currentStartOrder = OrderInfoManager.getInstance().getOrder(startOffEvent.orderId);
                if (currentStartOrder != null) {
                    currentStartOrder.setDriverLocation(kdLatLng1.getLat(), kdLatLng1.getLng());
                }

                OrderStateManager.getInstance().postStateUpdate(OrderState.START_SERVICE, startOffEvent);
                break;
            case MessageCode.DESTINATION_ARRIVED:
                PLog.logDebug(TAG, "dispatchMessage -> DestinationArrivedEvent");
                DestinationArrivedMessage msg = JacksonUtils.fromJson(inMessage.msg, DestinationArrivedMessage.class);
                DestinationArrivedEvent destinationArrivedEvent = new DestinationArrivedEvent();
                destinationArrivedEvent.timestamp = inMessage.sdt;
                destinationArrivedEvent.orderId = msg.oid;
                destinationArrivedEvent.latitude = msg.driverLat;
                destinationArrivedEvent.longitude = msg.driverLng;

                KDLatLng latLng = KDGeoCoordinateSystemFacade.convertFromGaode(destinationArrivedEvent.latitude, destinationArrivedEvent.longitude);
                Order order = OrderInfoManager.getInstance().getOrder(destinationArrivedEvent.orderId);
                if (order != null) {
                    order.setDriverLocation(latLng.getLat(), latLng.getLng());
                }

                OrderStateManager.getInstance().postStateUpdate(OrderState.END_SERVICE, destinationArrivedEvent);


                break;

            case MessageCode.PAYMENT:
                PLog.logDebug(TAG, "dispatchMessage -> PaymentEvent");
                PaymentMessage paymentMessage = JacksonUtils.fromJson(inMessage.msg, PaymentMessage.class);
                PaymentEvent paymentEvent = new PaymentEvent();
                paymentEvent.driverId = paymentMessage.did;
                paymentEvent.orderId = paymentMessage.oid;
                OrderStateManager.getInstance().postStateUpdate(OrderState.SUBMIT_CHARGE, paymentEvent);
                break;

            case MessageCode.PAY_WITH_CASH:
                PLog.logDebug(TAG, "dispatchMessage -> PayCashEvent");
                PayCashMessage payCashMessage = JacksonUtils.fromJson(inMessage.msg, PayCashMessage.class);
                PayCashEvent payCashEvent = new PayCashEvent();
                payCashEvent.orderId = payCashMessage.oid;
                Order lastOrder = OrderInfoManager.getInstance().getOrder(payCashEvent.orderId);
                if(lastOrder!=null){
                    lastOrder.payState = 2;
                    lastOrder.payType = 2;
                }
                OrderInfoManager.getInstance().updateLastOrder(lastOrder);
                OrderStateManager.getInstance().postStateUpdate(OrderState.SUBMIT_CHARGE, payCashEvent);
                EventManager.getDefault().register(payCashEvent);
                break;
            //司机费用变更
            case MessageCode.CHANGE_FEE:
                ChangeFeeMessage changeFeeMessage = JacksonUtils.fromJson(inMessage.msg, ChangeFeeMessage.class);
                PLog.logDebug(TAG, "msgChangeFee oid:" + changeFeeMessage.getOrderId());
                ChangeFeeEvent changeFeeEvent = new ChangeFeeEvent();
                changeFeeEvent.setOrderId(changeFeeMessage.getOrderId());
                EventManager.getDefault().register(changeFeeEvent);
                break;
            case MessageCode.DRIVER_CANCEL_WAITING_FEE:
                DriverCancelWaitingFeeMessage custom = JacksonUtils.fromJson(inMessage.msg, DriverCancelWaitingFeeMessage.class);
                DriverCancelWaitingFeeEvent event = new DriverCancelWaitingFeeEvent();
                event.orderId4 = custom.oid;
                event.orderId = custom.oid;
                OrderStateManager.getInstance().postStateUpdate(OrderState.ALREADY_PAY, event);
                EventManager.getDefault().register(new DriveCurrentTipFinishEvent(custom.oid));
                break;
            case MessageCode.AUTO_PAY_STATUS:
                PLog.logDebug(TAG, "dispatchMessage -> DriveAutoPayStasusMessage");
                DriveAutoPayStasusMessage autoPayStasusMessage = JacksonUtils.fromJson(inMessage.msg, DriveAutoPayStasusMessage.class);
                DriveAutoPayStatusEvent autoPayStatusEvent = new DriveAutoPayStatusEvent();
                DriveFastPayResponse mResponse = new DriveFastPayResponse();
                mResponse.orderId = autoPayStasusMessage.orderId;
                mResponse.status = autoPayStasusMessage.status;
                mResponse.text = autoPayStasusMessage.text;
                autoPayStatusEvent.setmResponse(mResponse);
                autoPayStatusEvent.setIsSuccess(true);
                EventManager.getDefault().register(autoPayStatusEvent);
                break;


            default:
                break;
        }
        Passenger passenger = OrderInfoManager.getInstance().getPassenger();
        if (passenger != null) {
            long passengerId = passenger.id;
            //ack
            AckMessage ackMessage = new AckMessage();
            ackMessage.idx = inMessage.idx;
            ackMessage.sid = passengerId;
            mMessageSender.sendMessage(JacksonUtils.toJson(ackMessage));
        }
    }

    @Override
    public void onConnectionCreate(String connectionName) {
        Passenger passenger = OrderInfoManager.getInstance().getPassenger();
        if (passenger != null) {
            long passengerId = passenger.id;
            String passengerName = passenger.name;
            mMessageSender = ConnectionManager.getInstance().getMessageSender(connectionName);
            VerifyMessage verifyMessage = new VerifyMessage();
            verifyMessage.sid = passengerId;
            TokenMessage tokenMsg = new TokenMessage();
            tokenMsg.token = passengerName;
            verifyMessage.msg = JacksonUtils.toJson(tokenMsg);
            String msg = JacksonUtils.toJson(verifyMessage) + "\u0007";
            mMessageSender.sendMessage(msg);
        }
    }
}
