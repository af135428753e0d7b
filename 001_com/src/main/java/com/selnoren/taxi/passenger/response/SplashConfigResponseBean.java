/*
 * Response wrapper whose result is one SplashConfigResult, null until setResult assigns it.
 */
package com.selnoren.taxi.passenger.response;

/**
 * @brief 获取开机页面的一些配置
 */
public class SplashConfigResponseBean extends ResponseBean{
   private SplashConfigResult result;

  public SplashConfigResult getResult(){
 	 return result;
  }

	public void setResult(SplashConfigResult result){
 	 this.result=result;
   }
}
