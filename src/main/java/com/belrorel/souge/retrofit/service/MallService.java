/*
 * Declares the Retrofit endpoints for the pigeon medicine mall: hot search labels, subjects,
 * banners, recommended goods, top categories, and a parent and child category list, with goods
 * lists under each. Every method is a POST that returns a cold Observable of a BaseBean. The
 * goods-list calls share the condition and desc int fields, which are passed through unchanged.
 */
package com.belrorel.souge.retrofit.service;

import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.mall.HotSearchLabel;
import com.belrorel.souge.bean.mall.PigeonMedicineBannerVo;
import com.belrorel.souge.bean.mall.PigeonMedicineCategory;
import com.belrorel.souge.bean.mall.PigeonMedicineSubject;
import com.belrorel.souge.bean.shop.GoodsRecord;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MallService {
    @POST("/pigeonMedicine/getPigeonMedicineHotSearchList.html")
    Observable<BaseBean<ArrayList<HotSearchLabel>>> getPigeonMedicineHotSearchList();

    /**
     * The Java parameter projectId goes out as pigeonMedicineProjectId. All three values are
     * primitives and always posted.
     */
    @FormUrlEncoded
    @POST("/pigeonMedicine/getPigeonMedicineProjectWithGoodList.html")
    Observable<BaseBean<ArrayList<GoodsRecord>>> getPigeonMedicineProjectWithGoodList(@Field("pigeonMedicineProjectId") long projectId, @Field("condition") int condition, @Field("desc") int desc);

    @FormUrlEncoded
    @POST("/pigeonMedicine/getPigeonMedicineProjectList.html")
    Observable<BaseBean<ArrayList<PigeonMedicineSubject>>> getPigeonMedicineProjectList (@Field("key") String key);

    /**
     * The same pigeonMedicineProjectId field is typed as a String here, while
     * getPigeonMedicineProjectWithGoodList sends it as a long. A null value here drops the field
     * from the form.
     */
    @FormUrlEncoded
    @POST("/pigeonMedicine/getPigeonMedicineInfo.html")
    Observable<BaseBean<PigeonMedicineSubject>> getPigeonMedicineInfo (@Field("key") String key, @Field("pigeonMedicineProjectId") String pigeonMedicineProjectId);

    @FormUrlEncoded
    @POST("/pigeonMedicine/getPigeonMedicineTopSlideList.html")
    Observable<BaseBean<ArrayList<PigeonMedicineBannerVo>>> getPigeonMedicineTopSlideList (@Field("key") String key);

    @FormUrlEncoded
    @POST("/pigeonMedicine/getPigeonMedicineRecommendGoodList.html")
    Observable<BaseBean<ArrayList<GoodsRecord>>> getPigeonMedicineRecommendGoodList (@Field("key") String key);

    @FormUrlEncoded
    @POST("/pigeonMedicine/getPigeonMedicineTopCategoryList.html")
    Observable<BaseBean<ArrayList<PigeonMedicineCategory>>> getPigeonMedicineTopCategoryList (@Field("key") String key);

    /**
     * Sends the top category both as a numeric type id and as a string, plus the shared condition
     * and desc fields. Only pigeonMedicineTopCategoryEnumStr can be omitted, when it is null.
     */
    @FormUrlEncoded
    @POST("/pigeonMedicine/getPigeonMedicineTopCategoryWithGoodList.html")
    Observable<BaseBean<ArrayList<GoodsRecord>>> getPigeonMedicineTopCategoryWithGoodList (@Field("pigeonMedicineTopCategoryTypeId") long pigeonMedicineTopCategoryTypeId, @Field("pigeonMedicineTopCategoryEnumStr") String pigeonMedicineTopCategoryEnumStr,
                                                                                           @Field("condition") int condition, @Field("desc") int desc);

    @FormUrlEncoded
    @POST("/pigeonMedicine/getPigeonMedicineCategoryParentList.html")
    Observable<BaseBean<ArrayList<PigeonMedicineCategory>>> getPigeonMedicineCategoryParentList (@Field("key") String key);

    /**
     * categoryParentId is a primitive long, so a child list request always carries a parent id.
     */
    @FormUrlEncoded
    @POST("/pigeonMedicine/getPigeonMedicineCategoryChildList.html")
    Observable<BaseBean<ArrayList<PigeonMedicineCategory>>> getPigeonMedicineCategoryChildList (@Field("categoryParentId") long categoryParentId);

    @FormUrlEncoded
    @POST("/pigeonMedicine/getPigeonMedicineCategoryChildWithGoodList.html")
    Observable<BaseBean<ArrayList<GoodsRecord>>> getPigeonMedicineCategoryChildWithGoodList (@Field("pigeonMedicineCategoryId") long pigeonMedicineCategoryId,@Field("condition") int condition, @Field("desc") int desc );
}
