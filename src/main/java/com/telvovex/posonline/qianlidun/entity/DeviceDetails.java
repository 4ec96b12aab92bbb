/*
 * Holds the registration and vehicle details of one device as fields with plain getters and
 * setters. Most fields are strings, including dates, phone numbers and identifiers; only brandId
 * and id are ints. Nothing is parsed or validated, so each value comes back exactly as stored, and
 * String fields stay null until set. toString gives a one-line dump of most fields.
 */
package com.telvovex.posonline.qianlidun.entity;

/**
 * 设备信息实体类 
 * 
 */
public class DeviceDetails {

	/**
	 * The accessors for tag_24, tag1356 and IsOpenImei come before the field declarations. Java
	 * resolves fields regardless of declaration order, so this placement has no effect.
	 */
	public String getTag_24() {
		return tag_24;
	}

	public void setTag_24(String tag_24) {
		this.tag_24 = tag_24;
	}

	public String getTag1356() {
		return tag1356;
	}

	public void setTag1356(String tag1356) {
		this.tag1356 = tag1356;
	}

	/**
	 * IsOpenImei is a String, not a boolean, so callers must compare its text. The setter assigns
	 * without this. because its parameter name differs from the field in case.
	 */
	public String getIsOpenImei() {
		return IsOpenImei;
	}

	public void setIsOpenImei(String isOpenImei) {
		IsOpenImei = isOpenImei;
	}

	private String tag1356;              //工牌号
	private String tag_24;               //工牌号显示设置
	private String IsOpenImei ;
	private String barndCarVersion; //车辆品牌年份
	/**
	 * terTypeId is a String here, whereas Device keeps terTypeID as an int, so moving a value
	 * between the two classes needs a conversion.
	 */
	private String terTypeId;       //终端类型ID
	private String terName; // 车牌号
	private String terType; // 终端类型
	private String imeiNo; // imei号
	private String simNo; // sim卡号
	/**
	 * regDt, expirationDt, setupTime, CreateTime and UpdateTime are all strings, so any date
	 * arithmetic or ordering has to parse them first with a shared format.
	 */
	private String regDt; // 注册时间
	private String expirationDt; // 到期时间
	private String contactName; // 联系人
	private String contactTel; // 联系人手机号
	private String remark; // 备注
	private String guardianNo; //被监护者账号
	/**
	 * brandId and id are ints that default to 0 until set, so a 0 cannot be told apart from an
	 * unset value.
	 */
	private int brandId; // 设备品牌id
	private String carTypeName; // 车型
	private int id; // 设备的唯一ID
	/**
	 * carNum and terName are separate fields, and no method here keeps them in step.
	 */
	private String carNum; // 车牌照号码
	private String carColor; // 车辆颜色
	private String setupTime; // '安装设备时间 '
	private String CreateTime; // '创建时间 '
	private String UpdateTime; // '修改时间 '
	private String carVin;                        //车架号
	private String carDisplacement;       //发动机排量
	private String regCertificateNumber;  //登记证号码
	private String engineNumber;      //引擎号码 
	
	public String getBarndCarVersion() {
		return barndCarVersion;
	}

	public void setBarndCarVersion(String barndCarVersion) {
		this.barndCarVersion = barndCarVersion;
	}

	public String getTerTypeId() {
		return terTypeId;
	}

	public void setTerTypeId(String terTypeId) {
		this.terTypeId = terTypeId;
	}

	public String getTerName() {
		return terName;
	}

	public void setTerName(String terName) {
		this.terName = terName;
	}

	public String getTerType() {
		return terType;
	}

	public void setTerType(String terType) {
		this.terType = terType;
	}

	public String getImeiNo() {
		return imeiNo;
	}

	public void setImeiNo(String imeiNo) {
		this.imeiNo = imeiNo;
	}

	public String getSimNo() {
		return simNo;
	}

	public void setSimNo(String simNo) {
		this.simNo = simNo;
	}

	public String getRegDt() {
		return regDt;
	}

	public void setRegDt(String regDt) {
		this.regDt = regDt;
	}

	public String getExpirationDt() {
		return expirationDt;
	}

	public void setExpirationDt(String expirationDt) {
		this.expirationDt = expirationDt;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactTel() {
		return contactTel;
	}

	public void setContactTel(String contactTel) {
		this.contactTel = contactTel;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getBrandId() {
		return brandId;
	}

	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}

	public String getCarTypeName() {
		return carTypeName;
	}

	public void setCarTypeName(String carTypeName) {
		this.carTypeName = carTypeName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public String getCarColor() {
		return carColor;
	}

	public void setCarColor(String carColor) {
		this.carColor = carColor;
	}

	public String getSetupTime() {
		return setupTime;
	}

	public void setSetupTime(String setupTime) {
		this.setupTime = setupTime;
	}

	/**
	 * CreateTime and UpdateTime keep capitalised field names, but their getters and setters use
	 * the usual camel case, so bean-style property names come out as createTime and updateTime.
	 */
	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}

	public String getCarVin() {
		return carVin;
	}

	public void setCarVin(String carVin) {
		this.carVin = carVin;
	}

	public String getCarDisplacement() {
		return carDisplacement;
	}

	public void setCarDisplacement(String carDisplacement) {
		this.carDisplacement = carDisplacement;
	}

	public String getRegCertificateNumber() {
		return regCertificateNumber;
	}

	public void setRegCertificateNumber(String regCertificateNumber) {
		this.regCertificateNumber = regCertificateNumber;
	}

	public String getEngineNumber() {
		return engineNumber;
	}

	public void setEngineNumber(String engineNumber) {
		this.engineNumber = engineNumber;
	}
	
	/**
	 * guardianNo has accessors, but like tag1356, tag_24 and IsOpenImei it is not printed by
	 * toString.
	 */
	public String getGuardianNo() {
		return guardianNo;
	}

	public void setGuardianNo(String guardianNo) {
		this.guardianNo = guardianNo;
	}

	/**
	 * Concatenates every other field in a fixed order starting with id. Null strings print as
	 * null, and values appear exactly as stored, commas and brackets included.
	 */
	@Override
	public String toString() {
		return "DeviceDetails [id=" + id + ", barndCarVersion="
				+ barndCarVersion + ", terTypeId=" + terTypeId + ", terName="
				+ terName + ", terType=" + terType + ", imeiNo=" + imeiNo
				+ ", simNo=" + simNo + ", regDt=" + regDt + ", expirationDt="
				+ expirationDt + ", contactName=" + contactName
				+ ", contactTel=" + contactTel + ", remark=" + remark
				+ ", brandId=" + brandId + ", carTypeName=" + carTypeName
				+ ", carNum=" + carNum + ", carColor=" + carColor
				+ ", setupTime=" + setupTime + ", CreateTime=" + CreateTime
				+ ", UpdateTime=" + UpdateTime + ", carVin=" + carVin
				+ ", carDisplacement=" + carDisplacement
				+ ", regCertificateNumber=" + regCertificateNumber
				+ ", engineNumber=" + engineNumber + "]";
	}
	

}
