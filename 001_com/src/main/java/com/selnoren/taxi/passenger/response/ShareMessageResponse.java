package com.selnoren.taxi.passenger.response;

public class ShareMessageResponse extends  ResponseBean{
	 private ShareInfo result;

	    public ShareInfo getResult() {
	        return result;
	    }

	    public void setResult(ShareInfo m) {
	        result = m;
	    }

	    public class ShareInfo {
	        /**
	         * Package-private, so code in this package can read and write these without the
	         * accessors.
	         */
	        String sinfo;  	 	
	   	    String dsinfo;  
	   	    public String getSinfo() {
	   	    	return sinfo;
	   	    }
	   	    
	   	    public void setSinfo(String s) {
	   	    	sinfo = s;
	   	    } 
	   	    	
	   	    public String getDsinfo() {
	   	    	return dsinfo;
	   	    }
	   	    
	   	    public void setDsinfo(String s) {
	   	    	dsinfo = s;
	   	    }
	   	    
	   	 	
	    }

}
