/*
 * Extends User with driver account data: balance, cars, levels, bank details and payment accounts.
 * Jackson's field-level @JsonProperty renames the JSON keys bankinfo, carno, lastcarno and pay
 * onto the camel-case fields. The exp, level and nextexp accessors are overridden to use this
 * class's own exp2, level2 and nextexp2 fields. The nested BankInfo and Pay classes hold a single
 * bank record and single payment-account entries respectively.
 */
package com.selnoren.taxi.domain;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.codehaus.jackson.annotate.JsonProperty;

public class DriverUser extends User {
	private String avatar;
	private int balance;
	/**
	 * Jackson links this annotated field to getBankInfo/setBankInfo, so the JSON key is bankinfo
	 * rather than bankInfo.
	 */
	@JsonProperty("bankinfo")
	private BankInfo bankInfo;
	/**
	 * Read from the JSON key carno as a list of strings; it stays null when the key is absent.
	 */
	@JsonProperty("carno")
	private List<String> carList;
	private String cid;
	private String city;
	private int dcoin;
	private int dpchannel;
	private int exp2;
	@JsonProperty("lastcarno")
	private String lastCarNo;
	private int level2;
	private int mainlevel;
	private int nextexp2;
	/**
	 * Lombok generates getPayList and setPayList here, since no explicit accessors exist; Jackson
	 * binds them to the JSON key pay.
	 */
	@JsonProperty("pay")
	@Getter
    @Setter
	private List<Pay> payList;
	private String reccode;
	private int sublevel;
	private int work;

	public String getAvatar() {
		return avatar;
	}

	public int getBalance() {
		return balance;
	}

	public BankInfo getBankInfo() {
		return bankInfo;
	}

	public List<String> getCarList() {
		return carList;
	}

	public String getCid() {
		return cid;
	}

	public String getCity() {
		return city;
	}

	public int getDcoin() {
		return dcoin;
	}

	public int getDpchannel() {
		return dpchannel;
	}

	/**
	 * Returns exp2, not the inherited exp field; on a DriverUser, a JSON exp key goes through
	 * setExp into exp2, and User's private exp stays 0.
	 */
	@Override
	public int getExp() {
		return exp2;
	}

    public String getLastCarNo() {
		return lastCarNo;
	}

	/**
	 * Same redirection as getExp: level reads and writes go to level2.
	 */
	@Override
	public int getLevel() {
		return level2;
	}

	public int getMainlevel() {
		return mainlevel;
	}

	/**
	 * Same redirection: nextexp is stored in nextexp2.
	 */
	@Override
	public int getNextexp() {
		return nextexp2;
	}

	public String getReccode() {
		return reccode;
	}

	public int getSublevel() {
		return sublevel;
	}

	public int getWork() {
		return work;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public void setBankInfo(BankInfo bankinfo) {
		this.bankInfo = bankinfo;
	}

	public void setCarList(List<String> list) {
		this.carList = list;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDcoin(int dcoin) {
		this.dcoin = dcoin;
	}

	public void setDpchannel(int dpchannel) {
		this.dpchannel = dpchannel;
	}

	@Override
	public void setExp(int exp2) {
		this.exp2 = exp2;
	}

	public void setLastCarNo(String string) {
		this.lastCarNo = string;
	}

	@Override
	public void setLevel(int level2) {
		this.level2 = level2;
	}

	public void setMainlevel(int mainlevel) {
		this.mainlevel = mainlevel;
	}

	@Override
	public void setNextexp(int nextexp2) {
		this.nextexp2 = nextexp2;
	}

	public void setReccode(String reccode) {
		this.reccode = reccode;
	}

	public void setSublevel(int sublevel) {
		this.sublevel = sublevel;
	}

	public void setWork(int work) {
		this.work = work;
	}

	/**
	 * One bank record with seven fields and plain accessors; it is static, so it can be created
	 * without a DriverUser instance.
	 */
	public static class BankInfo
    {

        public String getBname()
        {
            return bname;
        }

        public String getCard()
        {
            return card;
        }

        public String getCity()
        {
            return city;
        }

        public String getOwner()
        {
            return owner;
        }

        /**
         * Accessors are named getProvice/setProvice, so bean-based mappers such as Jackson see the
         * property as provice, while the value lives in the field province.
         */
        public String getProvice()
        {
            return province;
        }

        public int getState()
        {
            return state;
        }

        public String getSubbank()
        {
            return subbank;
        }

        public void setBname(String bname)
        {
            this.bname = bname;
        }

        public void setCard(String card)
        {
            this.card = card;
        }

        public void setCity(String city)
        {
            this.city = city;
        }

        public void setOwner(String owner)
        {
            this.owner = owner;
        }

        public void setProvice(String province)
        {
            this.province = province;
        }

        public void setState(int state)
        {
            this.state = state;
        }

        public void setSubbank(String subbank)
        {
            this.subbank = subbank;
        }

        private String bname;
        private String card;
        private String city;
        private String owner;
        private String province;
        private int state;
        private String subbank;

        public BankInfo()
        {
        }
    }
	/**
	 * One payment-account entry. Its accessor names (getPaccount, getPchannel, getPname) set the
	 * bean property names paccount, pchannel and pname, which differ from the field names.
	 */
	public static class Pay
    {

        public String getPaccount()
        {
            return payAccount;
        }

        public int getPchannel()
        {
            return payChannel;
        }

        public String getPname()
        {
            return payName;
        }

        public int getState()
        {
            return state;
        }

        public void setPaccount(String payAccount)
        {
            this.payAccount = payAccount;
        }

        public void setPchannel(int payChannel)
        {
            this.payChannel = payChannel;
        }

        public void setPname(String payName)
        {
            this.payName = payName;
        }

        public void setState(int state)
        {
            this.state = state;
        }

        private String payName;
        private String payAccount;
        private int payChannel;
        private int state;

        public Pay()
        {
        }
    }
}
