/*
 * Turns the untyped map held in a BaseBean's value into a BaseCart. A top-level "seller" map fills
 * a RegisterUserBean, and each "cargoList" entry becomes a Cart. Each Cart's nested "goodRecord"
 * and "auctionRecord" maps are copied into their own typed objects, all through
 * ReflectUtil.mapToObject.
 */
package com.belrorel.souge.presenter.shop;

import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.shop.BaseCart;
import com.belrorel.souge.bean.shop.Cart;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.bean.user.RegisterUserBean;
import com.belrorel.souge.utils.ReflectUtil;

import java.util.ArrayList;
import java.util.Map;

public class ShopCartParser {
    public static BaseCart parserBaseCart(BaseBean baseBean) {
        BaseCart baseCart = new BaseCart();
        // The cast assumes the value was deserialized as a map keyed by field name; any other
        // non-null value throws ClassCastException here.
        Map<String, Object> map = (Map<String, Object>) baseBean.getValue();
        Map<String, Object> sellerMap, auctionPigeonMap, goodsRecordMap;

        // A null value still yields a new BaseCart, never null, with seller and cargoList left
        // unassigned.
        if (null == map) return baseCart;
        if (null != (sellerMap = (Map<String, Object>) map.get("seller"))) {
            baseCart.seller = new RegisterUserBean();
            ReflectUtil.mapToObject(sellerMap, baseCart.seller);
        }
        ArrayList<Map<String, Object>> cartList = (ArrayList) map.get("cargoList");
        // With no cargoList, the seller parsed above is kept but cargoList is never assigned.
        if (cartList == null) return baseCart;

        baseCart.cargoList = new ArrayList<>();
        for (Map<String, Object> cartMap : cartList) {
            Cart cart = new Cart();
            // The flat copy runs first, and the nested maps are then built into typed objects, so
            // those typed objects are what goodRecord and auctionRecord end up holding.
            ReflectUtil.mapToObject(cartMap, cart);
            if (null != (goodsRecordMap = (Map<String, Object>) cartMap.get("goodRecord"))) {
                cart.goodRecord = new GoodsRecord();
                ReflectUtil.mapToObject(goodsRecordMap, cart.goodRecord);
            }
            if (null != (auctionPigeonMap = (Map<String, Object>) cartMap.get("auctionRecord"))) {
                cart.auctionRecord = new AuctionPigeon();
                ReflectUtil.mapToObject(auctionPigeonMap, cart.auctionRecord);
            }
            baseCart.cargoList.add(cart);
        }
        return baseCart;
    }
}
