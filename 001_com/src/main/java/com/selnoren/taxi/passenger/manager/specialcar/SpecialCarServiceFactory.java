/*
 * Hands out one shared instance of each special car service, creating each on its first request
 * and returning that same object afterwards.
 */
package com.selnoren.taxi.passenger.manager.specialcar;

public class SpecialCarServiceFactory {
	private SpecialCarService specialCarService;
	private CreditCardService creditCardService;
	private EvaluateService evaluateService;
	private InvoiceService invoiceService;
	private SpecialCarOrderService specialCarOrderService;
	private VoucheService voucheService;
	
	/**
	 * Stays null until getInstance is first called.
	 */
	private static SpecialCarServiceFactory instance = null; 
	/**
	 * Synchronized, so simultaneous first calls still create only one factory.
	 */
	public synchronized static SpecialCarServiceFactory getInstance() { 
		if (instance == null) 
			instance = new SpecialCarServiceFactory(); 
		return instance; 
	}
	
	/**
	 * Private, so getInstance is the only way to obtain the factory.
	 */
	private SpecialCarServiceFactory(){
		
	}

	/**
	 * The service getters below follow one pattern: each creates its service the first time it is
	 * called and returns the cached field after that.
	 */
	public SpecialCarService getSpecialCarService() {
		if(specialCarService == null){
			specialCarService = new SpecialCarService();
		}
		return specialCarService;
	}

	public CreditCardService getCreditCardService() {
		if(creditCardService == null){
			creditCardService = new CreditCardService();
		}
		return creditCardService;
	}

	public EvaluateService getEvaluateService() {
		if(evaluateService == null){
			evaluateService = new EvaluateService();
		}
		return evaluateService;
	}

	public InvoiceService getInvoiceService() {
		if(invoiceService == null){
			invoiceService = new InvoiceService();
		}
		return invoiceService;
	}

	public SpecialCarOrderService getSpecialCarOrderService() {
		if(specialCarOrderService == null){
			specialCarOrderService = new SpecialCarOrderService();
		}
		return specialCarOrderService;
	}

	public VoucheService getVoucheService() {
		if(voucheService == null){
			voucheService = new VoucheService();
		}
		return voucheService;
	}
	
}
