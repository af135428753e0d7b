/*
 * Holds three pools of host and port endpoints, each read through its own cursor. The protocol
 * getters map tcp to primary, http to secondary and https to backup. Callers refill the pools with
 * clear, the add methods, then refresh. Only switchToNextPrimary moves a cursor. The secondary and
 * backup indexes are only ever set to 0, so those getters always read the first entry. Getters on
 * an empty primary or secondary pool throw IndexOutOfBoundsException.
 */
package com.mivalio.bridge.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取配置类
 */
public class ConnectConfig {

    /**
     * Entries keep insertion order, and each index selects the current entry of its pool.
     * Duplicates are kept as separate entries.
     */
    private List<ConnectBean> primaryList = new ArrayList<ConnectBean>();
    private List<ConnectBean> secondaryList = new ArrayList<ConnectBean>();
    private List<ConnectBean> backupList = new ArrayList<ConnectBean>();

    /* 主地址下标 */
    private int primaryIndex = 0;
    /* 次地址下标 */
    private int secondaryIndex = 0;
    /* 备用地址下标*/
    private int backupIndex = 0;


    public String getPrimaryHost(){
        return primaryList.get(primaryIndex).host;
    }
    public String getSecondaryHost(){
        return secondaryList.get(secondaryIndex).host;
    }
    /**
     * With no backup entries, the host falls back to the current secondary host. The port falls
     * back to the fixed 443 below, not to the secondary port.
     */
    public String getBackupHost(){
        if(backupList.size()>0){
            return backupList.get(backupIndex).host;
        }else{
            return secondaryList.get(secondaryIndex).host;
        }

    }
    public int getPrimaryPort(){
        return primaryList.get(primaryIndex).port;
    }
    public int getSecondaryPort(){
        return secondaryList.get(secondaryIndex).port;
    }
    public int getBackupPort(){
        if(backupList.size()>0){
            return backupList.get(backupIndex).port;
        }else{
            return 443;
        }
    }

    /** http 地址: 次地址 */
    public String getHost(){
        return getSecondaryHost();
    }
    public int getPort(){
        return getSecondaryPort();
    }
    /** https 地址: 备用地址 */
    public String getHttpsHost(){
        return getBackupHost();
    }
    public int getHttpsPort(){
        return getBackupPort();
    }
    /** tcp 地址: 主地址 */
    public String getTcpHost(){
        return getPrimaryHost();
    }
    public int getTcpPort(){
        return getPrimaryPort();
    }

    /**
     * clear keeps the indexes; after the pools are filled again an index past the end of its pool
     * goes back to 0.
     */
    public void refresh(){
        if(primaryIndex >= primaryList.size()){
            primaryIndex = 0;
        }
        if(secondaryIndex >= secondaryList.size()){
            secondaryIndex = 0;
        }
        if(backupIndex >= backupList.size()){
            backupIndex = 0;
        }
    }

    /**
     * Advances round-robin: with 3 entries the index goes 0, 1, 2, 0. On an empty pool the modulo
     * divides by zero and throws ArithmeticException.
     */
    public void switchToNextPrimary(){
        primaryIndex++;
        primaryIndex %= primaryList.size();
    }

    /**
     * Wraps the pair in a new ConnectBean and appends it. Nothing checks the host for null or the
     * port for range.
     */
    public void addPrimary(String host,int port){
        ConnectBean connectBean = new ConnectBean();
        connectBean.host = host;
        connectBean.port = port;
        primaryList.add(connectBean);
    }
    public void addSecondary(String host,int port){
        ConnectBean connectBean = new ConnectBean();
        connectBean.host = host;
        connectBean.port = port;
        secondaryList.add(connectBean);
    }

    public void addBackup(String host,int port){
        ConnectBean connectBean = new ConnectBean();
        connectBean.host = host;
        connectBean.port = port;
        backupList.add(connectBean);
    }

    /**
     * Empties all three pools but leaves the indexes as they are. Any getter called before the
     * pools are filled again throws, except the backup port.
     */
    public void clear(){
        secondaryList.clear();
        backupList.clear();
        primaryList.clear();
    }

    /**
     * A mutable holder for one endpoint, private to this class. New instances start with a null
     * host and port 0.
     */
    private static class ConnectBean{
        public String host = null;
        public int port = 0;
    }
}
