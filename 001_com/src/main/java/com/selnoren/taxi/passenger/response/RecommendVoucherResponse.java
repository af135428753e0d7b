/*
 * Response whose result, a RecommendVoucher, carries a proid, a prourl and a double costscore.
 */
package com.selnoren.taxi.passenger.response;

/**
 * @brief   推荐有奖活动列表
 */
public class RecommendVoucherResponse extends ResponseBean {
	private RecommendVoucher result;
	
	  public RecommendVoucher getResult(){
 	 return result;
      }

	 public void setResult(RecommendVoucher result){
 	 this.result=result;
   }
	 
	 public class RecommendVoucher
	 {
		 private static final long serialVersionUID = 1L; 

		private String prourl;
			
		private int proid;
		
		/**
		 * costscore is a double, so values such as 2.5 keep their fraction.
		 */
		private double costscore;
		
		public int getProid()
		{
			return proid;
		}
		
		public void setProid(int id)
		{		
			this.proid=id;
		}
		
		public void setCostscore(double score)
		{		
			this.costscore=score;
		}
		
		public void setProurl(String url)
		{		
			this.prourl=url;
		}
		
		public double getCostscore()
		{
			return costscore;
		}
		
		public String getProurl()
		{
			return prourl;
		}
		
		/**
		 * Joins the three fields into one debug string. For proid 7, costscore 2.5 and prourl
		 * null, it yields "proid=7,costscore2.5,prourl=null".
		 */
		@Override
		public String toString()
		{
			return "proid="+proid+","+"costscore"+costscore+","+"prourl="+prourl;
		}
	 }
}
