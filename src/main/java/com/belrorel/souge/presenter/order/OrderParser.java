/*
 * Converts decoded lists of maps into Order, OrderRecord and RecordComment lists, one object per
 * element in input order, each populated through ReflectUtil.mapToObjectFromNet rather than
 * mapToObject.
 */
package com.belrorel.souge.presenter.order;

import com.belrorel.souge.bean.shop.Order;
import com.belrorel.souge.bean.shop.OrderRecord;
import com.belrorel.souge.bean.shop.RecordComment;
import com.belrorel.souge.utils.ReflectUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderParser {

    public static List<Order> parseOrderList(Object obj) {
        List<Map<String, Object>> list = (List<Map<String, Object>>) obj;
        List<Order> result = new ArrayList<>();

        if(list == null) {
            // For orders a null list yields an empty list.
            return result;
        }

        for(Map<String, Object> element : list) {
            Order order = new Order();
            ReflectUtil.mapToObjectFromNet(element,order);
            result.add(order);
        }

        return result;
    }

    public static List<OrderRecord> parseOrderRecord(Object obj) {
        List<Map<String, Object>> list = (List<Map<String, Object>>) obj;
        if(list == null) {
            // Unlike parseOrderList, a null list returns null here, so callers must check the
            // result.
            return null;
        }

        List<OrderRecord> result = new ArrayList<>();
        for(Map<String, Object> element : list) {
            OrderRecord record = new OrderRecord();
            ReflectUtil.mapToObjectFromNet(element, record);
            result.add(record);
        }

        return result;
    }

    public static List<RecordComment> parseRecordComment(Object obj) {
        List<Map<String, Object>> list = (List<Map<String, Object>>) obj;
        if(list == null) {
            // Same null contract as parseOrderRecord: null in, null out; an empty input gives an
            // empty list.
            return null;
        }

        List<RecordComment> result = new ArrayList<>();
        for(Map<String, Object> element : list) {
            RecordComment comment = new RecordComment();
            ReflectUtil.mapToObjectFromNet(element, comment);
            result.add(comment);
        }

        return result;
    }

}
