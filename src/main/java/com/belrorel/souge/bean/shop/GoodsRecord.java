/*
 * Holds one shop listing as read from JSON. Jackson fills the public fields or the matching
 * setters, and any property the class does not declare is skipped instead of failing the read.
 * Most members are plain get/set pairs with no checks, so related fields, such as an id and its
 * nested object, are set independently. The two ByString methods are the only derived values: they
 * turn the hundredths-based shipping and price fields into text through MoneyLongToString. The
 * class is Serializable, so every object it refers to must also be Serializable for Java
 * serialization to succeed.
 */
package com.belrorel.souge.bean.shop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrorel.souge.bean.base.Ad;
import com.belrorel.souge.bean.enums.GoodStatus;
import com.belrorel.souge.bean.pigeon.PigeonExtraInfo;
import com.belrorel.souge.utils.MoneyLongToString;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GoodsRecord implements Serializable {
    /**
     * Primitive fields cannot hold null. Under Jackson's default settings, a property missing from
     * the JSON or sent as null leaves 0 or false, so a zero value cannot be told apart from an
     * absent one.
     */
    public long id;
    public String title;
    public String content;
    public String titleImg;
    public String goodImg;
    /**
     * Stored apart from goodImg; nothing here counts the images in goodImg, so the two can
     * disagree if only one is set.
     */
    public long goodImgNums;
    /**
     * Shipping charge in hundredths, since getTransportationExpensesByString divides it by 100.
     * transportationExpensesStr further down is a separate field and is never derived from this
     * one.
     */
    public long transportationExpenses;
    /**
     * Same hundredths scale: 1999 becomes roughly 19.99f in getPigeonPriceByString.
     */
    public long pigeonPrice;
    /**
     * createDate and createTime further down are separate long fields, and neither setter updates
     * the other.
     */
    public long createDate;
    /**
     * These counts are separate fields. No method here derives the remaining stock from nums,
     * selledNums and returnNums, or checks that they stay non-negative.
     */
    public long nums;
    public long selledNums;
    public long returnNums;
    public String headImg;
    public String nickName;
    public String goodType;
    public boolean preserve;
    /**
     * The ad flag and adContent are set independently. A true flag does not guarantee that
     * adContent is non-null, so check it before use.
     */
    public Ad adContent;
    public boolean ad;
    /**
     * Read and written through isSell()/setSell(). The similarly named isSell field further down
     * is a separate value.
     */
    public boolean sell;
    public String sellerCity;
    public int credit;
    public long commentNums;
    public String videoUrl;
    public String videoImg;
    /**
     * Not computed from videoUrl, so check both before playing a video.
     */
    public boolean hasVideo;
    public String sellerRongyunToken;
    /**
     * Built by Jackson from its own JSON value. The ignoreUnknown setting on this class covers
     * only this class's property names, not how this value is parsed.
     */
    public GoodStatus goodStatus;
    public long cargoNums;//应发货数量
    public String qqKefu;//qq号
    /**
     * These Enum-suffixed fields are raw strings, so any text from the server is accepted and no
     * fixed set of values is checked here.
     */
    public String sexEnum;//性别
    public String featherColorEnum;//羽色
    public String eyedStandEnum;//立眼
    public String ringNum;
    /**
     * Unlike pigeonPrice, this price has no string formatter and is only exposed as the raw long.
     */
    public long pigeonMedicinePrice;
    public long pigeonMedicineProjectId;
    public long pigeonMedicineGoodId;
    public int rank;
    public long createTime;
    public String transportationExpensesStr;
    public String pigeonTypeEnum;
    public String pigeonModeEnum;
    public int frontPromotionExposureNum;
    /**
     * No getter or setter touches this field; it is reached only by direct field access, which
     * includes Jackson's detection of public fields.
     */
    public boolean isSell;
    /**
     * Width and height are stored as sent and nothing guards against 0, so a caller computing an
     * aspect ratio from them must handle a zero divisor.
     */
    public int imageHeight;
    public int imageWidth;
    /**
     * Text constants for comparing with promotionStatusEnum.
     */
    public static final String PROMOTION_STATUS_IN = "PROMOTION_STATUS_IN";
    public static final String PROMOTION_STATUS_OUT = "PROMOTION_STATUS_OUT";
    public static final String PROMOTION_STATUS_DO = "PROMOTION_STATUS_DO";
    /**
     * A plain String rather than an enum, so compare it with equals against the constants above.
     * Using == on strings read from JSON compares references.
     */
    public String promotionStatusEnum;
    /**
     * Held as text, so any numeric use needs parsing, with null or non-numeric values handled.
     */
    public String readTimes;
    public PigeonExtraInfo pigeonExtraInfo;
    /**
     * bannerADId and isBannerAd are set independently of each other.
     */
    public long bannerADId;
    public boolean isBannerAd;
    public long userId;
    public long provinceId;
    public long cityId;
    /**
     * freezeDate is a separate long; setting payFreeze neither sets nor clears it.
     */
    public boolean payFreeze;
    public long freezeDate;
    public long medicalBrandId;
    public long medicalTypeId;
    public String bianHao;
    public boolean isDelete;
    public String eUserId;
    /**
     * The nested brand and type objects are independent of medicalBrandId and medicalTypeId above;
     * a setter on either side leaves the other untouched. The type accessors keep the spelling
     * medicialType, while the brand accessors use medicalBrand.
     */
    public MedicialBrand medicalBrand;
    public MedicialType medicialType;

    /**
     * The long is converted to float before dividing by 100f, so 1250 gives 12.5f before
     * MoneyLongToString.convert formats it. A float holds integers exactly only up to 16777216, so
     * larger amounts may be rounded first.
     */
    public String getTransportationExpensesByString() {
        return MoneyLongToString.convert(transportationExpenses / 100f);
    }

    /**
     * Same float conversion as the shipping string, applied to pigeonPrice.
     */
    public String getPigeonPriceByString() {
        return MoneyLongToString.convert(pigeonPrice / 100f);
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public void setTitleImg(String titleImg) {
        this.titleImg = titleImg;
    }

    public String getGoodImg() {
        return goodImg;
    }

    public void setGoodImg(String goodImg) {
        this.goodImg = goodImg;
    }

    public long getGoodImgNums() {
        return goodImgNums;
    }

    public void setGoodImgNums(long goodImgNums) {
        this.goodImgNums = goodImgNums;
    }

    public long getTransportationExpenses() {
        return transportationExpenses;
    }

    public void setTransportationExpenses(long transportationExpenses) {
        this.transportationExpenses = transportationExpenses;
    }

    public long getPigeonPrice() {
        return pigeonPrice;
    }

    public void setPigeonPrice(long pigeonPrice) {
        this.pigeonPrice = pigeonPrice;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getNums() {
        return nums;
    }

    public void setNums(long nums) {
        this.nums = nums;
    }

    public long getSelledNums() {
        return selledNums;
    }

    public void setSelledNums(long selledNums) {
        this.selledNums = selledNums;
    }

    public long getReturnNums() {
        return returnNums;
    }

    public void setReturnNums(long returnNums) {
        this.returnNums = returnNums;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGoodType() {
        return goodType;
    }

    public void setGoodType(String goodType) {
        this.goodType = goodType;
    }

    public boolean isPreserve() {
        return preserve;
    }

    public void setPreserve(boolean preserve) {
        this.preserve = preserve;
    }

    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public Ad getAdContent() {
        return adContent;
    }

    public void setAdContent(Ad adContent) {
        this.adContent = adContent;
    }

    public boolean isSell() {
        return sell;
    }

    public void setSell(boolean sell) {
        this.sell = sell;
    }

    public String geteUserId() {
        return eUserId;
    }

    public void seteUserId(String eUserId) {
        this.eUserId = eUserId;
    }

    public String getSellerCity() {
        return sellerCity;
    }

    public void setSellerCity(String sellerCity) {
        this.sellerCity = sellerCity;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public long getCommentNums() {
        return commentNums;
    }

    public void setCommentNums(long commentNums) {
        this.commentNums = commentNums;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public String getSellerRongyunToken() {
        return sellerRongyunToken;
    }

    public void setSellerRongyunToken(String sellerRongyunToken) {
        this.sellerRongyunToken = sellerRongyunToken;
    }

    public GoodStatus getGoodStatus() {
        return goodStatus;
    }

    public void setGoodStatus(GoodStatus goodStatus) {
        this.goodStatus = goodStatus;
    }

    public long getCargoNums() {
        return cargoNums;
    }

    public void setCargoNums(long cargoNums) {
        this.cargoNums = cargoNums;
    }

    public String getQqKefu() {
        return qqKefu;
    }

    public void setQqKefu(String qqKefu) {
        this.qqKefu = qqKefu;
    }

    public String getSexEnum() {
        return sexEnum;
    }

    public void setSexEnum(String sexEnum) {
        this.sexEnum = sexEnum;
    }

    public String getFeatherColorEnum() {
        return featherColorEnum;
    }

    public void setFeatherColorEnum(String featherColorEnum) {
        this.featherColorEnum = featherColorEnum;
    }

    public String getEyedStandEnum() {
        return eyedStandEnum;
    }

    public void setEyedStandEnum(String eyedStandEnum) {
        this.eyedStandEnum = eyedStandEnum;
    }

    public String getRingNum() {
        return ringNum;
    }

    public void setRingNum(String ringNum) {
        this.ringNum = ringNum;
    }

    public long getPigeonMedicinePrice() {
        return pigeonMedicinePrice;
    }

    public void setPigeonMedicinePrice(long pigeonMedicinePrice) {
        this.pigeonMedicinePrice = pigeonMedicinePrice;
    }

    public long getPigeonMedicineProjectId() {
        return pigeonMedicineProjectId;
    }

    public void setPigeonMedicineProjectId(long pigeonMedicineProjectId) {
        this.pigeonMedicineProjectId = pigeonMedicineProjectId;
    }

    public long getPigeonMedicineGoodId() {
        return pigeonMedicineGoodId;
    }

    public void setPigeonMedicineGoodId(long pigeonMedicineGoodId) {
        this.pigeonMedicineGoodId = pigeonMedicineGoodId;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getTransportationExpensesStr() {
        return transportationExpensesStr;
    }

    public void setTransportationExpensesStr(String transportationExpensesStr) {
        this.transportationExpensesStr = transportationExpensesStr;
    }

    public String getPigeonTypeEnum() {
        return pigeonTypeEnum;
    }

    public void setPigeonTypeEnum(String pigeonTypeEnum) {
        this.pigeonTypeEnum = pigeonTypeEnum;
    }

    public String getPigeonModeEnum() {
        return pigeonModeEnum;
    }

    public void setPigeonModeEnum(String pigeonModeEnum) {
        this.pigeonModeEnum = pigeonModeEnum;
    }

    public int getFrontPromotionExposureNum() {
        return frontPromotionExposureNum;
    }

    public void setFrontPromotionExposureNum(int frontPromotionExposureNum) {
        this.frontPromotionExposureNum = frontPromotionExposureNum;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public String getPromotionStatusEnum() {
        return promotionStatusEnum;
    }

    public void setPromotionStatusEnum(String promotionStatusEnum) {
        this.promotionStatusEnum = promotionStatusEnum;
    }

    public String getReadTimes() {
        return readTimes;
    }

    public void setReadTimes(String readTimes) {
        this.readTimes = readTimes;
    }

    public PigeonExtraInfo getPigeonExtraInfo() {
        return pigeonExtraInfo;
    }

    public void setPigeonExtraInfo(PigeonExtraInfo pigeonExtraInfo) {
        this.pigeonExtraInfo = pigeonExtraInfo;
    }

    public long getBannerADId() {
        return bannerADId;
    }

    public void setBannerADId(long bannerADId) {
        this.bannerADId = bannerADId;
    }

    /**
     * Backed by the isBannerAd field. Boolean bean naming drops the is prefix, so this pair names
     * the property bannerAd.
     */
    public boolean isBannerAd() {
        return isBannerAd;
    }

    public void setBannerAd(boolean bannerAd) {
        isBannerAd = bannerAd;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(long provinceId) {
        this.provinceId = provinceId;
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public boolean isPayFreeze() {
        return payFreeze;
    }

    public void setPayFreeze(boolean payFreeze) {
        this.payFreeze = payFreeze;
    }

    public long getFreezeDate() {
        return freezeDate;
    }

    public void setFreezeDate(long freezeDate) {
        this.freezeDate = freezeDate;
    }

    public long getMedicalBrandId() {
        return medicalBrandId;
    }

    public void setMedicalBrandId(long medicalBrandId) {
        this.medicalBrandId = medicalBrandId;
    }

    public long getMedicalTypeId() {
        return medicalTypeId;
    }

    public void setMedicalTypeId(long medicalTypeId) {
        this.medicalTypeId = medicalTypeId;
    }

    public String getBianHao() {
        return bianHao;
    }

    public void setBianHao(String bianHao) {
        this.bianHao = bianHao;
    }

    /**
     * Backed by isDelete; under bean naming this pair names the property delete.
     */
    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public MedicialBrand getMedicalBrand() {
        return medicalBrand;
    }

    public void setMedicalBrand(MedicialBrand medicalBrand) {
        this.medicalBrand = medicalBrand;
    }

    /**
     * The getter follows the field spelling medicialType, so a search for getMedicalType will not
     * find it.
     */
    public MedicialType getMedicialType() {
        return medicialType;
    }

    public void setMedicialType(MedicialType medicialType) {
        this.medicialType = medicialType;
    }
}
