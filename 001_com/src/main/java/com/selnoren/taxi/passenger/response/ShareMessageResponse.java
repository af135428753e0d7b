/*
 * Response whose result, a ShareInfo, carries two strings, sinfo and dsinfo, both null until set.
 * The fields are package-private, so code in this package can read them directly as well as
 * through the getters. ShareInfo is a non-static inner class tied to an enclosing
 * ShareMessageResponse.
 */
package com.selnoren.taxi.passenger.response;

public class ShareMessageResponse extends  ResponseBean{
	 private ShareInfo result;

	    public ShareInfo getResult() {
	        return result;
	    }

	    public void setResult(ShareInfo result) {
	        this.result = result;
	    }

	    public class ShareInfo {
	        String sinfo;  	 	
	   	    String dsinfo;  
	   	    public String getSinfo() {
	   	    	return sinfo;
	   	    }
	   	    
	   	    public void setSinfo(String sinfo) {
	   	    	this.sinfo = sinfo;
	   	    } 
	   	    	
	   	    public String getDsinfo() {
	   	    	return dsinfo;
	   	    }
	   	    
	   	    public void setDsinfo(String dsinfo) {
	   	    	this.dsinfo = dsinfo;
	   	    }
	   	    
	   	 	
	    }

}
