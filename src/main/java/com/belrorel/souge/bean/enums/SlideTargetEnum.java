/*
 * Gives each slideshow placement a fixed integer id from 0 to 8 and a display label, and finds a
 * constant from its id by scanning values().
 */
package com.belrorel.souge.bean.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum SlideTargetEnum {
	/** 首页轮播图 */
	SLIDE_TARGET_HOME(0, "首页轮播图"),
	SLIDE_TARGET_SELLER_CENTER(1, "卖家中心轮播图"),
	SLIDE_TARGET_MY_LIVE(2, "我的直播轮播图"),
	SLIDE_TARGET_NEWS(3, "鸽闻详情轮播图"),
	/** 帖子详情轮播图 */
	SLIDE_TARGET_BBS(4, "帖子详情轮播图"),
	SLIDE_TARGET_P(5, "智能P图轮播图"),
	SLIDE_TARGET_SHOW_HALL(6, "展厅轮播图"),

	/** 指定赛事奖金轮播图 */
	APPOINT_COMPETITION_LIVE(7, "指定赛事奖金轮播图"),
	/**
	 * 新智能P图轮播图
	 */
	SLIDE_TARGET_BEAUTY_P(8, "新智能P图轮播图"),
	;

	private String typeDes;
	private Integer typeId;

	SlideTargetEnum(Integer typeId, String typeDes) {
		this.typeDes = typeDes;
		this.typeId = typeId;
	}

	public Integer getTypeId() {
		return typeId;
	}

	/**
	 * Changes the one shared constant, so every later lookup by id matches against the new value.
	 */
	public void setTypeId(Integer typeId) {
		this.typeId = typeId;
	}

	public String getTypeDes() {
		return typeDes;
	}

	public void setTypeDes(String typeDes) {
		this.typeDes = typeDes;
	}

	/**
	 * Returns the first constant whose id equals typeId. For example, 4 gives SLIDE_TARGET_BBS and
	 * 9 gives null. A null typeId throws NullPointerException.
	 */
	public static SlideTargetEnum getSlideEnumByTypeId(Integer typeId) {
		for (SlideTargetEnum item : SlideTargetEnum.values()) {
			if (typeId.equals(item.getTypeId())) {
				return item;
			}
		}
		return null;
	}

}
