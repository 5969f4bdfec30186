/*
 * Exercises ReflectUtil.mapToObject, which fills a GoodsRecord's fields from a map, and beanToMap,
 * which goes the other way. serverMap parses JSON with a plain Jackson ObjectMapper, so the maps
 * hold the same Integer, Long, Boolean, String and nested Map values a server reply would. The
 * tests check conversion to each field's declared type, that absent or null keys are skipped, and
 * a bean-to-map-to-bean round trip.
 */
package com.belrorel.souge.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.belrorel.souge.bean.enums.GoodStatus;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

import java.util.Map;

/**
 * Screens turn BaseBean.value (a Map, as Jackson parses an untyped JSON object) into beans.
 */
public class ReflectUtilTest {

    @SuppressWarnings("unchecked")
    private static Map<String, Object> serverMap(String json) throws Exception {
        // Untyped Map.class lets Jackson pick value types by size: 12 becomes an Integer,
        // 1600000000000 a Long, and a JSON object a LinkedHashMap.
        return new ObjectMapper().readValue(json, Map.class);
    }

    @Test
    public void serverMapFillsFieldsOfTheirDeclaredTypes() throws Exception {
        Map<String, Object> map = serverMap("{\"id\":12,\"title\":\"雨点母\",\"pigeonPrice\":880000,"
                + "\"createDate\":1600000000000,\"credit\":98,\"sell\":true,\"goodStatus\":\"上架\","
                + "\"adContent\":{\"id\":5,\"adImg\":\"a.png\"},\"unknownKey\":1}");
        GoodsRecord record = new GoodsRecord();
        // unknownKey has no matching field and must not stop the other fields from being filled.
        ReflectUtil.mapToObject(map, record);

        assertEquals(12L, record.id);               // Integer in the map, long field
        assertEquals("雨点母", record.title);
        assertEquals(880000L, record.pigeonPrice);
        assertEquals(1600000000000L, record.createDate);
        assertEquals(98, record.credit);
        assertTrue(record.sell);
        // The text value becomes the enum constant with the same name.
        assertEquals(GoodStatus.上架, record.goodStatus);
        assertNotNull(record.adContent);             // nested object arrives as a Map
        // The nested map's Integer 5 becomes the nested bean's long id, just as on the outer
        // record.
        assertEquals(5L, record.adContent.id);
        assertEquals("a.png", record.adContent.adImg);
    }

    @Test
    public void absentOrNullKeysLeaveFieldsAsTheyWere() throws Exception {
        GoodsRecord record = new GoodsRecord();
        record.title = "keep";
        record.nickName = "old";
        // nickName is present but null, id is present and title is absent; only id changes, so a
        // null value never overwrites a field.
        ReflectUtil.mapToObject(serverMap("{\"nickName\":null,\"id\":3}"), record);
        assertEquals("keep", record.title);
        assertEquals("old", record.nickName);
        assertEquals(3L, record.id);
    }

    @Test
    public void beanToMapThenMapToObjectCopiesTheBean() {
        GoodsRecord src = new GoodsRecord();
        src.id = 9;
        src.title = "t";
        src.goodStatus = GoodStatus.下架;
        GoodsRecord copy = new GoodsRecord();
        // beanToMap's output feeds mapToObject directly, so whatever form beanToMap gives the
        // enum, mapToObject must read it back.
        ReflectUtil.mapToObject(ReflectUtil.beanToMap(src), copy);
        assertEquals(9L, copy.id);
        assertEquals("t", copy.title);
        assertEquals(GoodStatus.下架, copy.goodStatus);
    }
}
