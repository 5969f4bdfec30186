/*
 * Holds a seller's wallet state: two WalletBean entries for WeChat and Alipay, each with a state,
 * a balance, a real name and a bank, plus the Alipay merchant status. Jackson builds the tree from
 * JSON and skips unknown keys. The STATUS_ constants give the strings that the state fields are
 * compared against.
 */
package com.belrorel.souge.bean.seller;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 卖家钱包: 微信和支付宝的开通状态, 状态取 WXApplyStateEnum 的名字
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WallerInfoBean implements Serializable {

    /**
     * wxWallet and alipayWallet share the WalletBean type, and either one stays null when its key
     * is missing.
     */
    public WalletBean wxWallet;
    public WalletBean alipayWallet;
    /**
     * Read as an AliWalletM, whose applyStatus is compared against the same STATUS_ strings
     * declared below.
     */
    public AliWalletM aliMerchant;

    /**
     * These are static, so Jackson neither reads nor writes them; compare them with equals,
     * because the values parsed from JSON are separate String objects.
     */
    public static final String STATUS_NOT = "NOT";
    public static final String STATUS_AUDITING = "AUDITING";
    public static final String STATUS_REJECTED = "REJECTED";
    public static final String STATUS_NEED_SIGN = "NEED_SIGN";
    public static final String STATUS_FINISH = "FINISH";

    public WalletBean getWxWallet() {
        return wxWallet;
    }

    public void setWxWallet(WalletBean wxWallet) {
        this.wxWallet = wxWallet;
    }

    public WalletBean getAlipayWallet() {
        return alipayWallet;
    }

    public void setAlipayWallet(WalletBean alipayWallet) {
        this.alipayWallet = alipayWallet;
    }

    public AliWalletM getAliMerchant() {
        return aliMerchant;
    }

    public void setAliMerchant(AliWalletM aliMerchant) {
        this.aliMerchant = aliMerchant;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class WalletBean implements Serializable {
        /**
         * Null when the key is missing, so call STATUS_FINISH.equals(state) rather than
         * state.equals(...) to avoid a NullPointerException.
         */
        public String state;
        /**
         * 可提现余额, 分
         */
        public long usableMoney;
        public String realName;
        /**
         * Null when no bank object is sent.
         */
        public Bank bank;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public long getUsableMoney() {
            return usableMoney;
        }

        public void setUsableMoney(long usableMoney) {
            this.usableMoney = usableMoney;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public Bank getBank() {
            return bank;
        }

        public void setBank(Bank bank) {
            this.bank = bank;
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Bank implements Serializable {
            public String bankName;
            /**
             * Kept as a string, so long card numbers and leading zeros are not lost the way they
             * would be in a number type.
             */
            public String bankNum;
            public String icon;

            public String getBankName() {
                return bankName;
            }

            public void setBankName(String bankName) {
                this.bankName = bankName;
            }

            public String getBankNum() {
                return bankNum;
            }

            public void setBankNum(String bankNum) {
                this.bankNum = bankNum;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }
        }
    }
}
