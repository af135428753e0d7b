/*
 * Opens the TCP connection named "driver" only when none exists under that name. It first calls
 * destroy on that name, then creates the connection and gives it a heartbeat carrying the
 * passenger id. Next it registers the host and port provider. One dispatcher is registered as both
 * the lifecycle listener and the message receiver. Connecting starts last.
 */
package com.mivalio.bridge.tcp.drive;

import com.mivalio.biz.drive.order.OrderInfoManager;
import com.mivalio.biz.utils.JacksonUtils;
import com.mivalio.bridge.tcp.drive.receive.DriveMessageDispatcher;
import com.mivalio.bridge.tcp.drive.send.HeartbeatMessage;
import com.mivalio.capabilities.tcp.Connection;
import com.mivalio.capabilities.tcp.ConnectionManager;

public class DriverConnectionHelper {
    public static void connectDriver() {
        ConnectionManager connectionManager = ConnectionManager.getInstance();
        if (!connectionManager.hasConnection("driver")) {
            connectionManager.destroy("driver");
            Connection connection = connectionManager.newConnection("driver");
            //设置心跳信息
            long passengerId = OrderInfoManager.getInstance().getPassenger().id;
            HeartbeatMessage heartbeatMessage = new HeartbeatMessage();
            heartbeatMessage.sid = passengerId;
            // The heartbeat payload is the JSON of a message whose sid is the passenger id.
            connection.setHeartbeatMessage(JacksonUtils.toJson(heartbeatMessage));
            // 注册配置
            connectionManager.registerConfigProvider(new DriverConfigProvider("driver"));
            // 注册连接生命周期监听
            DriveMessageDispatcher dispatcher = new DriveMessageDispatcher();
            connectionManager.registerLifeCycleListener("driver", dispatcher);
            // 注册接收监听和接收数据流解析器
            connectionManager.registerMessageReceiver("driver", dispatcher);
            // Keep this call last so every registration above is in place before connecting
            // begins.
            connectionManager.doConnect(connection);
        }
    }
}
