/*
 * Describes live-stream level privileges: the current level, lists of unlocked and locked levels,
 * and a flag for room invisibility. Each level is an ItemBean that holds its thresholds and a list
 * of GiftListBean gifts, so the JSON nests three layers deep. Every class here ignores unknown
 * JSON fields and exposes public fields with getters and setters.
 */
package com.belrorel.souge.bean.live;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * 直播等级特权: 当前等级、已解锁和未解锁的等级
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LevelPrivilegeBean implements Serializable {

    /**
     * The current level entry. It is null if the response omits it.
     */
    public ItemBean now;
    /**
     * The unlocked and locked lists are kept separate as sent. Nothing here merges them or checks
     * an item's unlock flag against the list it sits in.
     */
    public List<ItemBean> unLockedList;
    public List<ItemBean> lockedList;

    /**
     * 直播间隐身
     */
    public boolean liveInvisibility;

    /**
     * This boolean getter uses the get prefix instead of is. Jackson still maps it to the property
     * liveInvisibility.
     */
    public boolean getLiveInvisibility() {
        return liveInvisibility;
    }

    public void setLiveInvisibility(boolean liveInvisibility) {
        this.liveInvisibility = liveInvisibility;
    }

    public ItemBean getNow() {
        return now;
    }

    public void setNow(ItemBean now) {
        this.now = now;
    }

    public List<ItemBean> getUnLockedList() {
        return unLockedList;
    }

    public void setUnLockedList(List<ItemBean> unLockedList) {
        this.unLockedList = unLockedList;
    }

    public List<ItemBean> getLockedList() {
        return lockedList;
    }

    public void setLockedList(List<ItemBean> lockedList) {
        this.lockedList = lockedList;
    }

    /**
     * One level's data, static nested so Jackson can instantiate it on its own.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ItemBean implements Serializable {
        public int level;
        /**
         * The privilege type is a raw string, not a Java enum, so a value the client does not know
         * still deserializes instead of failing.
         */
        public String livePrivilegeTypeEnum;
        /**
         * monetary and highestPrice are plain ints stored as sent. This class does not fix their
         * units.
         */
        public int monetary;
        public int highestPrice;
        /**
         * The per-level lock state exactly as sent. isUnlock is its accessor.
         */
        public boolean unlock;
        public List<GiftListBean> giftList;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getLivePrivilegeTypeEnum() {
            return livePrivilegeTypeEnum;
        }

        public void setLivePrivilegeTypeEnum(String livePrivilegeTypeEnum) {
            this.livePrivilegeTypeEnum = livePrivilegeTypeEnum;
        }

        public int getMonetary() {
            return monetary;
        }

        public void setMonetary(int monetary) {
            this.monetary = monetary;
        }

        public int getHighestPrice() {
            return highestPrice;
        }

        public void setHighestPrice(int highestPrice) {
            this.highestPrice = highestPrice;
        }

        public boolean isUnlock() {
            return unlock;
        }

        public void setUnlock(boolean unlock) {
            this.unlock = unlock;
        }

        public List<GiftListBean> getGiftList() {
            return giftList;
        }

        public void setGiftList(List<GiftListBean> giftList) {
            this.giftList = giftList;
        }

        /**
         * One gift attached to a level, with its own privilegeLevel and lock flag. It is static
         * nested for the same reason as ItemBean.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class GiftListBean implements Serializable {
            public String giftName;
            public String imageUrl;
            public int privilegeLevel;
            /**
             * A gift price held as an int. No conversion to any other amount happens here.
             */
            public int giftPriceEqualPigeonCoin;
            public boolean lock;

            public String getGiftName() {
                return giftName;
            }

            public void setGiftName(String giftName) {
                this.giftName = giftName;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public int getPrivilegeLevel() {
                return privilegeLevel;
            }

            public void setPrivilegeLevel(int privilegeLevel) {
                this.privilegeLevel = privilegeLevel;
            }

            public int getGiftPriceEqualPigeonCoin() {
                return giftPriceEqualPigeonCoin;
            }

            public void setGiftPriceEqualPigeonCoin(int giftPriceEqualPigeonCoin) {
                this.giftPriceEqualPigeonCoin = giftPriceEqualPigeonCoin;
            }

            public boolean isLock() {
                return lock;
            }

            public void setLock(boolean lock) {
                this.lock = lock;
            }
        }
    }
}
