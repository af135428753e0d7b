/*
 * Holds one order's data as plain mutable fields and has no behaviour of its own. Its constructors
 * and getter/setter pairs read and write the same 62 private fields directly, with no validation,
 * copying or derived values. Unlike TaxiDriver in the same package, it keeps no DAO session, so it
 * cannot lazily load relations or delete, update or refresh itself. Every field is a boxed type,
 * so any of them can be null.
 */
package com.mivalio.bridge.db.greengen;

/**
 * Neither equals nor hashCode is overridden, so two instances with the same orderId count as
 * different objects in sets and as map keys.
 */
public class SpecialCarOrder {

    /**
     * Only the single-argument constructor and the full constructor set orderId. Nothing here
     * requires it to be non-null or unique.
     */
    private String orderId;
    /**
     * expireTime and the Long time fields further down are stored as given. The class never
     * compares them, so any ordering between them has to be kept by the code that sets them.
     */
    private Long expireTime;
    private Integer sendDrivers;
    private String fromLoc;
    /**
     * fromLat and fromLng are both Double and sit next to each other in the full constructor's
     * parameter list, so passing them in swapped order still compiles and silently stores the
     * wrong coordinates.
     */
    private Double fromLat;
    private Double fromLng;
    private String toLoc;
    /**
     * toLat and toLng have the same swap risk as the origin pair. The class also does not link
     * them to toLoc, so changing one leaves the others unchanged.
     */
    private Double toLat;
    private Double toLng;
    private String voucheId;
    /**
     * voucheValue is independent of voucheId, so one can be set or cleared without the other.
     */
    private Double voucheValue;
    private String passengerId;
    private String passengerMob;
    private String passengerName;
    /**
     * The class stores these seven Long values without checking them. Unboxing any getter result
     * to a primitive long throws NullPointerException while the field is unset.
     */
    private Long sendOrderTime;
    private Long carUseTime;
    private Long orderRabTime;
    private Long orderServiceStartTime;
    private Long orderCutTime;
    private Long orderFinishTime;
    private Long orderPayedTime;
    /**
     * changeDriverState, orderState and orderType accept any Integer, including null. The class
     * gives no value a meaning and enforces no transitions between values.
     */
    private Integer changeDriverState;
    private Integer orderState;
    private Integer orderType;
    private String carPromotionId;
    private String driverId;
    private String driverName;
    private String driverMob;
    private String driverMobMcc;
    /**
     * driveLevel holds fractional values as a Double, but driveInterval is an Integer, so a value
     * such as 2.5 would have to be converted before it is stored there.
     */
    private Double driveLevel;
    private Integer driveInterval;
    private Integer carOrderType;
    private String avatarUrl;
    private String carNo;
    private String carType;
    private String orderFeeDetail;
    /**
     * totalDistance and totalTime are Integers, so fractional measurements must be rounded by the
     * caller before being set. For example, 12.7 stored through setTotalDistance(13) becomes 13.
     */
    private Integer totalDistance;
    private Integer totalTime;
    /**
     * totalFee, feePayed, feeNeed and feeActual are separate stored values. The class derives none
     * of them, so setting totalFee to 30.0 and feePayed to 10.0 leaves feeNeed at whatever it held
     * before, not 20.0.
     */
    private Double totalFee;
    private Double feePayed;
    private Double feeNeed;
    private Integer commentType;
    private String commentDes;
    private Integer orderTransfer;
    /**
     * orderCityId and cityId are stored independently, and nothing here keeps them equal.
     */
    private Integer orderCityId;
    private Double feeActual;
    private String driverColor;
    private String voiceUrl;
    private Integer cityId;
    private Double evaluate;
    private String serverRemark;
    private String inputRemark;
    private String carDesc;
    private String outsetCityName;
    private String destCityName;
    private String fromLocDetail;
    private String toLocDetail;
    private String fromLocDistrict;
    private String toLocDistrict;
    private Integer productId;
    private String productName;
    private Integer recomfaddr;

    /**
     * Leaves every field null. Callers must set the values they need through setters before
     * reading them.
     */
    public SpecialCarOrder() {
    }

    /**
     * Sets only orderId. The other 61 fields stay null until their setters are called.
     */
    public SpecialCarOrder(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Takes all 62 values by position, in the same order as the field declarations. Adding or
     * reordering a field means changing this signature and every call site together. Because many
     * neighbouring parameters share a type, a shifted argument usually still compiles.
     */
    public SpecialCarOrder(String orderId, Long expireTime, Integer sendDrivers, String fromLoc, Double fromLat, Double fromLng, String toLoc, Double toLat, Double toLng, String voucheId, Double voucheValue, String passengerId, String passengerMob, String passengerName, Long sendOrderTime, Long carUseTime, Long orderRabTime, Long orderServiceStartTime, Long orderCutTime, Long orderFinishTime, Long orderPayedTime, Integer changeDriverState, Integer orderState, Integer orderType, String carPromotionId, String driverId, String driverName, String driverMob, String driverMobMcc, Double driveLevel, Integer driveInterval, Integer carOrderType, String avatarUrl, String carNo, String carType, String orderFeeDetail, Integer totalDistance, Integer totalTime, Double totalFee, Double feePayed, Double feeNeed, Integer commentType, String commentDes, Integer orderTransfer, Integer orderCityId, Double feeActual, String driverColor, String voiceUrl, Integer cityId, Double evaluate, String serverRemark, String inputRemark, String carDesc, String outsetCityName, String destCityName, String fromLocDetail, String toLocDetail, String fromLocDistrict, String toLocDistrict, Integer productId, String productName, Integer recomfaddr) {
        this.orderId = orderId;
        this.expireTime = expireTime;
        this.sendDrivers = sendDrivers;
        this.fromLoc = fromLoc;
        this.fromLat = fromLat;
        this.fromLng = fromLng;
        this.toLoc = toLoc;
        this.toLat = toLat;
        this.toLng = toLng;
        this.voucheId = voucheId;
        this.voucheValue = voucheValue;
        this.passengerId = passengerId;
        this.passengerMob = passengerMob;
        this.passengerName = passengerName;
        this.sendOrderTime = sendOrderTime;
        this.carUseTime = carUseTime;
        this.orderRabTime = orderRabTime;
        this.orderServiceStartTime = orderServiceStartTime;
        this.orderCutTime = orderCutTime;
        this.orderFinishTime = orderFinishTime;
        this.orderPayedTime = orderPayedTime;
        this.changeDriverState = changeDriverState;
        this.orderState = orderState;
        this.orderType = orderType;
        this.carPromotionId = carPromotionId;
        this.driverId = driverId;
        this.driverName = driverName;
        this.driverMob = driverMob;
        this.driverMobMcc = driverMobMcc;
        this.driveLevel = driveLevel;
        this.driveInterval = driveInterval;
        this.carOrderType = carOrderType;
        this.avatarUrl = avatarUrl;
        this.carNo = carNo;
        this.carType = carType;
        this.orderFeeDetail = orderFeeDetail;
        this.totalDistance = totalDistance;
        this.totalTime = totalTime;
        this.totalFee = totalFee;
        this.feePayed = feePayed;
        this.feeNeed = feeNeed;
        this.commentType = commentType;
        this.commentDes = commentDes;
        this.orderTransfer = orderTransfer;
        this.orderCityId = orderCityId;
        this.feeActual = feeActual;
        this.driverColor = driverColor;
        this.voiceUrl = voiceUrl;
        this.cityId = cityId;
        this.evaluate = evaluate;
        this.serverRemark = serverRemark;
        this.inputRemark = inputRemark;
        this.carDesc = carDesc;
        this.outsetCityName = outsetCityName;
        this.destCityName = destCityName;
        this.fromLocDetail = fromLocDetail;
        this.toLocDetail = toLocDetail;
        this.fromLocDistrict = fromLocDistrict;
        this.toLocDistrict = toLocDistrict;
        this.productId = productId;
        this.productName = productName;
        this.recomfaddr = recomfaddr;
    }

    /**
     * Every getter returns the stored reference. String, Long, Double and Integer are immutable,
     * so callers cannot alter this object through a returned value, only through the setters.
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * orderId can be replaced after construction. Anything that indexed this object by its earlier
     * id will no longer match it.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public Integer getSendDrivers() {
        return sendDrivers;
    }

    public void setSendDrivers(Integer sendDrivers) {
        this.sendDrivers = sendDrivers;
    }

    public String getFromLoc() {
        return fromLoc;
    }

    public void setFromLoc(String fromLoc) {
        this.fromLoc = fromLoc;
    }

    /**
     * Returns null until a latitude is set. Unboxing it into a double before then throws
     * NullPointerException.
     */
    public Double getFromLat() {
        return fromLat;
    }

    public void setFromLat(Double fromLat) {
        this.fromLat = fromLat;
    }

    public Double getFromLng() {
        return fromLng;
    }

    public void setFromLng(Double fromLng) {
        this.fromLng = fromLng;
    }

    public String getToLoc() {
        return toLoc;
    }

    public void setToLoc(String toLoc) {
        this.toLoc = toLoc;
    }

    public Double getToLat() {
        return toLat;
    }

    public void setToLat(Double toLat) {
        this.toLat = toLat;
    }

    public Double getToLng() {
        return toLng;
    }

    public void setToLng(Double toLng) {
        this.toLng = toLng;
    }

    public String getVoucheId() {
        return voucheId;
    }

    public void setVoucheId(String voucheId) {
        this.voucheId = voucheId;
    }

    public Double getVoucheValue() {
        return voucheValue;
    }

    public void setVoucheValue(Double voucheValue) {
        this.voucheValue = voucheValue;
    }

    public String getPassengerId() {
        return passengerId;
    }

    public void setPassengerId(String passengerId) {
        this.passengerId = passengerId;
    }

    public String getPassengerMob() {
        return passengerMob;
    }

    public void setPassengerMob(String passengerMob) {
        this.passengerMob = passengerMob;
    }

    public String getPassengerName() {
        return passengerName;
    }

    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    public Long getSendOrderTime() {
        return sendOrderTime;
    }

    public void setSendOrderTime(Long sendOrderTime) {
        this.sendOrderTime = sendOrderTime;
    }

    public Long getCarUseTime() {
        return carUseTime;
    }

    public void setCarUseTime(Long carUseTime) {
        this.carUseTime = carUseTime;
    }

    public Long getOrderRabTime() {
        return orderRabTime;
    }

    public void setOrderRabTime(Long orderRabTime) {
        this.orderRabTime = orderRabTime;
    }

    public Long getOrderServiceStartTime() {
        return orderServiceStartTime;
    }

    public void setOrderServiceStartTime(Long orderServiceStartTime) {
        this.orderServiceStartTime = orderServiceStartTime;
    }

    public Long getOrderCutTime() {
        return orderCutTime;
    }

    public void setOrderCutTime(Long orderCutTime) {
        this.orderCutTime = orderCutTime;
    }

    public Long getOrderFinishTime() {
        return orderFinishTime;
    }

    public void setOrderFinishTime(Long orderFinishTime) {
        this.orderFinishTime = orderFinishTime;
    }

    public Long getOrderPayedTime() {
        return orderPayedTime;
    }

    public void setOrderPayedTime(Long orderPayedTime) {
        this.orderPayedTime = orderPayedTime;
    }

    public Integer getChangeDriverState() {
        return changeDriverState;
    }

    public void setChangeDriverState(Integer changeDriverState) {
        this.changeDriverState = changeDriverState;
    }

    /**
     * The raw Integer comes back unchanged, so comparisons with == on values outside the Integer
     * cache range compare references; equals or intValue compare the numbers.
     */
    public Integer getOrderState() {
        return orderState;
    }

    public void setOrderState(Integer orderState) {
        this.orderState = orderState;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public String getCarPromotionId() {
        return carPromotionId;
    }

    public void setCarPromotionId(String carPromotionId) {
        this.carPromotionId = carPromotionId;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverMob() {
        return driverMob;
    }

    public void setDriverMob(String driverMob) {
        this.driverMob = driverMob;
    }

    public String getDriverMobMcc() {
        return driverMobMcc;
    }

    public void setDriverMobMcc(String driverMobMcc) {
        this.driverMobMcc = driverMobMcc;
    }

    public Double getDriveLevel() {
        return driveLevel;
    }

    public void setDriveLevel(Double driveLevel) {
        this.driveLevel = driveLevel;
    }

    public Integer getDriveInterval() {
        return driveInterval;
    }

    public void setDriveInterval(Integer driveInterval) {
        this.driveInterval = driveInterval;
    }

    public Integer getCarOrderType() {
        return carOrderType;
    }

    public void setCarOrderType(Integer carOrderType) {
        this.carOrderType = carOrderType;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    /**
     * orderFeeDetail is kept as a single String. The class does not parse it and does not check it
     * against the numeric fee fields.
     */
    public String getOrderFeeDetail() {
        return orderFeeDetail;
    }

    public void setOrderFeeDetail(String orderFeeDetail) {
        this.orderFeeDetail = orderFeeDetail;
    }

    public Integer getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(Integer totalDistance) {
        this.totalDistance = totalDistance;
    }

    public Integer getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(Integer totalTime) {
        this.totalTime = totalTime;
    }

    public Double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(Double totalFee) {
        this.totalFee = totalFee;
    }

    public Double getFeePayed() {
        return feePayed;
    }

    public void setFeePayed(Double feePayed) {
        this.feePayed = feePayed;
    }

    /**
     * feeNeed is returned as stored, not computed from totalFee and feePayed, so it can disagree
     * with them if only some setters were called.
     */
    public Double getFeeNeed() {
        return feeNeed;
    }

    public void setFeeNeed(Double feeNeed) {
        this.feeNeed = feeNeed;
    }

    public Integer getCommentType() {
        return commentType;
    }

    public void setCommentType(Integer commentType) {
        this.commentType = commentType;
    }

    public String getCommentDes() {
        return commentDes;
    }

    public void setCommentDes(String commentDes) {
        this.commentDes = commentDes;
    }

    public Integer getOrderTransfer() {
        return orderTransfer;
    }

    public void setOrderTransfer(Integer orderTransfer) {
        this.orderTransfer = orderTransfer;
    }

    public Integer getOrderCityId() {
        return orderCityId;
    }

    public void setOrderCityId(Integer orderCityId) {
        this.orderCityId = orderCityId;
    }

    public Double getFeeActual() {
        return feeActual;
    }

    /**
     * Accepts null, which clears the stored value. The class does not recalculate any other fee
     * when this one changes.
     */
    public void setFeeActual(Double feeActual) {
        this.feeActual = feeActual;
    }

    public String getDriverColor() {
        return driverColor;
    }

    public void setDriverColor(String driverColor) {
        this.driverColor = driverColor;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    /**
     * cityId is read independently of orderCityId, and either can be null while the other is set.
     */
    public Integer getCityId() {
        return cityId;
    }

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public Double getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(Double evaluate) {
        this.evaluate = evaluate;
    }

    public String getServerRemark() {
        return serverRemark;
    }

    public void setServerRemark(String serverRemark) {
        this.serverRemark = serverRemark;
    }

    public String getInputRemark() {
        return inputRemark;
    }

    public void setInputRemark(String inputRemark) {
        this.inputRemark = inputRemark;
    }

    public String getCarDesc() {
        return carDesc;
    }

    public void setCarDesc(String carDesc) {
        this.carDesc = carDesc;
    }

    public String getOutsetCityName() {
        return outsetCityName;
    }

    public void setOutsetCityName(String outsetCityName) {
        this.outsetCityName = outsetCityName;
    }

    public String getDestCityName() {
        return destCityName;
    }

    public void setDestCityName(String destCityName) {
        this.destCityName = destCityName;
    }

    /**
     * fromLocDetail and fromLocDistrict are separate strings from fromLoc. Updating one leaves the
     * others as they were.
     */
    public String getFromLocDetail() {
        return fromLocDetail;
    }

    public void setFromLocDetail(String fromLocDetail) {
        this.fromLocDetail = fromLocDetail;
    }

    public String getToLocDetail() {
        return toLocDetail;
    }

    public void setToLocDetail(String toLocDetail) {
        this.toLocDetail = toLocDetail;
    }

    public String getFromLocDistrict() {
        return fromLocDistrict;
    }

    public void setFromLocDistrict(String fromLocDistrict) {
        this.fromLocDistrict = fromLocDistrict;
    }

    public String getToLocDistrict() {
        return toLocDistrict;
    }

    public void setToLocDistrict(String toLocDistrict) {
        this.toLocDistrict = toLocDistrict;
    }

    /**
     * productId and productName are set through separate setters, so a caller that changes one
     * must also update the other to keep the pair consistent.
     */
    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Like the other Integer fields, recomfaddr may be null. Unboxing the result to an int while
     * it is unset throws NullPointerException.
     */
    public Integer getRecomfaddr() {
        return recomfaddr;
    }

    public void setRecomfaddr(Integer recomfaddr) {
        this.recomfaddr = recomfaddr;
    }

}
