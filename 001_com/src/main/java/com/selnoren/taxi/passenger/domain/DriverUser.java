/*
 * Describes a driver account on top of User, mapped from JSON. The keys lastcarno, carno, bankinfo
 * and pay fill renamed fields, and the remaining fields use their own names. It overrides User's
 * experience, next-level experience and level accessors to read and write its own exp2, nextexp2
 * and level2 fields. As a result, calls through a User reference get and set these fields of this
 * class. The nested BankInfo and Pay types hold the bank card and each payment channel.
 */
package com.selnoren.taxi.passenger.domain;

import com.selnoren.taxi.domain.User;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 司机
 */
public class DriverUser extends User {


	/**
	 * Fixed so that Java serialization accepts instances stored earlier after compatible class
	 * changes. Altering it makes older serialized forms fail to load.
	 */
	private static final long serialVersionUID = -3840040371113076313L;

	@JsonProperty("lastcarno")
	private String lastCarNo;

	/**
	 * 在线状态
	 */
	private int work;

	/**
	 * 司机余额
	 */
	private int balance;

	/**
	 * 司机主等级
	 */
	private int mainlevel;

	/**
	 * 司机经验
	 */

	private int exp2;
	/**
	 * 升级所需的司机经验
	 */

	private int nextexp2;

	/**
	 * 当前等级
	 */
	private int level2;

	private String cid;

	/**
	 * 当前司机E币
	 */
	private int dcoin;

	private String avatar;
	private String reccode;

	/**
	 * 车牌号列表
	 */
	@JsonProperty("carno")
	private List<String> carList;
	private int dpchannel;
	@JsonProperty("bankinfo")
	private BankInfo bankInfo;
	
	/**
	 * 支持的支付通道
	 */
	@JsonProperty("pay")
	private List<Pay> payList;
	
	/**
	 * 小的段位
	 */
	private int sublevel;
	
	/**
	 * This is separate from BankInfo.city. DriverUser.getCity returns this field, not the bank's
	 * city.
	 */
	private String city; //cityname
		
	public DriverUser() {
		super();
	}

	public BankInfo getBankInfo() {
		return bankInfo;
	}

	public void setBankInfo(BankInfo bankInfo) {
		this.bankInfo = bankInfo;
	}

	public static class BankInfo {

		private String bname; // 银行名称

		public String getBname() {
			return bname;
		}

		public void setBname(String bname) {
			this.bname = bname;
		}

		public String getCard() {
			return card;
		}

		public void setCard(String card) {
			this.card = card;
		}

		public String getOwner() {
			return owner;
		}

		public void setOwner(String owner) {
			this.owner = owner;
		}

		public String getProvice() {
			return provice;
		}

		public void setProvice(String provice) {
			this.provice = provice;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getSubbank() {
			return subbank;
		}

		public void setSubbank(String subbank) {
			this.subbank = subbank;
		}

		public int getState() {
			return state;
		}

		public void setState(int state) {
			this.state = state;
		}

		private String card; // 银行卡号
		private String owner; // 持卡人
		private String provice; // 所在省
		private String city;// 所在市
		private String subbank; // 开户行
		private int state; //认证状态
	}
	

	
	/**
	 * Each element of the "pay" array becomes one Pay, keyed by pchannel, paccount, pname and
	 * state.
	 */
	public static class Pay{
		//支付通道
		private int pchannel;
		//通道账号
		private String paccount;
		
		//通道昵称		
		private String pname;
		//通道状态		
		private int state;
		
		public int getPchannel() {
			return pchannel;
		}
		public void setPchannel(int pchannel) {
			this.pchannel = pchannel;
		}
		public String getPaccount() {
			return paccount;
		}
		public void setPaccount(String paccount) {
			this.paccount = paccount;
		}
		public String getPname() {
			return pname;
		}
		public void setPname(String pname) {
			this.pname = pname;
		}
		public int getState() {
			return state;
		}
		public void setState(int state) {
			this.state = state;
		}
		
	}
	

	public String getLastCarNo() {
		return lastCarNo;
	}

	public void setLastCarNo(String lastCarNo) {
		this.lastCarNo = lastCarNo;
	}

	public int getWork() {
		return work;
	}

	public void setWork(int work) {
		this.work = work;
	}

	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public int getMainlevel() {
		return mainlevel;
	}

	public void setMainlevel(int mainlevel) {
		this.mainlevel = mainlevel;
	}

	/**
	 * Because the accessors are named getExp and setExp, bean mapping sees the property as "exp",
	 * and that value lands in exp2. The same holds for nextexp and level below.
	 */
	@Override
	public int getExp() {
		return exp2;
	}

	@Override
	public void setExp(int exp) {
		this.exp2 = exp;
	}

	@Override
	public int getNextexp() {
		return nextexp2;
	}

	@Override
	public void setNextexp(int nextexp) {
		this.nextexp2 = nextexp;
	}

	@Override
	public int getLevel() {
		return level2;
	}

	@Override
	public void setLevel(int level) {
		this.level2 = level;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public int getDcoin() {
		return dcoin;
	}

	public void setDcoin(int dcoin) {
		this.dcoin = dcoin;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getReccode() {
		return reccode;
	}

	public void setReccode(String reccode) {
		this.reccode = reccode;
	}

	/**
	 * Returns the stored list itself, so callers' changes show up here. It stays null when "carno"
	 * is absent.
	 */
	public List<String> getCarList() {
		return carList;
	}

	public void setCarList(List<String> carList) {
		this.carList = carList;
	}

	public int getDpchannel() {
		return dpchannel;
	}

	public void setDpchannel(int dpchannel) {
		this.dpchannel = dpchannel;
	}

	/**
	 * Null when the JSON has no "pay" key. Otherwise it holds one Pay for each payment channel.
	 */
	public List<Pay> getPayList() {
		return payList;
	}

	public void setPayList(List<Pay> payList) {
		this.payList = payList;
	}

	public int getSublevel() {
		return sublevel;
	}

	public void setSublevel(int sublevel) {
		this.sublevel = sublevel;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

}
