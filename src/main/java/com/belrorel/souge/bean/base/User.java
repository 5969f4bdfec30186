/*
 * Models one account as a Jackson-readable, serializable bean covering login identity, profile
 * text and images, balances and coins, follow and review counts, withdrawal bank details,
 * membership state and flags about the viewing user. All fields are private, and each getter and
 * setter only copies its value, so no field is validated here or derived from another. Wrapper
 * types such as Long, Float, Integer and Boolean stay null when unset, while the primitive int and
 * boolean fields default to 0 and false. Related pairs such as cityStr and cityId, address and
 * addressId, or concernNums and concernIds are stored independently.
 */
package com.belrorel.souge.bean.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrorel.souge.bean.enums.LoginType;
import com.belrorel.souge.bean.enums.MemberDegree;
import com.belrorel.souge.bean.enums.SexType;
import com.belrorel.souge.bean.user.Address;

import java.io.Serializable;
import java.util.Date;

/**
 * Unknown JSON keys are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User implements Serializable {

    /**
     * A fixed value keeps Java serialization accepting earlier serialized instances after
     * compatible class changes; changing the number makes them fail to load with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 4115328295030785499L;

    /**
     * Boxed, so null marks an account that has no id yet.
     */
    private Long id;

    /**
     * 微信openId  用做登录参数之一
     */
    private String openId;

    /**
     * 用户名
     */
    private String username;

    /**
     * Kept as a plain String that this class neither transforms nor excludes, so it travels with
     * every other property through the getter and setter.
     */
    private String password;

    /**
     * 手机号
     */
    private String telephone;

    /**
     * 野狗那边显示的电话
     */
    private String weiboSearchTelephone;

    /**
     * The city is held twice, as display text and as an id, and nothing here keeps the two
     * consistent.
     */
    private String cityStr;

    private Long cityId;

    /**
     * A String identifier held apart from the numeric id and from openId; no code here links them.
     */
    private String uid;

    /**
     * 用户开展业务需要的保证金(存储金额单位为元)
     */
    private Float cautionMoney;

    /**
     * 用户赚取的金额钱，可以用来进行提现(元)
     */
    private Float money;

    /**
     * 贡献币
     */
    private Integer spreadCoin;

    /**
     * 用户当前月销售量
     */
    private Integer monthSellNums;

    /**
     * 用户最后登录IP
     */
    private String lastLoginIp;

    /**
     * 用户注册时间
     */
    private Date registerDate;

    /**
     * 用户最后登录时间
     */
    private Date lastLoginTime;

    /**
     * 用户是否被激活，如果未被激活，则为之前的三方登录，有赞平台某种平台等下的不加密用户
     */
    private boolean active;

    /**
     * Primitive, so an unset value reads false.
     */
    private boolean forbiddenComment;

    /**
     * 绅士用户
     */
    private MemberDegree memberDegree;

    /**
     * 昵称
     */
    private String nickName;

    /**
     * 头像
     */
    private String headImg;

    /**
     * 性别
     */
    private SexType sex;

    /**
     * 用户背景图片URL
     */
    private String backgrondImg;

    /**
     * 用户个人简介
     */
    private String introduce;

    /**
     * 用户关注总数
     */
    private int concernNums;

    /**
     * 被用户关注总数
     */
    private int beConcernedNums;

    /**
     * 用户关注的人id字符串
     */
    private String concernIds;

    /**
     * 是否绑定V认证用户
     */
    private Boolean isWeiboVUser;

    /**
     * 绑定的V认证用户id
     */
    private Long weiboIdentificationId;

    /**
     * 微博推荐地址。。TODO:不需要放入用户信息。。。
     */
    private Long addressId;

    /**
     * 用户登录次数
     */
    private int loginTimes;

    /**
     * 用户提现银行类型
     */
    private String bankType;

    /**
     * 提现的真实姓名
     */
    private String receiver;

    /**
     * 开户行名称
     */
    private String openBankName;

    /**
     * 银行卡号
     */
    private String cardNum;

    /**
     * 用户的信用分
     */
    private Integer credit;

    /**
     * 用户的好评分
     */
    private Integer goodCommentPercentage;

    /**
     * 好评数量
     */
    private Integer goodCommentTimes;
    /**
     * 中评数量
     */
    private Integer normalCommentTimes;
    /**
     * 差评数量
     */
    private Integer badCommentTimes;
    /**
     * TODO 微店首页浏览热度
     */
    private Integer weiboIndexVisitTimes;

    /**
     * 微博数量
     */
    private int weiboNums;

    /**
     * 登陆类型
     */
    private LoginType loginType;

    /**
     * Primitive flags about the viewing user, false unless set; they have no link to concernIds or
     * the follow counts.
     */
    private boolean currentUserIsConcerned;

    private boolean currentUserIsConcernEachOther;

    /**
     * The full Address object sits beside the numeric addressId; setting one leaves the other
     * unchanged.
     */
    private Address address;

    /**
     * 会员时间
     */
    private Date memberDate;

    /**
     * Boxed, so it has three states: true, false and null for unset.
     */
    private Boolean isEncrypt;

    /**
     * 是否为会员
     */
    private Boolean isMember;
    /**
     * 用户微店标识名称
     */
    private String weiboIdentificationName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    public MemberDegree getMemberDegree() {
        return memberDegree;
    }

    public void setMemberDegree(MemberDegree memberDegree) {
        this.memberDegree = memberDegree;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Kept as text, so leading zeros and a plus sign survive, which a numeric type would drop.
     */
    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getWeiboSearchTelephone() {
        return weiboSearchTelephone;
    }

    public void setWeiboSearchTelephone(String weiboSearchTelephone) {
        this.weiboSearchTelephone = weiboSearchTelephone;
    }

    public Long getCityId() {
        return cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    /**
     * Float keeps about seven significant digits: above 131072 yuan, adjacent float values lie
     * more than 0.01 apart, so single cents can no longer be told apart; money has the same limit.
     */
    public Float getCautionMoney() {
        return cautionMoney;
    }

    public void setCautionMoney(Float cautionMoney) {
        this.cautionMoney = cautionMoney;
    }

    public Float getMoney() {
        return money;
    }

    public void setMoney(Float money) {
        this.money = money;
    }

    /**
     * Boxed Integer here, unlike the primitive int spreadCoin in Ad, so an unset balance reads
     * null, not 0.
     */
    public Integer getSpreadCoin() {
        return spreadCoin;
    }

    public void setSpreadCoin(Integer spreadCoin) {
        this.spreadCoin = spreadCoin;
    }

    public Integer getMonthSellNums() {
        return monthSellNums;
    }

    public void setMonthSellNums(Integer monthSellNums) {
        this.monthSellNums = monthSellNums;
    }

    public String getLastLoginIp() {
        return lastLoginIp;
    }

    public void setLastLoginIp(String lastLoginIp) {
        this.lastLoginIp = lastLoginIp;
    }

    public Date getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(Date registerDate) {
        this.registerDate = registerDate;
    }

    public Date getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(Date lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    /**
     * Primitive, so a user built without setting it reads as not active.
     */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isForbiddenComment() {
        return forbiddenComment;
    }

    public void setForbiddenComment(boolean forbiddenComment) {
        this.forbiddenComment = forbiddenComment;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public SexType getSex() {
        return sex;
    }

    public void setSex(SexType sex) {
        this.sex = sex;
    }

    /**
     * The follow counts are stored, not computed from concernIds, so they change only through
     * these setters.
     */
    public int getConcernNums() {
        return concernNums;
    }

    public void setConcernNums(int concernNums) {
        this.concernNums = concernNums;
    }

    public int getBeConcernedNums() {
        return beConcernedNums;
    }

    public void setBeConcernedNums(int beConcernedNums) {
        this.beConcernedNums = beConcernedNums;
    }

    /**
     * A single String holding the followed users' ids; its separator and format are not fixed in
     * this class.
     */
    public String getConcernIds() {
        return concernIds;
    }

    public void setConcernIds(String concernIds) {
        this.concernIds = concernIds;
    }

    public String getBackgrondImg() {
        return backgrondImg;
    }

    public void setBackgrondImg(String backgrondImg) {
        this.backgrondImg = backgrondImg;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    /**
     * Boolean wrapper getters use get, not is, so Jackson derives the keys isWeiboVUser, isEncrypt
     * and isMember, keeping the is in the JSON name.
     */
    public Boolean getIsWeiboVUser() {
        return isWeiboVUser;
    }

    public void setIsWeiboVUser(Boolean isWeiboVUser) {
        this.isWeiboVUser = isWeiboVUser;
    }

    public Long getWeiboIdentificationId() {
        return weiboIdentificationId;
    }

    public void setWeiboIdentificationId(Long weiboIdentificationId) {
        this.weiboIdentificationId = weiboIdentificationId;
    }

    public Long getAddressId() {
        return addressId;
    }

    public void setAddressId(Long addressId) {
        this.addressId = addressId;
    }

    public int getLoginTimes() {
        return loginTimes;
    }

    public void setLoginTimes(int loginTimes) {
        this.loginTimes = loginTimes;
    }

    public String getBankType() {
        return bankType;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getOpenBankName() {
        return openBankName;
    }

    public void setOpenBankName(String openBankName) {
        this.openBankName = openBankName;
    }

    /**
     * A String keeps leading zeros and digit runs longer than a long can hold.
     */
    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public Integer getCredit() {
        return credit;
    }

    public void setCredit(Integer credit) {
        this.credit = credit;
    }

    /**
     * Stored as given; this class does not compute it from the good, normal and bad comment
     * counts.
     */
    public Integer getGoodCommentPercentage() {
        return goodCommentPercentage;
    }

    public void setGoodCommentPercentage(Integer goodCommentPercentage) {
        this.goodCommentPercentage = goodCommentPercentage;
    }

    public Integer getGoodCommentTimes() {
        return goodCommentTimes;
    }

    public void setGoodCommentTimes(Integer goodCommentTimes) {
        this.goodCommentTimes = goodCommentTimes;
    }

    public Integer getNormalCommentTimes() {
        return normalCommentTimes;
    }

    public void setNormalCommentTimes(Integer normalCommentTimes) {
        this.normalCommentTimes = normalCommentTimes;
    }

    public Integer getBadCommentTimes() {
        return badCommentTimes;
    }

    public void setBadCommentTimes(Integer badCommentTimes) {
        this.badCommentTimes = badCommentTimes;
    }

    public Integer getWeiboIndexVisitTimes() {
        return weiboIndexVisitTimes;
    }

    public void setWeiboIndexVisitTimes(Integer weiboIndexVisitTimes) {
        this.weiboIndexVisitTimes = weiboIndexVisitTimes;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCityStr() {
        return cityStr;
    }

    public void setCityStr(String cityStr) {
        this.cityStr = cityStr;
    }

    public int getWeiboNums() {
        return weiboNums;
    }

    public void setWeiboNums(int weiboNums) {
        this.weiboNums = weiboNums;
    }

    public boolean isCurrentUserIsConcerned() {
        return currentUserIsConcerned;
    }

    public void setCurrentUserIsConcerned(boolean currentUserIsConcerned) {
        this.currentUserIsConcerned = currentUserIsConcerned;
    }

    public boolean isCurrentUserIsConcernEachOther() {
        return currentUserIsConcernEachOther;
    }

    public void setCurrentUserIsConcernEachOther(boolean currentUserIsConcernEachOther) {
        this.currentUserIsConcernEachOther = currentUserIsConcernEachOther;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public Date getMemberDate() {
        return memberDate;
    }

    public void setMemberDate(Date memberDate) {
        this.memberDate = memberDate;
    }

    public Boolean getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(Boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public Boolean getIsMember() {
        return isMember;
    }

    public void setIsMember(Boolean isMember) {
        this.isMember = isMember;
    }

    public String getWeiboIdentificationName() {
        return weiboIdentificationName;
    }

    public void setWeiboIdentificationName(String weiboIdentificationName) {
        this.weiboIdentificationName = weiboIdentificationName;
    }
}
