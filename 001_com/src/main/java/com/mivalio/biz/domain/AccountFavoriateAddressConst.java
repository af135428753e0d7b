package com.mivalio.biz.domain;

/**
 * 常用地址业务层数据对象常量
 */
public interface AccountFavoriateAddressConst {

}
